/*
 * Holds typed references to the feedback layout's root LinearLayout and its three children: the
 * question list, the title and the free-text field. The static bind looks each child up under a
 * given root and passes them to the private constructor, so instances only come from bind.
 */
package com.zenrolio.foundation.android.userinteraction.databinding;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrolio.foundation.android.userinteraction.R;

public final class FragmentFeedbackBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final RecyclerView questionsList;

    public final TextView titleText;

    public final EditText userFeedback;

    private FragmentFeedbackBinding(LinearLayout rootView, RecyclerView questionsList, TextView titleText, EditText userFeedback) {
        this.rootView = rootView;
        this.questionsList = questionsList;
        this.titleText = titleText;
        this.userFeedback = userFeedback;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The root must be the fragment_feedback LinearLayout. If a bound child is missing, this
     * throws NullPointerException with the missing id's resource name.
     */
    public static FragmentFeedbackBinding bind(View root) {
        // id is reassigned before each lookup, so when a lookup fails the chain falls through with
        // id still naming that view; for example, if questionsList and titleText are found but
        // userFeedback is not, the exception names userFeedback.
        int id = R.id.questionsList;
        RecyclerView questionsList = ViewBindings.findChildViewById(root, id);
        if (questionsList != null) {
            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(root, id);
            if (titleText != null) {
                id = R.id.userFeedback;
                EditText userFeedback = ViewBindings.findChildViewById(root, id);
                if (userFeedback != null) {
                    // The cast assumes the root is a LinearLayout; any other root type fails here
                    // with ClassCastException instead of the message below.
                    return new FragmentFeedbackBinding((LinearLayout) root, questionsList, titleText, userFeedback);
                }
            }
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
