/*
 * Stores a VersionedParcelable in a Bundle and reads it back. writeToBundle wraps the object in a
 * ParcelImpl, puts that in an inner Bundle under "a", and puts the inner Bundle under the caller's
 * key. readFromBundle undoes these two levels, so values must be written in this layout to be read
 * back.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;
import androidx.versionedparcelable.VersionedParcelable;

public class ParcelBundles {

    public static <T extends VersionedParcelable> T fromParcel(Parcelable parcelable) {
        if (parcelable instanceof ParcelImpl) {
            return ((ParcelImpl) parcelable).getVersionedParcel();
        }
        throw new IllegalArgumentException("Invalid parcel");
    }

    public static <T extends VersionedParcelable> T readFromBundle(Bundle bundle, String key) {
        try {
            // A missing key gives null. A value that is not a Bundle throws ClassCastException,
            // which the catch below turns into null.
            Bundle wrapper = (Bundle) bundle.getParcelable(key);
            if (wrapper == null) {
                return null;
            }
            // The class loader is set before the nested read so unparcelling can resolve
            // ParcelImpl.
            wrapper.setClassLoader(ParcelBundles.class.getClassLoader());
            return fromParcel(wrapper.getParcelable("a"));
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    public static void writeToBundle(Bundle bundle, String key, VersionedParcelable versionedParcelable) {
        // A null object writes nothing, so any existing entry under the key is left as it was.
        if (versionedParcelable == null) {
            return;
        }
        Bundle wrapper = new Bundle();
        wrapper.putParcelable("a", toParcel(versionedParcelable));
        bundle.putParcelable(key, wrapper);
    }

    public static Parcelable toParcel(VersionedParcelable versionedParcelable) {
        return new ParcelImpl(versionedParcelable);
    }

    private ParcelBundles() {
    }
}
