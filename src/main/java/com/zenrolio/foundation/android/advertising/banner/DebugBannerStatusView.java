package com.zenrolio.foundation.android.advertising.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.util.TypedValueCompat;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

/**
 * Debug overlay that shows ad request status text. Tapping it sets the visibility to 8
 * (View.GONE), and nothing in this class makes it visible again.
 */
@SuppressLint({"AppCompatCustomView", "SetTextI18n"})
public final class DebugBannerStatusView extends FrameLayout {
    private final TextView statusView;
    private int requestCount;


    public DebugBannerStatusView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        setClickable(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                DebugBannerStatusView.this.setVisibility(8);
            }
        });
        TextView textView = new TextView(context);
        textView.setTextSize(16.0f);
        textView.setTextColor(-1);
        int padding = MathKt.roundToInt(TypedValueCompat.dpToPx(8, Resources.getSystem().getDisplayMetrics()));
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackground(new ColorDrawable(-1442840576));
        this.statusView = textView;
        // -2 is WRAP_CONTENT, so the text box sizes to its content rather than to the overlay.
        addView(textView, new FrameLayout.LayoutParams(-2, -2));
        textView.setText("(0) Ready...");
    }

    // The counter increases on every call, whatever the state, so it counts status updates.
    // Starting from "(0) Ready...", the first REQUESTING update shows "(1) Requesting...".
    public final void updateStatus(State state, String adName) {
        String str;
        Intrinsics.checkNotNullParameter(state, "state");
        this.requestCount++;
        TextView textView = this.statusView;
        switch (state) {
            case SHOWING:
                str = "(" + this.requestCount + ") Showing ad for: " + adName;
                break;
            case REQUESTING:
                str = "(" + this.requestCount + ") Requesting...";
                break;
            case FAILED:
                str = "(" + this.requestCount + ") Failed to load ad";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        textView.setText(str);
    }


    public enum State {

        SHOWING,
        REQUESTING,
        FAILED;

        private static final EnumEntries<State> entries = EnumEntriesKt.enumEntries(values());
    }

}
