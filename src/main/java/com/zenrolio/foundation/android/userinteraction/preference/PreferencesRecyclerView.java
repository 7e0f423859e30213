/*
 * RecyclerView that hides its horizontal scroll bar, sets a non-null adapter at once and detaches
 * the adapter only after a delay.
 */
package com.zenrolio.foundation.android.userinteraction.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public final class PreferencesRecyclerView extends RecyclerView {
    public PreferencesRecyclerView(Context context) {
        // Both shorter constructors fall back to the library's recyclerViewStyle attribute as the
        // default style.
        this(context, null, androidx.recyclerview.R.attr.recyclerViewStyle);
    }

    public PreferencesRecyclerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, androidx.recyclerview.R.attr.recyclerViewStyle);
    }

    public PreferencesRecyclerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * The posted task reaches RecyclerView's own setAdapter through this helper, bypassing the
     * override below; calling setAdapter(null) there would only post another delay.
     */
    public static final void callSuperSetAdapter(PreferencesRecyclerView view, RecyclerView.Adapter adapter) {
        view.superSetAdapter(adapter);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Example: setAdapter(null) returns at once, and the old adapter stays attached until the
        // posted task runs 300 ms later.
        if (adapter != null) {
            super.setAdapter(adapter);
        } else {
            // Removing the adapter is deferred by a short delay
            postDelayed(new Runnable() {
                public final void run() {
                    PreferencesRecyclerView.callSuperSetAdapter(PreferencesRecyclerView.this, null);
                }
            },  300L);
        }
    }

    private void superSetAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
    }
}
