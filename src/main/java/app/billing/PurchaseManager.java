/*
 * A process-wide purchase coordinator, created once through initialize and reached through
 * getInstance. On construction it asks the store client to query all configured products. The
 * client's callback then either records the purchased products and pushes current purchase details
 * to every registered StatusUpdater, or flags the connection as failed and reports FailedToConnect
 * to each. Updaters added later get the same outcome at once if it is already known, and are
 * removed when their LifecycleOwner is destroyed. Purchase launches and activity results are
 * passed straight to the client.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;

import com.zenrolio.androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import logging.Logger;
import purchases.InAppProduct;
import purchases.Product;
import purchases.Purchase;
import purchases.PurchaseError;
import purchases.PurchaseStorage;
import purchases.StatusUpdater;

public final class PurchaseManager {
  private final StoreClient client;
  private final PurchaseStorage storage;
  private final UserPaidStatusStorage userPaidStatus;
  private final InAppProducts products;
  private final InHouseConfiguration inHouseConfiguration;
  private final Set<Product> purchasedProducts;
  private final List<StatusUpdater> statusUpdaters;
  /**
   * Set by the query callback, so that updaters registering after a failed connection still
   * receive the error.
   */
  private boolean failedToConnect;
  public static final Initializer initializer;

  public static final class Initializer {
    /**
     * Throws IllegalArgumentException when initialize has not run yet, where the static
     * getInstance would return null.
     */
    public final PurchaseManager getInstance() {
      PurchaseManager manager = PurchaseManager.getInstance();
      if (manager == null) {
        throw new IllegalArgumentException("Required value was null.");
      }
      return manager;
    }

    public final void initialize(Context context, InAppPurchaseConfig config) {
      // A second call throws IllegalStateException and leaves the first manager in place.
      if (PurchaseManager.getInstance() != null) {
        throw new IllegalStateException("Already initialized");
      } else {
        instance = new PurchaseManager(context, config.getClient(), config.getStorage(), config.getProducts(), config.getInHouseConfiguration(), null);
      }
    }

    private Initializer() {}
    public /* synthetic */ Initializer(DefaultConstructorMarker marker) {
      this();
    }
  }

  private static PurchaseManager instance;

  public /* synthetic */ PurchaseManager(final Context context, final StoreClient client, final PurchaseStorage storage, final InAppProducts products, final InHouseConfiguration inHouseConfiguration, final DefaultConstructorMarker marker) {
    this(context, client, storage, products, inHouseConfiguration);
  }

  /**
   * Asks the client for details of each configured product, keeps the non-null results and hands
   * the same list to every given updater. A product the client has no details for is left out, so
   * the list can be empty.
   */
  private void updateStatuses(List<? extends StatusUpdater> updaters) {
    Iterable<InAppProduct> allProducts = products.getAllProducts();
    Collection<Purchase> purchases = new ArrayList<>();
    for (InAppProduct product : allProducts) {
      Purchase purchase = client.getProductDetails(product);
      if (purchase != null) {
        purchases.add(purchase);
      }
    }
    List purchaseList = CollectionsKt.toList(purchases);
    for (StatusUpdater updater : updaters) {
      updater.onPurchasesUpdated(purchaseList);
    }
  }

  public final void addStatusUpdater(LifecycleOwner owner, final StatusUpdater statusUpdater) {
    statusUpdaters.add(statusUpdater);

    // Drops the updater again once the owner's lifecycle ends.
    Lifecycle.doOnDestroy(owner.getLifecycle(), it -> {
      statusUpdaters.remove(statusUpdater);
      return Unit.INSTANCE;
    });
    // If the client is already connected, only the new updater is fed, not the existing ones. If
    // connecting already failed, it gets the error instead. Otherwise it is served when the query
    // callback fires.
    if (client.isReady()) {
      updateStatuses(CollectionsKt.listOf(statusUpdater));
    } else if (failedToConnect) {
      statusUpdater.onError(PurchaseError.FailedToConnect);
    } else {
      Logger.get("PurchaseManager").info("Purchase client is not connected yet, waiting...");
    }
  }

  public final InHouseConfiguration getInHouseConfiguration() {
    return inHouseConfiguration;
  }

  public void handleActivityResult(int requestCode, int resultCode, Object data) {
    client.onActivityResult(requestCode, resultCode, (Intent) data);
  }

  public void purchase(Object activity, Product product) {
    client.launchPurchaseFlow((Activity)activity, product);
  }

  public static final List getStatusUpdaters(PurchaseManager manager) {
    return manager.statusUpdaters;
  }

  public static final PurchaseManager getInstance() {
    return instance;
  }

  public static final void setInstance(PurchaseManager value) {
    instance = value;
  }

  public static final void initialize(Context context, InAppPurchaseConfig config) {
    initializer.initialize(context, config);
  }

  private PurchaseManager(final Context context, final StoreClient client, final PurchaseStorage storage, final InAppProducts products, final InHouseConfiguration inHouseConfiguration) {
    this.client = client;
    this.storage = storage;
    this.products = products;
    this.inHouseConfiguration = inHouseConfiguration;
    this.userPaidStatus = new UserPaidStatusStorage(context);
    this.purchasedProducts = new LinkedHashSet<>();
    this.statusUpdaters = new ArrayList<>();
    // The query starts inside the constructor, so the callback may fire before instance is
    // assigned. It only touches fields that are set above this line.
    this.client.queryPurchases(products.getAllProducts(), new StoreClientCallback() {
      @Override
      public void onReady(List<? extends Product> purchased) {
        failedToConnect = false;
        purchasedProducts.addAll(purchased);
        // Iterates over a copy of statusUpdaters, so an updater removed or added during
        // notification does not disturb the loop.
        updateStatuses(new ArrayList<>(statusUpdaters));
      }

      @Override
      public void onFailedToConnect() {
        failedToConnect = true;
        for (StatusUpdater updater : new ArrayList<>(statusUpdaters)) {
          updater.onError(PurchaseError.FailedToConnect);
        }
      }
    });
  }
static {
    initializer = new Initializer(null);
  }
}
