/*
 * Maps each supported app store to the Android package name of its store app, and lets callers
 * look a store up by that package name. Finder scans getEntries in declaration order and returns
 * the first store whose package name is equal. StoreIntentFactory.StoreIntentParser uses it to
 * turn the package name carried in an intent back into a store.
 */
package app.billing;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.NoSuchElementException;

public enum AppStore {

  AMAZON("com.amazon.venezia"),

  GOOGLE("com.android.vending"),

  HUAWEI("com.huawei.appmarket"),

  SAMSUNG("com.sec.android.app.samsungapps");

  public static final Finder finder;

  public static final class Finder {
    private Finder() {}
    public /* synthetic */ Finder(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Throws NoSuchElementException instead of returning null when nothing matches. A null
     * argument never matches, because every entry has a non-null package name.
     */
    public final AppStore findByPackageName(final String packageName) {
      for (AppStore appStore : AppStore.getEntries()) {
        if (Intrinsics.areEqual(appStore.getPackageName(), packageName)) {
          return appStore;
        }
      }
      throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }
  }
  private static final EnumEntries<AppStore> entries;
static {
    entries = EnumEntriesKt.enumEntries(
        new AppStore[]{
          AMAZON,
          GOOGLE,
          HUAWEI,
          SAMSUNG,
        });
    finder = new Finder(null);
}

  public static EnumEntries<AppStore> getEntries() {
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
