/*
 * Binds the feedback layout's root and its three required children into typed fields. Each child
 * is looked up by id, and binding fails fast with the resource name of the first one missing.
 */
package com.zenrolio.foundation.android.userinteraction.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.zenrolio.foundation.android.userinteraction.R;

public final class ActivityFeedbackBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final FrameLayout container;

    public final Button submitButton;

    public final MaterialToolbar toolbar;

    private ActivityFeedbackBinding(LinearLayout rootView, FrameLayout container, Button submitButton, MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.container = container;
        this.submitButton = submitButton;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The root must be the activity_feedback LinearLayout. If a bound child is missing, this
     * throws NullPointerException with the missing id's resource name.
     */
    public static ActivityFeedbackBinding bind(View root) {
        // id always holds the id being looked up, so when a lookup fails, the throw after the
        // nested checks reports exactly that view.
        int id = R.id.container;
        FrameLayout container = ViewBindings.findChildViewById(root, id);
        // Lookups run in a fixed order, container, submitButton, toolbar, and stop at the first
        // null; with the toolbar missing, id is R.id.toolbar.
        if (container != null) {
            id = R.id.submitButton;
            Button submitButton = ViewBindings.findChildViewById(root, id);
            if (submitButton != null) {
                id = R.id.toolbar;
                MaterialToolbar toolbar = ViewBindings.findChildViewById(root, id);
                if (toolbar != null) {
                    // The cast requires a LinearLayout root; any other root type throws
                    // ClassCastException.
                    return new ActivityFeedbackBinding((LinearLayout) root, container, submitButton, toolbar);
                }
            }
        }
        // getResourceName gives text of the form package:id/name for the error message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
