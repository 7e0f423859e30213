/*
 * Binds the rating sheet's ConstraintLayout root and its twelve required children into typed
 * public fields: background, close and rate buttons, face image and text, fireworks animation,
 * message and five stars.
 */
package com.zenrolio.foundation.android.userinteraction.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zenrolio.foundation.android.userinteraction.R;

public final class ActivityRatingBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final View background;

    public final Button closeButton;

    public final ImageView faceImage;

    public final TextView faceText;

    public final LottieAnimationView fireworks;

    public final TextView message;

    public final Button rateButton;

    /**
     * root is the same object as rootView, exposed as a public field next to getRoot.
     */
    public final ConstraintLayout root;

    public final ImageView star1;

    public final ImageView star2;

    public final ImageView star3;

    public final ImageView star4;

    public final ImageView star5;

    private ActivityRatingBinding(ConstraintLayout rootView, View background, Button closeButton, ImageView faceImage,
            TextView faceText, LottieAnimationView fireworks, TextView message, Button rateButton, ImageView star1,
            ImageView star2, ImageView star3, ImageView star4, ImageView star5) {
        this.rootView = rootView;
        this.background = background;
        this.closeButton = closeButton;
        this.faceImage = faceImage;
        this.faceText = faceText;
        this.fireworks = fireworks;
        this.message = message;
        this.rateButton = rateButton;
        this.root = rootView;
        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The root must be the activity_rating_sheet ConstraintLayout. If a bound child is missing,
     * this throws NullPointerException with the missing id's resource name.
     */
    public static ActivityRatingBinding bind(View root) {
        // The order of ids fixes the index of each view in views, and the constructor call below
        // reads them back by those indexes, so both must change together. Index 6 is the rate
        // button, and 7 to 11 are the stars.
        int[] ids = {R.id.background, R.id.close_button, R.id.face_image, R.id.face_text, R.id.fireworks, R.id.message,
                R.id.rate_button, R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
        View[] views = new View[ids.length];
        // Stops at the first id with no matching child, so only that one id is named in the
        // exception.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                // getResourceName gives text of the form package:id/name, ending in id/star3 when
                // the third star is missing.
                String missingId = root.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Lookup matched views only by id; the casts check their types, so a child of another
        // class throws ClassCastException here.
        return new ActivityRatingBinding((ConstraintLayout) root, views[0], (Button) views[1], (ImageView) views[2],
                (TextView) views[3], (LottieAnimationView) views[4], (TextView) views[5], (Button) views[6],
                (ImageView) views[7], (ImageView) views[8], (ImageView) views[9], (ImageView) views[10], (ImageView) views[11]);
    }
}
