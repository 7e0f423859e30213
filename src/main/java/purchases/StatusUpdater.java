package purchases;

import java.util.List;

/**
 * Hears the products' details once the store is ready, or the error that kept it from them.
 */
public interface StatusUpdater {
    void onPurchasesUpdated(List<Purchase> purchases);

    void onError(PurchaseError error);
}
