/*
 * View binding for a layout whose root is itself a PreferencesRecyclerView: bind casts the given
 * view once and stores it as both the root and the recyclerView field, so getRoot and recyclerView
 * return the same object.
 */
package com.zenrolio.foundation.android.userinteraction.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.View;

import com.zenrolio.foundation.android.userinteraction.preference.PreferencesRecyclerView;

public final class RedistPreferenceRecyclerViewBinding implements ViewBinding {
    private final PreferencesRecyclerView rootView;

    public final PreferencesRecyclerView recyclerView;

    private RedistPreferenceRecyclerViewBinding(PreferencesRecyclerView rootView, PreferencesRecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    public PreferencesRecyclerView getRoot() {
        return rootView;
    }

    public static RedistPreferenceRecyclerViewBinding bind(View view) {
        if (view != null) {
            PreferencesRecyclerView preferencesRecyclerView = (PreferencesRecyclerView) view;
            return new RedistPreferenceRecyclerViewBinding(preferencesRecyclerView, preferencesRecyclerView);
        }
        // A null view fails here with the message rootView, while a non-null view of another class
        // fails earlier, at the cast.
        throw new NullPointerException("rootView");
    }
}
