/*
 * A StoreClient that does nothing: it never reports ready, has no product details and never
 * invokes the queryPurchases callback. A manager that uses it therefore sees neither readiness nor
 * failure.
 */
package app.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import purchases.Product;
import purchases.Purchase;

public class NoOpStoreClient implements StoreClient {
  @Override
  public Purchase getProductDetails(Product product) {
    return null;
  }

  @Override
  public void launchPurchaseFlow(Activity activity, Product product) {
  }

  @Override
  public boolean isReady() {
    return false;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  @Override
  public void queryPurchases(List<? extends Product> products, StoreClientCallback callback) {
  }

  public NoOpStoreClient() {
  }
}
