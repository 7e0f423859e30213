/*
 * Shows a numbered status line for ad requests on top of a banner. Each updateStatus call bumps a
 * counter and rewrites the text for SHOWING, REQUESTING or FAILED. BannerAdContainer creates one
 * when debug settings are enabled.
 */
package com.zenrolio.foundation.android.advertising.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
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
 * Debug overlay that shows ad request status text. Tapping it sets the visibility to View.GONE,
 * and nothing in this class makes it visible again.
 */
@SuppressLint({"AppCompatCustomView", "SetTextI18n"})
public final class DebugBannerStatusView extends FrameLayout {
    private final TextView statusView;
    private int requestCount;


    public DebugBannerStatusView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // Being clickable, the overlay takes taps within its bounds, so in a full-size overlay the
        // banner below gets none until the first tap hides it.
        setClickable(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                DebugBannerStatusView.this.setVisibility(View.GONE);
            }
        });
        TextView textView = new TextView(context);
        // setTextSize with a bare float uses scaled pixels, so 16 follows the user's font scale.
        textView.setTextSize(16.0f);
        textView.setTextColor(Color.WHITE);
        // 8 dp is turned into pixels with the system display metrics and rounded to the nearest
        // whole pixel.
        int padding = MathKt.roundToInt(TypedValueCompat.dpToPx(8, Resources.getSystem().getDisplayMetrics()));
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackground(new ColorDrawable(-1442840576));
        this.statusView = textView;
        // The text box sizes to its content rather than to the overlay.
        addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The 0 matches the counter's starting value; the first updateStatus shows (1).
        textView.setText("(0) Ready...");
    }

    public final void updateStatus(State state, String adName) {
        String text;
        Intrinsics.checkNotNullParameter(state, "state");
        // Incremented before the text is built, for every state, so three calls show (1), (2) and
        // (3) whatever their states.
        this.requestCount++;
        switch (state) {
            case SHOWING:
                text = "(" + this.requestCount + ") Showing ad for: " + adName;
                break;
            case REQUESTING:
                text = "(" + this.requestCount + ") Requesting...";
                break;
            case FAILED:
                text = "(" + this.requestCount + ") Failed to load ad";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        this.statusView.setText(text);
    }


    public enum State {

        SHOWING,
        REQUESTING,
        FAILED;

        private static final EnumEntries<State> entries = EnumEntriesKt.enumEntries(values());
    }

}
