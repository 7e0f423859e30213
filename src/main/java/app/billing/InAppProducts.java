/*
 * Groups the app's in-app products into an optional remove-ads product, a list of premium products
 * and any others. It precomputes allProducts, the combined list that PurchaseManager queries and
 * looks up details for.
 */
package app.billing;

import java.util.Collection;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import purchases.InAppProduct;

public final class InAppProducts {
  private final InAppProduct.RemoveAds removeAds;
  private final List<InAppProduct> premium;
  private final List<InAppProduct> allProducts;
  public InAppProducts(final InAppProduct.RemoveAds removeAds, final List<? extends InAppProduct> premium, final InAppProduct... otherProducts) {
    this.removeAds = removeAds;
    this.premium = (List<InAppProduct>) premium;
    // allProducts is built as otherProducts, then removeAds, then premium. Nulls, such as a
    // missing removeAds, are dropped, and a repeated product keeps only its first position; for
    // example, others [A], removeAds null and premium [B, A] give [A, B].
    this.allProducts = CollectionsKt.distinct((Iterable) CollectionsKt.filterNotNull((Iterable) CollectionsKt.plus((Collection) CollectionsKt.plus((Collection) ArraysKt.toList(otherProducts), removeAds), (Iterable) premium)));
  }
  public final List<InAppProduct> getAllProducts() {
    return allProducts;
  }
  @Override
  public String toString() {
    return new StringBuilder()
        .append("InAppProducts(removeAds=")
        .append(removeAds)
        .append(", premium=")
        .append(premium)
        .append(", allProducts=")
        .append(allProducts)
        .append(")")
        .toString();
  }
}
