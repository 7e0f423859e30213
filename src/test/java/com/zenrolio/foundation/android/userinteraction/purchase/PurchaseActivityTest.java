/*
 * Tests the purchase screen, opening it through the intent built by PurchaseContract. The feature
 * list is read by binding each adapter position into a fresh holder. Other tests check the shown
 * price, the result returned on close, the purchase flow against a recording store client with a
 * connect failure, and a Parcel round trip of PurchaseConfig.
 */
package com.zenrolio.foundation.android.userinteraction.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.InAppProducts;
import app.billing.RecordingStoreClient;

import com.zenrolio.foundation.android.userinteraction.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import purchase.PurchaseConfig;

import purchases.InAppProduct;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {
    /**
     * These are the keys of the extras in the result intent; the screen is expected to write the
     * purchased flag and the echoed placement under them.
     */
    private static final String PURCHASED = "com.zenrolio.foundation.android.userinteraction.EXTRA_PURCHASED";
    private static final String PLACEMENT = "com.zenrolio.foundation.android.userinteraction.EXTRA_PLACEMENT";

    /**
     * Only the second item title and the last item description vary. The sku "premium", placement
     * "menu" and unknownName as the app name are fixed.
     */
    private static PurchaseConfig config(String secondTitle, String lastDescription) {
        return new PurchaseConfig(new InAppProduct("premium"), "menu", androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar,
                false, secondTitle, "", lastDescription, android.R.string.unknownName, false, false, 0);
    }

    private static PurchaseActivity open(PurchaseConfig config) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new PurchaseActivity.PurchaseContract().createIntent(host, config);
        return Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
    }

    /**
     * Binds every adapter position into a newly created holder, so the result does not depend on
     * how many rows are laid out. Each row is formatted as "title: description".
     */
    private static List<String> features(PurchaseActivity activity) {
        RecyclerView list = activity.findViewById(R.id.featuresList);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(R.id.title)).getText() + ": "
                    + ((TextView) holder.itemView.findViewById(R.id.description)).getText());
        }
        return texts;
    }

    @Test
    public void screenListsTheFeaturesShowsThePriceAndClosesUnpurchased() {
        PurchaseActivity activity = open(config("Filters", "Thanks!"));
        // A second item titled "Filters" with an empty description shows as "Filters: ", and the
        // last item's description is used as given.
        assertEquals(List.of("No ads: Use the app without any ads.", "Filters: ", "Support us: Thanks!"), features(activity));
        // The example host's store client knows the premium price.
        assertEquals("€4.99", ((TextView) activity.findViewById(R.id.priceText)).getText().toString());

        activity.findViewById(R.id.closeButton).performClick();
        assertTrue(activity.isFinishing());
        // Android ends a back press in the activity's finish(); Robolectric's back press skips it.
        activity.finish();
        // Closing without buying returns RESULT_OK with purchased false and the placement "menu"
        // echoed back, and parseResult turns that into false.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra(PURCHASED, true));
        assertEquals("menu", shadowOf(activity).getResultIntent().getStringExtra(PLACEMENT));
        assertFalse(new PurchaseActivity.PurchaseContract().parseResult(Activity.RESULT_OK, shadowOf(activity).getResultIntent()));
    }

    @Test
    public void withoutASecondItemTheLastFallsBackToTheAppName() {
        // A blank second title drops the second item entirely. An empty last description is
        // replaced by the formatted string built from the app name resource.
        PurchaseActivity activity = open(config(" ", ""));
        assertEquals(List.of("No ads: Use the app without any ads.",
                "Support us: " + activity.getString(R.string.purchase_last_item_description, activity.getString(android.R.string.unknownName))),
                features(activity));
    }

    @Test
    public void purchaseStartsTheFlowAndAConnectErrorClosesTheScreenAfterItsDialog() {
        // The recording client is installed on its own host with no products. onFailedToConnect is
        // called before the screen opens, so the screen meets a client that has failed to connect.
        RecordingStoreClient client = new RecordingStoreClient(Map.of());
        client.install(Robolectric.buildActivity(Activity.class).setup().get(), new InAppProducts(null, List.of()));
        client.callback.onFailedToConnect();
        PurchaseActivity activity = open(config("", ""));
        activity.findViewById(R.id.purchaseButton).performClick();
        // The purchase button still launches the flow for "premium", which the client records.
        assertEquals("premium", client.launched.get(0).getSku());

        // An error dialog is shown, and the screen stays open while it is.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.dismiss();
        // The screen finishes only after the dialog is dismissed and the posted work has run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void configSurvivesAParcel() {
        // Every field has a distinct non-default value, so a dropped or swapped field would show
        // in the comparison below, and the RemoveAds subtype must be kept.
        PurchaseConfig config = new PurchaseConfig(new InAppProduct.RemoveAds("remove_ads"), "feedback", 7, true, "a", "b", "c", 9,
                true, false, 11);
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // The parcel is rewound to position 0 before reading, or createFromParcel would start
        // after the written data.
        parcel.setDataPosition(0);
        PurchaseConfig read = PurchaseConfig.CREATOR.createFromParcel(parcel);
        assertTrue(read.getProduct() instanceof InAppProduct.RemoveAds);
        assertEquals(List.of("remove_ads", "feedback", 7, true, "a", "b", "c", 9, true, false, 11),
                List.of(read.getProduct().getSku(), read.getPlacement(), read.getThemeResId(), read.isDarkTheme(),
                        read.getSecondItemTitle(), read.getSecondItemDescription(), read.getLastItemDescription(),
                        read.getAppNameResId(), read.isVibrationEnabled(), read.isSoundEnabled(), read.getErrorDialogThemeResId()));
    }
}
