/*
 * View binding for a text input dialog layout: bind finds the EditText with the edit_text id under
 * the given root, casts the root to FrameLayout and keeps both for getRoot and the editText field.
 */
package com.zenrolio.foundation.android.userinteraction.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zenrolio.foundation.android.userinteraction.R;

public final class RedistTextInputDialogBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final EditText editText;

    private RedistTextInputDialogBinding(FrameLayout frameLayout, EditText editText) {
        this.rootView = frameLayout;
        this.editText = editText;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static RedistTextInputDialogBinding bind(View root) {
        int id = R.id.edit_text;
        EditText editText = (EditText) ViewBindings.findChildViewById(root, id);
        if (editText != null) {
            return new RedistTextInputDialogBinding((FrameLayout) root, editText);
        }
        // The resource name of the id is looked up only to name the missing child in the exception
        // message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
