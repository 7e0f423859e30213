/*
 * Holds the immutable settings for the rating prompt and carries them between Android components
 * as a Parcelable. Values enter through the Builder, which fills defaults, or through copy and
 * copy$default, which build a new instance from changed arguments. writeToParcel and
 * Creator.createFromParcel must handle the fields in the same order and encoding, because the
 * parcel holds no field names. equals, hashCode and toString cover all fourteen fields, so two
 * configs are equal only when every field matches.
 */
package app.rating;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import kotlinx.parcelize.Parcelize;

import purchase.PurchaseConfig;
import app.resources.RatingStyles;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

@Parcelize
public final class RatingConfig implements Parcelable {
    /**
     * Android looks up this field by the name CREATOR when it unparcels the object, so it must
     * stay public and static.
     */
    public static final Parcelable.Creator<RatingConfig> CREATOR = new Creator();
    /**
     * Written with writeParcelable; hashCode calls its hashCode without a null check, so it must
     * not be null.
     */
    private final Intent storeIntent;
    private final int styleResId;
    /**
     * May be null; writeToParcel writes a presence flag before it so that a null can be restored.
     */
    private final PurchaseConfig purchaseInput;
    private final boolean showAlways;
    /**
     * Shared by reference, not copied. hashCode dereferences it, so it must not be null; the
     * Builder sets it to an empty list by default.
     */
    private final List<String> emailParams;
    /**
     * The Builder sets this to 5 by default.
     */
    private final int minRatingToRedirectToStore;
    private final boolean fiveStarOnly;
    private final boolean isDarkTheme;
    private final boolean forcePortraitOrientation;
    private final boolean isVibrationEnabled;
    private final boolean isSoundEnabled;
    private final boolean openEmailDirectly;
    /**
     * May be null. RatingDecider's default RatingStorage uses it as the settings name, and a null
     * name selects the application settings directly.
     */
    private final String persistenceScope;
    private final boolean bottomSheetLayout;

    public RatingConfig(Intent storeIntent, int styleResId, PurchaseConfig purchaseInput, boolean showAlways,
            List<String> emailParams, int minRatingToRedirectToStore, boolean fiveStarOnly, boolean isDarkTheme,
            boolean forcePortraitOrientation, boolean isVibrationEnabled, boolean isSoundEnabled,
            boolean openEmailDirectly, String persistenceScope, boolean bottomSheetLayout) {
        // Each argument is stored as given, with no validation and no copying.
        this.storeIntent = storeIntent;
        this.styleResId = styleResId;
        this.purchaseInput = purchaseInput;
        this.showAlways = showAlways;
        this.emailParams = emailParams;
        this.minRatingToRedirectToStore = minRatingToRedirectToStore;
        this.fiveStarOnly = fiveStarOnly;
        this.isDarkTheme = isDarkTheme;
        this.forcePortraitOrientation = forcePortraitOrientation;
        this.isVibrationEnabled = isVibrationEnabled;
        this.isSoundEnabled = isSoundEnabled;
        this.openEmailDirectly = openEmailDirectly;
        this.persistenceScope = persistenceScope;
        this.bottomSheetLayout = bottomSheetLayout;
    }

    // Bits of mask mark the arguments that keep the values of config.
    public static RatingConfig copy$default(RatingConfig config, Intent storeIntent, int styleResId,
            PurchaseConfig purchaseInput, boolean showAlways, List<String> emailParams, int minRatingToRedirectToStore,
            boolean fiveStarOnly, boolean isDarkTheme, boolean forcePortraitOrientation, boolean isVibrationEnabled,
            boolean isSoundEnabled, boolean openEmailDirectly, String persistenceScope, boolean bottomSheetLayout,
            int mask, Object marker) {
        // Example: mask 0x22 keeps styleResId (bit 2) and minRatingToRedirectToStore (bit 0x20)
        // from config and takes every other field from the arguments.
        return config.copy((mask & 1) != 0 ? config.storeIntent : storeIntent,
                (mask & 2) != 0 ? config.styleResId : styleResId,
                (mask & 4) != 0 ? config.purchaseInput : purchaseInput,
                (mask & 8) != 0 ? config.showAlways : showAlways,
                (mask & 0x10) != 0 ? config.emailParams : emailParams,
                (mask & 0x20) != 0 ? config.minRatingToRedirectToStore : minRatingToRedirectToStore,
                (mask & 0x40) != 0 ? config.fiveStarOnly : fiveStarOnly,
                (mask & 0x80) != 0 ? config.isDarkTheme : isDarkTheme,
                (mask & 0x100) != 0 ? config.forcePortraitOrientation : forcePortraitOrientation,
                (mask & 0x200) != 0 ? config.isVibrationEnabled : isVibrationEnabled,
                (mask & 0x400) != 0 ? config.isSoundEnabled : isSoundEnabled,
                (mask & 0x800) != 0 ? config.openEmailDirectly : openEmailDirectly,
                (mask & 0x1000) != 0 ? config.persistenceScope : persistenceScope,
                (mask & 0x2000) != 0 ? config.bottomSheetLayout : bottomSheetLayout);
    }

    public final RatingConfig copy(Intent storeIntent, int styleResId, PurchaseConfig purchaseInput,
            boolean showAlways, List<String> emailParams, int minRatingToRedirectToStore, boolean fiveStarOnly,
            boolean isDarkTheme, boolean forcePortraitOrientation, boolean isVibrationEnabled, boolean isSoundEnabled,
            boolean openEmailDirectly, String persistenceScope, boolean bottomSheetLayout) {
        // The new config holds the same Intent, PurchaseConfig and List objects that the caller
        // passed in.
        return new RatingConfig(storeIntent, styleResId, purchaseInput, showAlways, emailParams,
                minRatingToRedirectToStore, fiveStarOnly, isDarkTheme, forcePortraitOrientation, isVibrationEnabled,
                isSoundEnabled, openEmailDirectly, persistenceScope, bottomSheetLayout);
    }

    public final boolean getBottomSheetLayout() {
        return bottomSheetLayout;
    }

    public final List<String> getEmailParams() {
        return emailParams;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public final boolean getFiveStarOnly() {
        return fiveStarOnly;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RatingConfig)) {
            return false;
        }
        RatingConfig config = (RatingConfig) other;
        // Intrinsics.areEqual treats two nulls as equal and a null against a non-null as unequal,
        // which lets the nullable fields be compared directly.
        if (!Intrinsics.areEqual(storeIntent, config.storeIntent)) {
            return false;
        }
        if (styleResId != config.styleResId) {
            return false;
        }
        if (!Intrinsics.areEqual(purchaseInput, config.purchaseInput)) {
            return false;
        }
        if (showAlways != config.showAlways) {
            return false;
        }
        if (!Intrinsics.areEqual(emailParams, config.emailParams)) {
            return false;
        }
        if (minRatingToRedirectToStore != config.minRatingToRedirectToStore) {
            return false;
        }
        if (fiveStarOnly != config.fiveStarOnly) {
            return false;
        }
        if (isDarkTheme != config.isDarkTheme) {
            return false;
        }
        if (forcePortraitOrientation != config.forcePortraitOrientation) {
            return false;
        }
        if (isVibrationEnabled != config.isVibrationEnabled) {
            return false;
        }
        if (isSoundEnabled != config.isSoundEnabled) {
            return false;
        }
        if (openEmailDirectly != config.openEmailDirectly) {
            return false;
        }
        if (!Intrinsics.areEqual(persistenceScope, config.persistenceScope)) {
            return false;
        }
        return bottomSheetLayout == config.bottomSheetLayout;
    }

    public final boolean getForcePortraitOrientation() {
        return forcePortraitOrientation;
    }

    public final int getMinRatingToRedirectToStore() {
        return minRatingToRedirectToStore;
    }

    public final boolean getOpenEmailDirectly() {
        return openEmailDirectly;
    }

    public final String getPersistenceScope() {
        return persistenceScope;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31. A null purchaseInput or
        // persistenceScope adds 0. Any field added to equals must also be added here, or equal
        // configs could hash differently.
        int result = (storeIntent.hashCode() * 31 + styleResId) * 31;
        PurchaseConfig purchaseInput = this.purchaseInput;
        // At each boolean step, Boolean.hashCode adds 1231 for true and 1237 for false.
        int partial = ((((((((((result + (purchaseInput == null ? 0 : purchaseInput.hashCode())) * 31
                + Boolean.hashCode(showAlways)) * 31 + emailParams.hashCode()) * 31 + minRatingToRedirectToStore) * 31
                + Boolean.hashCode(fiveStarOnly)) * 31 + Boolean.hashCode(isDarkTheme)) * 31
                + Boolean.hashCode(forcePortraitOrientation)) * 31 + Boolean.hashCode(isVibrationEnabled)) * 31
                + Boolean.hashCode(isSoundEnabled)) * 31 + Boolean.hashCode(openEmailDirectly)) * 31;
        String persistenceScope = this.persistenceScope;
        return (partial + (persistenceScope != null ? persistenceScope.hashCode() : 0)) * 31
                + Boolean.hashCode(bottomSheetLayout);
    }

    public final PurchaseConfig getPurchaseInput() {
        return purchaseInput;
    }

    public final boolean getShowAlways() {
        return showAlways;
    }

    public final Intent getStoreIntent() {
        return storeIntent;
    }

    public final int getStyleResId() {
        return styleResId;
    }

    public final boolean isDarkTheme() {
        return isDarkTheme;
    }

    public final boolean isSoundEnabled() {
        return isSoundEnabled;
    }

    public final boolean isVibrationEnabled() {
        return isVibrationEnabled;
    }

    @Override
    public String toString() {
        return "RatingConfig(storeIntent=" + storeIntent + ", styleResId=" + styleResId + ", purchaseInput="
                + purchaseInput + ", showAlways=" + showAlways + ", emailParams=" + emailParams
                + ", minRatingToRedirectToStore=" + minRatingToRedirectToStore + ", fiveStarOnly=" + fiveStarOnly
                + ", isDarkTheme=" + isDarkTheme + ", forcePortraitOrientation=" + forcePortraitOrientation
                + ", isVibrationEnabled=" + isVibrationEnabled + ", isSoundEnabled=" + isSoundEnabled
                + ", openEmailDirectly=" + openEmailDirectly + ", persistenceScope=" + persistenceScope
                + ", bottomSheetLayout=" + bottomSheetLayout + ")";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order here is the wire format. createFromParcel reads in exactly this order,
        // so any change here must be made there as well.
        out.writeParcelable(storeIntent, flags);
        out.writeInt(styleResId);
        PurchaseConfig purchaseInput = this.purchaseInput;
        // A leading 0 or 1 records whether a PurchaseConfig follows, so a null value can be
        // restored.
        if (purchaseInput == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            purchaseInput.writeToParcel(out, flags);
        }
        // Booleans are written as the ints 1 or 0 and read back as value != 0.
        out.writeInt(showAlways ? 1 : 0);
        // writeStringList accepts null, and createStringArrayList reads it back as null.
        out.writeStringList(emailParams);
        out.writeInt(minRatingToRedirectToStore);
        out.writeInt(fiveStarOnly ? 1 : 0);
        out.writeInt(isDarkTheme ? 1 : 0);
        out.writeInt(forcePortraitOrientation ? 1 : 0);
        out.writeInt(isVibrationEnabled ? 1 : 0);
        out.writeInt(isSoundEnabled ? 1 : 0);
        out.writeInt(openEmailDirectly ? 1 : 0);
        // writeString accepts null, so a null persistenceScope survives the round trip.
        out.writeString(persistenceScope);
        out.writeInt(bottomSheetLayout ? 1 : 0);
    }

    /**
     * Collects options before build. Only showAlways and styleResId have setters here, so the
     * other flags stay false and purchaseInput and persistenceScope stay null.
     */
    public static final class Builder {
        private PurchaseConfig purchaseInput;
        private boolean showAlways;
        private boolean fiveStarOnly;
        private boolean isDarkTheme;
        private boolean forcePortraitOrientation;
        private boolean isVibrationEnabled;
        private boolean isSoundEnabled;
        private boolean openEmailDirectly;
        private String persistenceScope;
        private boolean bottomSheetLayout;
        private final Intent storeIntent;
        private int styleResId;
        private List<String> emailParams;
        private int minRatingToRedirectToStore;

        public Builder(Intent storeIntent) {
            this.storeIntent = storeIntent;
            // Defaults: the theme RatingStyles.ratingTheme, no email params, and a store threshold
            // of 5.
            styleResId = RatingStyles.ratingTheme;
            emailParams = CollectionsKt.emptyList();
            minRatingToRedirectToStore = 5;
        }

        public final RatingConfig build() {
            // Each call makes a new instance from the builder's current values, so the builder can
            // be changed and reused; emailParams is shared between the built configs.
            return new RatingConfig(storeIntent, styleResId, purchaseInput, showAlways, emailParams,
                    minRatingToRedirectToStore, fiveStarOnly, isDarkTheme, forcePortraitOrientation,
                    isVibrationEnabled, isSoundEnabled, openEmailDirectly, persistenceScope, bottomSheetLayout);
        }

        /**
         * Returns this so that setter calls can be chained.
         */
        public final Builder setShowAlways(boolean showAlways) {
            this.showAlways = showAlways;
            return this;
        }

        public final Builder setStyleResId(int styleResId) {
            this.styleResId = styleResId;
            return this;
        }
    }

    public static final class Creator implements android.os.Parcelable.Creator<RatingConfig> {
        @Override
        public final RatingConfig createFromParcel(Parcel parcel) {
            // Java evaluates constructor arguments left to right, so the reads follow
            // writeToParcel's order. The int read before PurchaseConfig is its presence flag,
            // where 0 means null. Reordering any argument shifts every later read.
            return new RatingConfig((Intent) parcel.readParcelable(RatingConfig.class.getClassLoader()),
                    parcel.readInt(),
                    parcel.readInt() == 0 ? null : PurchaseConfig.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0, parcel.createStringArrayList(), parcel.readInt(), parcel.readInt() != 0,
                    parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0,
                    parcel.readInt() != 0, parcel.readString(), parcel.readInt() != 0);
        }

        @Override
        public final RatingConfig[] newArray(int size) {
            // Creates a typed array for Parcelable; its elements start as null.
            return new RatingConfig[size];
        }
    }
}
