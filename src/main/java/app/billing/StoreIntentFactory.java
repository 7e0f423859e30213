/*
 * Builds ACTION_VIEW intents that open an app's listing in a particular store, with subclasses
 * supplying the store's package name and its two URL prefixes. createIntent checks whether the
 * store app is installed to choose the market-style or web URL. It then appends a referrer query
 * parameter built from UTM pairs. It also records the store package name as an extra, so
 * StoreIntentParser can map a received intent back to its AppStore.
 */
package app.billing;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Collection;
import java.util.Iterator;

import util.PackageUtils;

public abstract class StoreIntentFactory {

  private StoreIntentFactory() {}
  public /* synthetic */ StoreIntentFactory(DefaultConstructorMarker marker) {
    this();
  }

  /**
   * Joins the pairs as key=value with & between them, then adds the whole string as one referrer
   * parameter, which Uri.Builder encodes. For example, [(utm_source, app), (utm_medium, banner)]
   * yields referrer=utm_source%3Dapp%26utm_medium%3Dbanner. An empty iterable gives an empty
   * referrer value.
   */
  private Uri buildReferrerUri(final String baseUri, final Iterable<Pair<String, String>> utmMap) {
    StringBuilder builder = new StringBuilder();
    Iterator<Pair<String, String>> iterator = utmMap.iterator();
    while (iterator.hasNext()) {
      Pair<String, String> utmPair = iterator.next();
      builder.append(utmPair.getFirst());
      builder.append("=");
      builder.append(utmPair.getSecond());
      if (iterator.hasNext()) {
        builder.append("&");
      }
    }
    return Uri.parse(baseUri)
        .buildUpon()
        .appendQueryParameter("referrer", builder.toString())
        .build();
  }

  public Intent createIntent(final Context context, final String appPackageName, final Collection<Pair<String, String>> utmMap) {
    Intent intent = new Intent(Intent.ACTION_VIEW, null);
    intent.putExtra("store_package", getStorePackageName());
    intent.setData(buildReferrerUri(getStoreUrl(PackageUtils.isAppInstalled(context, getStorePackageName()), appPackageName), utmMap));
    return intent;
  }

  protected String getStoreUrl(final boolean isMarketAvailable, final String appPackageName) {
    if (isMarketAvailable) {
      String prefix = getMarketUrlPrefix();
      return new StringBuilder()
          .append(prefix)
          .append(appPackageName)
          .toString();
    } else {
      String prefix = getWebUrlPrefix();
      return new StringBuilder()
          .append(prefix)
          .append(appPackageName)
          .toString();
    }
  }

  protected abstract String getMarketUrlPrefix();

  protected abstract String getStorePackageName();

  protected abstract String getWebUrlPrefix();

  public static final class StoreIntentParser {

    private StoreIntentParser() {}
    public /* synthetic */ StoreIntentParser(DefaultConstructorMarker marker) {
      this();
    }

    public final AppStore parse(final Intent intent) {
      String pkgName = intent.getStringExtra("store_package");
      // Returns null when the intent has no store_package extra. It throws NoSuchElementException
      // from the finder when the extra names no known store.
      return pkgName != null ? AppStore.finder.findByPackageName(pkgName) : null;
    }
  }
  public static final StoreIntentParser parser;

  // Fills in the arguments whose bits are set in mask with their default values.
  public static Intent createIntent$default(final StoreIntentFactory factory, final Context context, String appPackageName, Collection utmMap, final int mask, final Object unused) {
    if (unused != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: get");
    } else {
      // Bit 2 covers appPackageName, which defaults to the calling app's own package. Bit 4 covers
      // utmMap, which defaults to an empty list, so mask 6 fills both.
      if ((mask & 2) != 0) {
        appPackageName = context.getPackageName();
      }
      if ((mask & 4) != 0) {
        utmMap = CollectionsKt.emptyList();
      }
      return factory.createIntent(context, appPackageName, utmMap);
    }
  }
static {
    parser = new StoreIntentParser(null);
}
}
