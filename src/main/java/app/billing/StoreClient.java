/*
 * Contract for a store billing backend that PurchaseManager drives. queryPurchases reports through
 * its callback, getProductDetails may return null, and purchase launches and activity results are
 * forwarded to it.
 */
package app.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import purchases.Product;
import purchases.Purchase;

public interface StoreClient {
  Purchase getProductDetails(Product product);
  void launchPurchaseFlow(Activity activity, Product product);
  boolean isReady();
  void onActivityResult(int requestCode, int resultCode, Intent data);
  void queryPurchases(List<? extends Product> products, StoreClientCallback callback);
}
