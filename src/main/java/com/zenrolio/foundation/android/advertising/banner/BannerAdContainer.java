/*
 * Lays out a banner slot as a FrameLayout that holds an in-house banner view from a provider, an
 * optional divider line and, when debug settings are on, a status overlay. The constructor builds
 * these once. It inserts the banner at child index 0 so the divider and overlay draw above it, and
 * leaves a margin equal to the divider height on the banner's edge. When the debug menu's test
 * cross-promo banner switch is on, a main-thread handler replaces the banner every 3 seconds until
 * the view detaches. Attaching and detaching add and remove a lifecycle observer on the view
 * tree's owner.
 */
package com.zenrolio.foundation.android.advertising.banner;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import adsupport.AnimationIds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewTreeLifecycleOwner;

import bannerads.BannerConfiguration;
import bannerads.BannerPosition;
import bannerads.ContainerConfiguration;

import com.zenrolio.foundation.android.debug.DebugMenu;

import diagnostics.DebugSettings;

import kotlin.NoWhenBranchMatchedException;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;
import kotlin.time.TimeSource;

@SuppressLint("ViewConstructor")
public final class BannerAdContainer extends FrameLayout {

    public static final Companion Companion = new Companion(null);
    /**
     * Static, so one flag is shared by every container; a pause of any attached container's
     * lifecycle sets it to true.
     */
    private static boolean adShown;

    private final Activity activity;
    private final InHouseBannerProvider inHouseConfiguration;
    private final ContainerConfiguration containerConfiguration;
    private final long refreshDelayMillis = DurationKt.toDuration(4, DurationUnit.SECONDS);
    private final Object placeholder;
    /**
     * Set once in the constructor; it reposts itself through the handler field, which only
     * scheduleRefresh assigns.
     */
    private final Runnable refreshRunnable;
    private Lifecycle lifecycle;
    /**
     * Null unless scheduleRefresh created it; the refresh runnable checks it before reposting, and
     * detaching clears its queue.
     */
    private Handler handler;
    /**
     * The banner currently in the layout, or null when the provider gave none; the refresh
     * runnable removes this view before adding its replacement.
     */
    private View inHouseView;
    private View divider;
    private DebugBannerStatusView debugStatusView;
    private TimeSource.Monotonic.ValueTimeMark impressionTimestamp;
    private final DefaultLifecycleObserver lifecycleObserver;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final void markPaused() {
        adShown = true;
    }

    private final void markResumed() {
    }

    private final void scheduleRefresh() {
        // Refresh runs only when the debug menu is enabled and its test cross-promo banner switch
        // is on; otherwise the handler stays null and the first banner stays in place.
        if (DebugMenu.isEnabled() && DebugMenu.isTestCrossPromoBanner()) {
            Handler handler = new Handler(Looper.getMainLooper());
            this.handler = handler;
            // The first swap happens 3000 ms after construction, and each run then posts the next
            // one after another 3000 ms.
            handler.postDelayed(this.refreshRunnable, 3000L);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With no lifecycle owner on the view tree, the observer is not added, and detach then has
        // nothing to remove.
        LifecycleOwner owner = ViewTreeLifecycleOwner.get(this);
        this.lifecycle = owner != null ? owner.getLifecycle() : null;
        Lifecycle lifecycle = this.lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(this.lifecycleObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Lifecycle lifecycle = this.lifecycle;
        if (lifecycle != null) {
            lifecycle.removeObserver(this.lifecycleObserver);
        }
        this.lifecycle = null;
        this.inHouseView = null;
        this.divider = null;
        Handler handler = this.handler;
        if (handler != null) {
            // A null token removes every pending post, which stops the refresh chain, because the
            // runnable only reposts itself when it runs.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View.MeasureSpec.getSize(widthMeasureSpec);
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public BannerAdContainer(Activity activity, BannerConfiguration bannerConfiguration) {
        // Mask 26 is bits 2, 8 and 16: the context becomes the activity, the provider becomes
        // NONE, and a default container configuration is built.
        this(activity, null, bannerConfiguration, null, null, 26, null);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bannerConfiguration, "bannerConfiguration");
    }

    public BannerAdContainer(Activity activity, Context context, BannerConfiguration bannerConfiguration) {
        // Mask 24 is bits 8 and 16, so only the provider and the container configuration take
        // defaults.
        this(activity, context, bannerConfiguration, null, null, 24, null);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(bannerConfiguration, "bannerConfiguration");
    }

    public BannerAdContainer(Activity activity, Context context, BannerConfiguration bannerConfiguration, InHouseBannerProvider inHouseConfiguration) {
        // Mask 16 defaults only the container configuration.
        this(activity, context, bannerConfiguration, inHouseConfiguration, null, 16, null);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(bannerConfiguration, "bannerConfiguration");
        Intrinsics.checkNotNullParameter(inHouseConfiguration, "inHouseConfiguration");
    }

    public BannerAdContainer(final Activity activity, final Context context, BannerConfiguration bannerConfiguration, InHouseBannerProvider inHouseConfiguration, ContainerConfiguration containerConfiguration) {
        super(context);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(bannerConfiguration, "bannerConfiguration");
        Intrinsics.checkNotNullParameter(inHouseConfiguration, "inHouseConfiguration");
        Intrinsics.checkNotNullParameter(containerConfiguration, "containerConfiguration");
        this.activity = activity;
        this.inHouseConfiguration = inHouseConfiguration;
        this.containerConfiguration = containerConfiguration;
        this.refreshRunnable = new Runnable() {
            @Override
            public void run() {

                View view = inHouseView;
                if (view != null) {
                    // Removing the old view first keeps the layout from gaining an extra banner
                    // child on every refresh.
                    removeView(view);
                }
                inHouseView = null;

                View newView = inHouseConfiguration.createView(activity, context, BannerAdContainer.this);

                // When the provider returns null, the slot stays empty until a later refresh, and
                // inHouseView becomes null.
                if (newView != null) {
                    // The margin keeps the banner clear of a divider on the same edge.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    BannerPosition position = containerConfiguration.getPosition();
                    int margin;

                    // With no default branch, a position other than TOP or BOTTOM adds the view
                    // with no margin.
                    switch (position) {
                        case TOP:
                            margin = containerConfiguration.getDividerHeight();
                            layoutParams.topMargin = margin;
                            break;
                        case BOTTOM:
                            margin = containerConfiguration.getDividerHeight();
                            layoutParams.bottomMargin = margin;
                    }
                    // Index 0 puts the banner behind the divider and the debug overlay, since
                    // FrameLayout draws children in order.
                    addView(newView, 0, layoutParams);
                }

                inHouseView = newView;
                Handler currentHandler = handler;
                if (currentHandler != null) {
                    // Chains the next refresh 3000 ms after this one finishes, rather than on a
                    // fixed clock.
                    currentHandler.postDelayed(this, 3000L);
                }
            }
        };
        setBackgroundColor(containerConfiguration.getBackgroundColor());
        // The divider is built only for a positive height; for example, a height of 2 at BOTTOM
        // gives a 2-pixel line pinned to the bottom edge, and the banner gets a bottomMargin of 2
        // so the two do not overlap.
        if (containerConfiguration.getDividerHeight() > 0) {
            View view = new View(context);
            view.setBackgroundColor(containerConfiguration.getDividerColor());
            FrameLayout.LayoutParams layoutParams
                    = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, containerConfiguration.getDividerHeight());
            BannerPosition position = containerConfiguration.getPosition();
            int gravity;
            switch (position) {
                case TOP:
                    gravity = Gravity.TOP;
                    layoutParams.gravity = gravity;
                    break;
                case BOTTOM:
                    gravity = Gravity.BOTTOM;
                    layoutParams.gravity = gravity;
                    break;
                default:
                    // Unlike the margin switches, any other position throws here, but only when a
                    // divider is drawn.
                    throw new NoWhenBranchMatchedException();
            }

            addView(view, layoutParams);
            this.divider = view;
        }

        // The overlay is full size and added before the banner, yet the banner is inserted at
        // index 0, so the overlay stays above it.
        if (DebugSettings.getInstance().isDebugEnabled()) {
            DebugBannerStatusView debugBannerStatusView = new DebugBannerStatusView(context);
            this.debugStatusView = debugBannerStatusView;
            addView(debugBannerStatusView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        View inHouseView = inHouseConfiguration.createView(activity, context, this);
        if (inHouseView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            BannerPosition position = containerConfiguration.getPosition();
            int margin;
            switch (position) {
                case TOP:
                    margin = containerConfiguration.getDividerHeight();
                    layoutParams.topMargin = margin;
                    break;
                case BOTTOM:
                    margin = containerConfiguration.getDividerHeight();
                    layoutParams.bottomMargin = margin;
            }
            addView(inHouseView, 0, layoutParams);
            // Only this first banner is animated and reported to the overlay; refreshed banners
            // are neither.
            inHouseView.startAnimation(AnimationUtils.loadAnimation(context, AnimationIds.inHouseBannerAnimation));
            DebugBannerStatusView statusView = this.debugStatusView;
            if (statusView != null) {
                statusView.updateStatus(DebugBannerStatusView.State.SHOWING, "InHouse");
            }
            // Marked only after a banner view was actually added, so it stays null when the
            // provider returns none; refreshes do not update it.
            this.impressionTimestamp = (TimeSource.Monotonic.ValueTimeMark) ((TimeSource) TimeSource.Monotonic.INSTANCE).markNow();
        }
        this.inHouseView = inHouseView;
        // Called after the first banner is in place, so the first swap replaces it.
        scheduleRefresh();
        // Attached on window attach and removed on detach. Its onPause callback sets the shared
        // adShown flag through markPaused.
        this.lifecycleObserver = new DefaultLifecycleObserver() {
            @Override
            public void onResume(LifecycleOwner owner) {
                Intrinsics.checkNotNullParameter(owner, "owner");
                DefaultLifecycleObserver.super.onResume(owner);
                markResumed();
            }

            @Override
            public void onPause(LifecycleOwner owner) {
                Intrinsics.checkNotNullParameter(owner, "owner");
                DefaultLifecycleObserver.super.onPause(owner);
                markPaused();
            }
        };
        this.placeholder = new Object() {
        };
    }

    public BannerAdContainer(Activity activity, Context context, BannerConfiguration bannerConfiguration, InHouseBannerProvider inHouseConfiguration, ContainerConfiguration containerConfiguration, int mask, DefaultConstructorMarker marker) {
        // Each mask bit selects a default: 2 replaces the context with the activity, 8 replaces
        // the provider with InHouseBannerProvider's NONE, and 16 replaces the container
        // configuration with a new default one; other bits change nothing.
        this(activity, (mask & 2) != 0 ? activity : context, bannerConfiguration, (mask & 8) != 0 ? InHouseBannerProvider.Companion.getNONE() : inHouseConfiguration, (mask & 16) != 0 ? new ContainerConfiguration(0, 0, 0, null, 15, null) : containerConfiguration);
    }

    /**
     * Static accessors give outside code the private fields; setInHouseView changes only the
     * reference and neither adds the view to the layout nor removes it.
     */
    public static final Activity getActivity(BannerAdContainer bannerAdContainer) {
        return bannerAdContainer.activity;
    }

    public static final ContainerConfiguration getContainerConfiguration(BannerAdContainer bannerAdContainer) {
        return bannerAdContainer.containerConfiguration;
    }

    public static final Handler getHandler(BannerAdContainer bannerAdContainer) {
        return bannerAdContainer.handler;
    }

    public static final View getInHouseView(BannerAdContainer bannerAdContainer) {
        return bannerAdContainer.inHouseView;
    }

    /**
     * Forwards to markPaused, and so sets the adShown flag that every container shares.
     */
    public static final void pauseContainer(BannerAdContainer bannerAdContainer) {
        bannerAdContainer.markPaused();
    }

    public static final void resumeContainer(BannerAdContainer bannerAdContainer) {
        bannerAdContainer.markResumed();
    }

    public static final void setInHouseView(BannerAdContainer bannerAdContainer, View view) {
        bannerAdContainer.inHouseView = view;
    }

    public static final InHouseBannerProvider getInHouseConfiguration(BannerAdContainer bannerAdContainer) {
        return bannerAdContainer.inHouseConfiguration;
    }
}
