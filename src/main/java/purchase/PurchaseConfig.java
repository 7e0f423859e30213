/*
 * An immutable, parcelable bundle of the purchase screen's settings, read through plain getters.
 * writeToParcel writes the product through its own writeToParcel and then each field in
 * declaration order, and CREATOR reads them back in that same order into the constructor, so the
 * two must change together: moving one write without its read shifts every later value into the
 * wrong field.
 */
package purchase;

import android.os.Parcel;
import android.os.Parcelable;

import purchases.InAppProduct;

/**
 * What the purchase screen shows and sells: the product, where the screen was opened from
 * (placement), its themes, the optional second feature item and the last item's text (blank: the
 * default text with the app name), and whether taps vibrate and click.
 */
public final class PurchaseConfig implements Parcelable {
    private final InAppProduct product;
    private final String placement;
    private final int themeResId;
    private final boolean darkTheme;
    private final String secondItemTitle;
    private final String secondItemDescription;
    private final String lastItemDescription;
    private final int appNameResId;
    private final boolean vibrationEnabled;
    private final boolean soundEnabled;
    private final int errorDialogThemeResId;

    /**
     * Strings are stored as given, null included; Parcel's writeString and readString carry null
     * through.
     */
    public PurchaseConfig(InAppProduct product, String placement, int themeResId, boolean darkTheme, String secondItemTitle,
            String secondItemDescription, String lastItemDescription, int appNameResId, boolean vibrationEnabled,
            boolean soundEnabled, int errorDialogThemeResId) {
        this.product = product;
        this.placement = placement;
        this.themeResId = themeResId;
        this.darkTheme = darkTheme;
        this.secondItemTitle = secondItemTitle;
        this.secondItemDescription = secondItemDescription;
        this.lastItemDescription = lastItemDescription;
        this.appNameResId = appNameResId;
        this.vibrationEnabled = vibrationEnabled;
        this.soundEnabled = soundEnabled;
        this.errorDialogThemeResId = errorDialogThemeResId;
    }

    public InAppProduct getProduct() {
        return product;
    }

    public String getPlacement() {
        return placement;
    }

    public int getThemeResId() {
        return themeResId;
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public String getSecondItemTitle() {
        return secondItemTitle;
    }

    public String getSecondItemDescription() {
        return secondItemDescription;
    }

    public String getLastItemDescription() {
        return lastItemDescription;
    }

    public int getAppNameResId() {
        return appNameResId;
    }

    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public int getErrorDialogThemeResId() {
        return errorDialogThemeResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The product goes first because CREATOR starts by handing the parcel to
        // InAppProduct.CREATOR, which reads back exactly the string and int that InAppProduct
        // wrote.
        product.writeToParcel(dest, flags);
        dest.writeString(placement);
        dest.writeInt(themeResId);
        // Booleans travel as ints: true as 1, false as 0, and the reader treats any non-zero value
        // as true.
        dest.writeInt(darkTheme ? 1 : 0);
        dest.writeString(secondItemTitle);
        dest.writeString(secondItemDescription);
        dest.writeString(lastItemDescription);
        dest.writeInt(appNameResId);
        dest.writeInt(vibrationEnabled ? 1 : 0);
        dest.writeInt(soundEnabled ? 1 : 0);
        dest.writeInt(errorDialogThemeResId);
    }

    public static final Creator<PurchaseConfig> CREATOR = new Creator<PurchaseConfig>() {
        @Override
        public PurchaseConfig createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the reads run in write order; for example
            // the first readInt is themeResId and the second, compared with 0, becomes darkTheme.
            return new PurchaseConfig(InAppProduct.CREATOR.createFromParcel(source), source.readString(), source.readInt(),
                    source.readInt() != 0, source.readString(), source.readString(), source.readString(), source.readInt(),
                    source.readInt() != 0, source.readInt() != 0, source.readInt());
        }

        @Override
        public PurchaseConfig[] newArray(int size) {
            // Sized array for the Parcelable framework; its entries start null.
            return new PurchaseConfig[size];
        }
    };
}
