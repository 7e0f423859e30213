package app.billing;

import R5.m_2;

import java.util.NoSuchElementException;

/**
 * Each constant carries its store app's package name. Lookups go by that name, so package names
 * must stay distinct.
 */
public enum AppStore {

  AMAZON("com.amazon.venezia"),

  GOOGLE("com.android.vending"),

  HUAWEI("com.huawei.appmarket"),

  SAMSUNG("com.sec.android.app.samsungapps");

  public static final Finder finder;

  public static final class Finder {
    private Finder() {}
    public /* synthetic */ Finder(R5.g_2 marker) {
      this();
    }

    /**
     * Returns the first entry, in declaration order, that passes the check against packageName. If
     * none does, it throws NoSuchElementException rather than returning null.
     */
    public final AppStore findByPackageName(final String packageName) {
      for (AppStore appStore : AppStore.getEntries()) {
        if (m_2.a(appStore.getPackageName(), packageName)) {
          return appStore;
        }
      }
      throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }
  }
  private static final K5.a_2 entries;
static {
    entries = K5.b_2.a(
        new AppStore[]{
          AMAZON,
          GOOGLE,
          HUAWEI,
          SAMSUNG,
        });
    finder = new Finder(null);
}

  public static K5.a_2<AppStore> getEntries() {
    return entries;
  }
  private AppStore(final String packageName) {
    this.packageName = packageName;
  }
  public final String getPackageName() {
    return packageName;
  }

  private final String packageName;

}
