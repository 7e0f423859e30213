package com.zenrolio.foundation.android.advertising.banner;

import R5.g_2;
import R5.m_2;

import adsupport.AnimationIds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.lifecycle.P_2;
import androidx.lifecycle.c_2;
import androidx.lifecycle.h_2;
import androidx.lifecycle.n_2;

import b6.d_2;
import b6.e_2;
import b6.i_2;

import bannerads.BannerConfiguration;
import bannerads.BannerPosition;
import bannerads.ContainerConfiguration;

import com.zenrolio.foundation.android.debug.DebugMenu;

import diagnostics.DebugSettings;

import kotlin.NoWhenBranchMatchedException;

/**
 * FrameLayout holding an in-house banner, an optional divider on the edge set by the position, and
 * a debug status overlay in debug builds. The lint suppression is for the missing standard View
 * constructors.
 */
@SuppressLint("ViewConstructor")
public final class BannerAdContainer extends FrameLayout {

    public static final Companion Companion = new Companion(null);
    /**
     * This flag is static, so a pause in any container sets it for all containers. Nothing in this
     * class resets it to false.
     */
    private static boolean adShown;

    private final Activity activity;
    private final InHouseBannerProvider inHouseConfiguration;
    private final ContainerConfiguration containerConfiguration;
    private final long refreshDelayMillis = d_2.o(4, e_2.SECONDS);
    private final Object placeholder;
    private final Runnable refreshRunnable;
    private h_2 lifecycle;
    private Handler handler;
    private View inHouseView;
    private View divider;
    private DebugBannerStatusView debugStatusView;
    private i_2.a_2 impressionTimestamp;
    private final androidx.lifecycle.d_2 lifecycleObserver;

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }
    }

    private final void markPaused() {
        adShown = true;
    }

    private final void markResumed() {
    }

    /**
     * Rotation runs only with the debug menu's test cross-promo banner option. The runnable is
     * first posted after 3000 ms and then reposts itself.
     */
    private final void scheduleRefresh() {
        if (DebugMenu.isEnabled2() && DebugMenu.isTestCrossPromoBanner2()) {
            Handler handler = new Handler(Looper.getMainLooper());
            this.handler = handler;
            handler.postDelayed(this.refreshRunnable, 3000L);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        n_2 owner = P_2.a(this);
        // Without a lifecycle owner this stays null, and no pause or resume is observed.
        this.lifecycle = owner != null ? owner.getLifecycle() : null;
        h_2 lifecycle = this.lifecycle;
        if (lifecycle != null) {
            lifecycle.a(this.lifecycleObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        h_2 lifecycle = this.lifecycle;
        if (lifecycle != null) {
            lifecycle.d(this.lifecycleObserver);
        }
        // Detaching removes the observer and every pending callback on the handler. This ends the
        // refresh loop, because the runnable reposts only through that handler.
        this.lifecycle = null;
        this.inHouseView = null;
        this.divider = null;
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View.MeasureSpec.getSize(widthMeasureSpec);
        Context context = getContext();
        m_2.e(context, "getContext(...)");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public BannerAdContainer(Activity activity, BannerConfiguration bannerConfiguration) {
        this(activity, null, bannerConfiguration, null, null, 26, null);
        m_2.f(activity, "activity");
        m_2.f(bannerConfiguration, "bannerConfiguration");
    }

    public BannerAdContainer(Activity activity, Context context, BannerConfiguration bannerConfiguration) {
        this(activity, context, bannerConfiguration, null, null, 24, null);
        m_2.f(activity, "activity");
        m_2.f(context, "context");
        m_2.f(bannerConfiguration, "bannerConfiguration");
    }

    public BannerAdContainer(Activity activity, Context context, BannerConfiguration bannerConfiguration, InHouseBannerProvider inHouseConfiguration) {
        this(activity, context, bannerConfiguration, inHouseConfiguration, null, 16, null);
        m_2.f(activity, "activity");
        m_2.f(context, "context");
        m_2.f(bannerConfiguration, "bannerConfiguration");
        m_2.f(inHouseConfiguration, "inHouseConfiguration");
    }

    public BannerAdContainer(final Activity activity, final Context context, BannerConfiguration bannerConfiguration, InHouseBannerProvider inHouseConfiguration, ContainerConfiguration containerConfiguration) {
        super(context);
        m_2.f(activity, "activity");
        m_2.f(context, "context");
        m_2.f(bannerConfiguration, "bannerConfiguration");
        m_2.f(inHouseConfiguration, "inHouseConfiguration");
        m_2.f(containerConfiguration, "containerConfiguration");
        this.activity = activity;
        this.inHouseConfiguration = inHouseConfiguration;
        this.containerConfiguration = containerConfiguration;
        // Swaps the banner: removes the current view, asks the provider for a new one (which may
        // be null), then reposts itself after 3000 ms while the handler is non-null.
        this.refreshRunnable = new Runnable() {
            @Override
            public void run() {

                View view = inHouseView;
                if (view != null) {
                    removeView(view);
                }
                inHouseView = null;

                View inHouseView2 = inHouseConfiguration.createView(activity, context, BannerAdContainer.this);

                if (inHouseView2 != null) {
                    // -1 is MATCH_PARENT. The margin keeps the banner clear of a divider on the
                    // same edge.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                    BannerPosition position = containerConfiguration.getPosition();
                    int margin;

                    // There is no default branch, so any position other than TOP or BOTTOM leaves
                    // both margins at zero.
                    switch (position) {
                        case TOP:
                            margin = containerConfiguration.getDividerHeight();
                            layoutParams.topMargin = margin;
                            break;
                        case BOTTOM:
                            margin = containerConfiguration.getDividerHeight();
                            layoutParams.bottomMargin = margin;
                    }
                    // Index 0 is drawn first in a FrameLayout, so the divider and debug overlay
                    // stay on top of the banner.
                    addView(inHouseView2, 0, layoutParams);
                }

                inHouseView = inHouseView2;
                Handler handler2 = handler;
                if (handler2 != null) {
                    handler2.postDelayed(this, 3000L);
                }
            }
        };
        setBackgroundColor(containerConfiguration.getBackgroundColor());
        // The divider is added only when its height is positive.
        if (containerConfiguration.getDividerHeight() > 0) {
            View view = new View(context);
            view.setBackgroundColor(containerConfiguration.getDividerColor());
            FrameLayout.LayoutParams layoutParams
                    = new FrameLayout.LayoutParams(-1, containerConfiguration.getDividerHeight());
            BannerPosition position = containerConfiguration.getPosition();
            int gravity;
            switch (position) {
                case TOP:
                    // 48 is Gravity.TOP and 80 is Gravity.BOTTOM.
                    gravity = 48;
                    layoutParams.gravity = gravity;
                    break;
                case BOTTOM:
                    gravity = 80;
                    layoutParams.gravity = gravity;
                    break;
                default:
                    // Unlike the margin switches, an unknown position here makes construction
                    // fail.
                    throw new NoWhenBranchMatchedException();
            }

            addView(view, layoutParams);
            this.divider = view;
        }

        // The overlay is added before the banner, but the banner goes in at index 0, so the
        // overlay is drawn above it.
        if (DebugSettings.getInstance().isDebugEnabled()) {
            DebugBannerStatusView debugBannerStatusView = new DebugBannerStatusView(context);
            this.debugStatusView = debugBannerStatusView;
            addView(debugBannerStatusView, new FrameLayout.LayoutParams(-1, -1));
        }
        // The initial banner uses the same layout as a refresh. Only this path also plays the
        // entry animation, updates the debug status and records impressionTimestamp.
        View inHouseView = inHouseConfiguration.createView(activity, context, this);
        if (inHouseView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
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
            inHouseView.startAnimation(AnimationUtils.loadAnimation(context, AnimationIds.inHouseBannerAnimation));
            DebugBannerStatusView debugBannerStatusView2 = this.debugStatusView;
            if (debugBannerStatusView2 != null) {
                debugBannerStatusView2.updateStatus(DebugBannerStatusView.State.SHOWING, "InHouse");
            }
            this.impressionTimestamp = i_2.a_2.k(i_2.a.a());
        }
        this.inHouseView = inHouseView;
        scheduleRefresh();
        // Attached on window attach and removed on detach. Its f callback sets the shared adShown
        // flag through markPaused.
        this.lifecycleObserver = new androidx.lifecycle.d_2() {
            @Override
            public void a(n_2 owner) {
                m_2.f(owner, "owner");
                c_2.d(this, owner);
                markResumed();
            }

            @Override
            public void f(n_2 owner) {
                m_2.f(owner, "owner");
                c_2.c(this, owner);
                markPaused();
            }
        };
        this.placeholder = new Object() {
        };
    }

    public BannerAdContainer(Activity activity, Context context, BannerConfiguration bannerConfiguration, InHouseBannerProvider inHouseConfiguration, ContainerConfiguration containerConfiguration, int mask, g_2 marker) {
        // mask bits choose defaults: 2 uses activity as the context, 8 uses the NONE provider, 16
        // uses a default ContainerConfiguration. For example, 26 = 2+8+16, 24 = 8+16, and 16 sets
        // only the configuration.
        this(activity, (mask & 2) != 0 ? activity : context, bannerConfiguration, (mask & 8) != 0 ? InHouseBannerProvider.Companion.getNONE() : inHouseConfiguration, (mask & 16) != 0 ? new ContainerConfiguration(0, 0, 0, null, 15, null) : containerConfiguration);
    }

    /**
     * Static accessors that expose private state to code outside this class.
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
