/*
 * Supplies the banner view for BannerAdContainer, which treats a null result as no banner; NONE is
 * the built-in provider, which returns null after checking its arguments.
 */
package com.zenrolio.foundation.android.advertising.banner;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface InHouseBannerProvider {

    static final Companion Companion = InHouseBannerProvider.Companion.INSTANCE;

    /**
     * Called once at construction and again on each debug refresh, with the container passed as
     * the parent; the container adds the returned view itself.
     */
    View createView(Activity activity, Context context, ViewGroup parent);

    static final class Companion {

        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        private static final InHouseBannerProvider NONE = new InHouseBannerProvider() {
            @Override
            public View createView(Activity activity, Context context, ViewGroup parent) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(parent, "parent");
                return null;
            }
        };

        public final InHouseBannerProvider getNONE() {
            return NONE;
        }
    }
}
