/*
 * Binds the purchase layout's ConstraintLayout root and five required children into typed public
 * fields: close button, features list, image, price text and purchase button. It throws when any
 * child cannot be found.
 */
package com.zenrolio.foundation.android.userinteraction.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrolio.foundation.android.userinteraction.R;

public final class ActivityPurchaseBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final Button closeButton;

    public final RecyclerView featuresList;

    public final ImageView image;

    public final TextView priceText;

    public final Button purchaseButton;

    private ActivityPurchaseBinding(ConstraintLayout rootView, Button closeButton, RecyclerView featuresList, ImageView image,
            TextView priceText, Button purchaseButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.featuresList = featuresList;
        this.image = image;
        this.priceText = priceText;
        this.purchaseButton = purchaseButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The root must be the activity_purchase ConstraintLayout. If a bound child is missing, this
     * throws NullPointerException with the missing id's resource name.
     */
    public static ActivityPurchaseBinding bind(View root) {
        // id is updated before every lookup, so it names the view whose lookup just returned null
        // when control falls through to the throw.
        int id = R.id.closeButton;
        Button closeButton = ViewBindings.findChildViewById(root, id);
        // Each check nests the next, so lookup stops at the first missing view. With closeButton
        // and featuresList found but image absent, priceText and purchaseButton are never looked
        // up and id is R.id.image.
        if (closeButton != null) {
            id = R.id.featuresList;
            RecyclerView featuresList = ViewBindings.findChildViewById(root, id);
            if (featuresList != null) {
                id = R.id.image;
                ImageView image = ViewBindings.findChildViewById(root, id);
                if (image != null) {
                    id = R.id.priceText;
                    TextView priceText = ViewBindings.findChildViewById(root, id);
                    if (priceText != null) {
                        id = R.id.purchaseButton;
                        Button purchaseButton = ViewBindings.findChildViewById(root, id);
                        if (purchaseButton != null) {
                            // The root is cast, not searched; a root that is not a
                            // ConstraintLayout throws ClassCastException.
                            return new ActivityPurchaseBinding((ConstraintLayout) root, closeButton, featuresList, image, priceText, purchaseButton);
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; the message ends with the resource name in
        // the form package:id/name.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
