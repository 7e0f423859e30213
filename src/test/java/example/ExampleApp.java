package example;

import app.billing.GooglePlayStoreIntent;
import app.billing.InAppProducts;
import app.billing.InAppPurchaseConfig;
import app.billing.PurchaseManager;

import app.feedback.ConfigProvider;
import app.feedback.FeedbackConfig;
import app.rating.RatingConfig;
import app.rating.RatingConfigProvider;

import com.zenrolio.foundation.android.ApplicationDelegateBase;

import java.util.List;
import java.util.Map;

import kotlin.Pair;

import purchase.PurchaseConfig;
import purchase.PurchaseConfigProvider;

import purchases.DefaultPurchaseStorage;
import purchases.InAppProduct;

import storestub.StandInStoreClient;

/**
 * The example host: the Application an app using this library derives from
 * ApplicationDelegateBase, giving the library its configs. Robolectric starts it for every test
 * (robolectric.properties) and for the README's start command (ExampleHost).
 */
public class ExampleApp extends ApplicationDelegateBase implements PurchaseConfigProvider, ConfigProvider, RatingConfigProvider {
    static final InAppProduct PREMIUM = new InAppProduct("premium");

    @Override
    public void onCreate() {
        super.onCreate();
        // Robolectric starts a new app for each test in one JVM, where the manager outlives it.
        PurchaseManager.setInstance(null);
        PurchaseManager.initialize(this, new InAppPurchaseConfig(
                new StandInStoreClient(Map.of("premium", "€4.99", "remove_ads", "€1.99")),
                new DefaultPurchaseStorage(),
                new InAppProducts(new InAppProduct.RemoveAds("remove_ads"), List.of(PREMIUM)),
                () -> false));
    }

    @Override
    public PurchaseConfig getPurchaseConfig() {
        return new PurchaseConfig(PREMIUM, "example", androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar, false,
                "Premium filters", "Every filter, now and later.", "Keeps the example app going.", 0, true, true, 0);
    }

    @Override
    public FeedbackConfig getConfig() {
        FeedbackConfig config = new FeedbackConfig.Builder().setEmail("feedback@example.com").build();
        // The builder takes no purchase config, so it is given through copy.
        return config.copy(config.getStages(), config.getAppEmail(), config.getTheme(), false, List.of("example"), -1,
                getPurchaseConfig(), false, true, true, false);
    }

    @Override
    public RatingConfig getRatingConfig() {
        return new RatingConfig.Builder(GooglePlayStoreIntent.INSTANCE.createIntent(this, getPackageName(),
                List.of(new Pair<>("utm_source", "rating")))).build();
    }
}
