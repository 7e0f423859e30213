package com.zenrolio.foundation.android.advertising.banner;

import R5.m_2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the in-house banner view. Returning null means no banner, and the container then skips
 * the animation, status update and impression timestamp.
 */
public interface InHouseBannerProvider {

    static final Companion Companion = InHouseBannerProvider.Companion.INSTANCE;

    View createView(Activity activity, Context context, ViewGroup parent);

    static final class Companion {

        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Always returns null, so a container using it shows no in-house view. It is the provider
         * chosen when mask bit 8 is set.
         */
        private static final InHouseBannerProvider NONE = new InHouseBannerProvider() {
            @Override
            public View createView(Activity activity, Context context, ViewGroup parent) {
                m_2.f(activity, "activity");
                m_2.f(context, "context");
                m_2.f(parent, "parent");
                return null;
            }
        };

        public final InHouseBannerProvider getNONE() {
            return NONE;
        }
    }
}
