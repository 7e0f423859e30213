package app.billing;

import java.util.List;

import purchases.Product;

/**
 * How a store client reports the outcome of queryPurchases.
 */
public interface StoreClientCallback {
    /**
     * The client is connected and ready; purchased holds the products the user owns.
     */
    void onReady(List<? extends Product> purchased);

    void onFailedToConnect();
}
