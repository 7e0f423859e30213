package app.billing;

import G5.q_2;

import java.util.Collection;
import java.util.List;

import purchases.InAppProduct;

public final class InAppProducts {
  private final InAppProduct.RemoveAds removeAds;
  private final List<InAppProduct> premium;
  private final List<InAppProduct> allProducts;
  public InAppProducts(final InAppProduct.RemoveAds removeAds, final List<? extends InAppProduct> premium, final InAppProduct... otherProducts) {
    this.removeAds = removeAds;
    this.premium = (List<InAppProduct>) premium;
    // allProducts combines otherProducts, removeAds (which may be null, as in the default config)
    // and premium. It is built once here and returned as stored.
    this.allProducts = q_2.y((Iterable) q_2.B((Iterable) q_2.P((Collection) q_2.Q((Collection) G5.k_2.F(otherProducts), removeAds), (Iterable) premium)));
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
