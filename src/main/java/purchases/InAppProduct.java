/*
 * A parcelable product known by its sku, with RemoveAds as the one subclass here. The parcel holds
 * the sku and then a flag: 1 when the object is a RemoveAds, 0 otherwise.
 */
package purchases;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A one-time in-app product. RemoveAds is the product that removes the ads.
 */
public class InAppProduct implements Product, Parcelable {
    private final String sku;

    public InAppProduct(String sku) {
        this.sku = sku;
    }

    @Override
    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so a RemoveAds with sku x prints RemoveAds(x).
        return getClass().getSimpleName() + "(" + sku + ")";
    }

    public static final class RemoveAds extends InAppProduct {
        public RemoveAds(String sku) {
            super(sku);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sku);
        dest.writeInt(this instanceof RemoveAds ? 1 : 0);
    }

    public static final Creator<InAppProduct> CREATOR = new Creator<InAppProduct>() {
        @Override
        public InAppProduct createFromParcel(Parcel source) {
            String sku = source.readString();
            // The flag restores the class: a RemoveAds written as 1 comes back as RemoveAds, and
            // any other object, subclass or not, comes back as a plain InAppProduct.
            return source.readInt() == 1 ? new RemoveAds(sku) : new InAppProduct(sku);
        }

        @Override
        public InAppProduct[] newArray(int size) {
            return new InAppProduct[size];
        }
    };
}
