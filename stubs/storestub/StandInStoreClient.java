// STAND-IN: the store's billing service cannot be had here, so this plain stand-in takes its
// place behind StoreClient for the example host. It answers unpaid: it reports ready with no
// purchases, gives product details from the catalogue that the host hands it, and its purchase
// flow ends with nothing bought.
package storestub;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import app.billing.StoreClient;
import app.billing.StoreClientCallback;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import purchases.Product;
import purchases.Purchase;

public final class StandInStoreClient implements StoreClient {
    private final Map<String, String> pricesBySku;
    private boolean ready;

    /**
     * pricesBySku is the catalogue: each product's SKU and its display price.
     */
    public StandInStoreClient(Map<String, String> pricesBySku) {
        this.pricesBySku = pricesBySku;
    }

    @Override
    public Purchase getProductDetails(Product product) {
        String price = pricesBySku.get(product.getSku());
        return price == null ? null : new Purchase(product.getSku(), price);
    }

    @Override
    public void launchPurchaseFlow(Activity activity, Product product) {
        Toast.makeText(activity, "No store here: " + product.getSku() + " was not bought", Toast.LENGTH_SHORT).show();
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
        ready = true;
        callback.onReady(Collections.emptyList());
    }
}
