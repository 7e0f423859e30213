/*
 * Bundles the four collaborators that PurchaseManager.initialize needs: the store client, the
 * purchase storage, the product set and the in-house configuration. DEFAULT is a ready-made config
 * whose client does nothing and never reports ready, with no products and in-house purchases
 * disabled. Equality, hashing and toString cover all four fields, so two configs are equal only
 * when each collaborator is equal.
 */
package app.billing;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import purchases.DefaultPurchaseStorage;
import purchases.InAppProduct;
import purchases.PurchaseStorage;

public final class InAppPurchaseConfig {
  public static final InAppPurchaseConfig DEFAULT;
  private final StoreClient client;
  private final InAppProducts products;
  private final PurchaseStorage storage;
  private final InHouseConfiguration inHouseConfiguration;

  public static final class ConfigCompanion {
    private ConfigCompanion() {}
    public /* synthetic */ ConfigCompanion(DefaultConstructorMarker marker) {
      this();
    }

  }
  public static final ConfigCompanion companion;
static {
    companion = new ConfigCompanion(null);
  // The default client answers every call with null, false or nothing. A PurchaseManager built
  // from DEFAULT therefore never receives purchase data.
  NoOpStoreClient noOpClient = new NoOpStoreClient();
  DefaultPurchaseStorage defaultStorage = new DefaultPurchaseStorage();
  // Has no remove-ads product, no premium products and no others, so allProducts is empty.
  InAppProducts noProducts = new InAppProducts(null, CollectionsKt.emptyList(), new InAppProduct[0]);
  // The in-house configuration is an anonymous object whose isEnabled always returns false.
  DEFAULT = new InAppPurchaseConfig(noOpClient, defaultStorage, noProducts, new InHouseConfiguration() {
     @Override
     public boolean isEnabled() {
        return false;
     }
  });

}
  public InAppPurchaseConfig(final StoreClient client, final PurchaseStorage storage, final InAppProducts products, final InHouseConfiguration inHouseConfiguration) {
    this.client = client;
    this.storage = storage;
    this.products = products;
    this.inHouseConfiguration = inHouseConfiguration;
  }
  public final StoreClient getClient() {
    return client;
  }
  public final InHouseConfiguration getInHouseConfiguration() {
    return inHouseConfiguration;
  }
  public final InAppProducts getProducts() {
    return products;
  }
  public final PurchaseStorage getStorage() {
    return storage;
  }
  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    } else if (!(o instanceof InAppPurchaseConfig)) {
      return false;
    } else {
      InAppPurchaseConfig other = (InAppPurchaseConfig)o;
      if (!Intrinsics.areEqual(client, other.client)) {
        return false;
      } else if (!Intrinsics.areEqual(storage, other.storage)) {
        return false;
      } else if (!Intrinsics.areEqual(products, other.products)) {
        return false;
      } else if (!Intrinsics.areEqual(inHouseConfiguration, other.inHouseConfiguration)) {
        return false;
      } else {
        return true;
      }
    }
  }
  @Override
  public int hashCode() {
    // Combines the four field hashes with the multiplier 31, in the same order that equals
    // compares them. Each field must be non-null here, because hashCode is called on it directly.
    return ((client.hashCode() * 31 + storage.hashCode()) * 31 + products.hashCode()) * 31 + inHouseConfiguration.hashCode();
  }
  @Override
  public String toString() {
    return new StringBuilder()
        .append("InAppPurchaseConfig(client=")
        .append(client)
        .append(", storage=")
        .append(storage)
        .append(", products=")
        .append(products)
        .append(", inHouseConfiguration=")
        .append(inHouseConfiguration)
        .append(")")
        .toString();
  }
}
