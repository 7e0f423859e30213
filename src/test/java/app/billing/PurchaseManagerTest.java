/*
 * Tests PurchaseManager under Robolectric over a RecordingStoreClient. The client's install swaps
 * the manager's single instance for one over that client, and each test then fires the stored
 * StoreClientCallback by hand to act out the store's answer. Heard updaters record what the
 * manager passes on. The tests check that a result reaches updaters registered before it and is
 * replayed to those registered after it, that purchase hands the product to the client, and that
 * destroying the owning activity drops its updaters. secondInitializeThrows depends on the
 * instance the host app set up at start.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.activity.ComponentActivity;
import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import purchases.InAppProduct;
import purchases.Purchase;
import purchases.PurchaseError;
import purchases.StatusUpdater;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {
    private final InAppProduct premium = new InAppProduct("premium");
    /**
     * The "unlisted" product has no price in any test's map, so the client returns no details for
     * it.
     */
    private final InAppProducts products = new InAppProducts(new InAppProduct.RemoveAds("remove_ads"), List.of(premium),
            new InAppProduct("unlisted"));

    /**
     * Keeps one entry per callback, in arrival order: a list of "sku=price" strings for each
     * update, or the error object itself. The size of events therefore counts calls.
     */
    static final class Heard implements StatusUpdater {
        final List<Object> events = new ArrayList<>();

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            List<String> details = new ArrayList<>();
            for (Purchase purchase : purchases) {
                details.add(purchase.getSku() + "=" + purchase.getPrice());
            }
            events.add(details);
        }

        @Override
        public void onError(PurchaseError error) {
            events.add(error);
        }
    }

    /**
     * No install call comes first here, so the instance made at host start-up is still set when
     * initialize runs again.
     */
    @Test
    public void secondInitializeThrows() {
        // The example host initialized the manager when it started.
        assertThrows(IllegalStateException.class,
                () -> PurchaseManager.initialize(ApplicationProvider.getApplicationContext(), InAppPurchaseConfig.DEFAULT));
    }

    @Test
    public void updatersGetTheProductDetailsOnceReadyAndPurchaseReachesTheClient() {
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).setup();
        RecordingStoreClient client = new RecordingStoreClient(Map.of("remove_ads", "€1", "premium", "€5"));
        PurchaseManager manager = client.install(controller.get(), products);

        Heard early = new Heard();
        manager.addStatusUpdater(controller.get(), early);
        assertTrue(early.events.isEmpty());
        // isReady returns this flag, so it is set before the ready callback is fired by hand.
        client.ready = true;
        client.callback.onReady(List.of());
        // Products without details (unlisted) are left out.
        assertEquals(List.of(List.of("remove_ads=€1", "premium=€5")), early.events);

        Heard late = new Heard();
        manager.addStatusUpdater(controller.get(), late);
        // A late updater gets the stored details as soon as it registers, while the early one is
        // not called again, so its event count stays at one.
        assertEquals(List.of(List.of("remove_ads=€1", "premium=€5")), late.events);
        assertEquals(1, early.events.size());

        manager.purchase(controller.get(), premium);
        assertEquals(List.of(premium), client.launched);

        // Both updaters were registered with this activity as owner, so destroying it leaves the
        // manager with none.
        controller.destroy();
        assertTrue(PurchaseManager.getStatusUpdaters(manager).isEmpty());
    }

    @Test
    public void failedConnectReachesRegisteredAndLaterUpdaters() {
        ComponentActivity owner = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        RecordingStoreClient client = new RecordingStoreClient(Map.of());
        PurchaseManager manager = client.install(owner, products);
        Heard registered = new Heard();
        manager.addStatusUpdater(owner, registered);
        // Stands in for the store failing to connect; the error is kept and replayed to the
        // updater added afterwards.
        client.callback.onFailedToConnect();
        assertEquals(List.of(PurchaseError.FailedToConnect), registered.events);

        Heard later = new Heard();
        manager.addStatusUpdater(owner, later);
        assertEquals(List.of(PurchaseError.FailedToConnect), later.events);
    }
}
