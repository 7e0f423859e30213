/*
 * Google Play variant of StoreIntentFactory, held as the single INSTANCE. It supplies the Play
 * Store app's package name from AppStore.GOOGLE, a market-scheme prefix and a web prefix. The base
 * class picks one of the prefixes depending on whether the Play Store app is installed.
 */
package app.billing;

public final class GooglePlayStoreIntent extends StoreIntentFactory {

  private GooglePlayStoreIntent() {
    super(null);
  }
  /**
   * Any two GooglePlayStoreIntent objects count as equal, which matches the constant hashCode. The
   * private constructor allows only INSTANCE to exist.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    } else if (!(o instanceof GooglePlayStoreIntent)) {
      return false;
    } else {
      return true;
    }
  }
  @Override
  protected String getMarketUrlPrefix() {
    return marketUrlPrefix;
  }
  @Override
  protected String getStorePackageName() {
    return googlePackageName;
  }
  @Override
  protected String getWebUrlPrefix() {
    return webUrlPrefix;
  }
  @Override
  public int hashCode() {
    return 238025035;
  }
  @Override
  public String toString() {
    return "GooglePlayStoreIntent";
  }

  private static final String googlePackageName;
  public static final GooglePlayStoreIntent INSTANCE;
  private static final String marketUrlPrefix;
  private static final String webUrlPrefix;
static {
    INSTANCE = new GooglePlayStoreIntent();
    googlePackageName = AppStore.GOOGLE.getPackageName();
    marketUrlPrefix = "market://details?id=";
    webUrlPrefix = "https://play.google.com/store/apps/details?id=";
}
}
