package app.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import purchases.Product;
import purchases.Purchase;

/**
 * A store client for tests: details from a map, and it keeps the callback of queryPurchases so
 * that a test can report the query's outcome.
 */
public final class RecordingStoreClient implements StoreClient {
    public final Map<String, String> prices;
    public final List<Product> launched = new ArrayList<>();
    public StoreClientCallback callback;
    public boolean ready;

    public RecordingStoreClient(Map<String, String> prices) {
        this.prices = prices;
    }

    /** Makes PurchaseManager's single instance one over this client. */
    public PurchaseManager install(Activity context, InAppProducts products) {
        PurchaseManager.setInstance(null);
        PurchaseManager.initialize(context, new InAppPurchaseConfig(this, InAppPurchaseConfig.DEFAULT.getStorage(), products,
                InAppPurchaseConfig.DEFAULT.getInHouseConfiguration()));
        return PurchaseManager.getInstance();
    }

    @Override
    public Purchase getProductDetails(Product product) {
        String price = prices.get(product.getSku());
        return price == null ? null : new Purchase(product.getSku(), price);
    }

    @Override
    public void launchPurchaseFlow(Activity activity, Product product) {
        launched.add(product);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void queryPurchases(List<? extends Product> products, StoreClientCallback callback) {
        this.callback = callback;
    }
}
