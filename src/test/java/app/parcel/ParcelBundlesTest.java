/*
 * Checks ParcelBundles storing a VersionedParcelable (an IconCompat) in a Bundle and reading it
 * back, after the bundle has passed through a Parcel. It also checks that a missing key, a value
 * of another type or a nested Bundle holding something else all read as null.
 */
package app.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import androidx.core.graphics.drawable.IconCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelBundlesTest {

    /**
     * Marshals the bundle and reads it from the start of the parcel with the test's class loader,
     * so the read works on copied data rather than the original objects. The parcel is recycled
     * once read.
     */
    private static Bundle throughParcel(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(ParcelBundlesTest.class.getClassLoader());
        parcel.recycle();
        return read;
    }

    @Test
    public void versionedParcelableSurvivesAParcelledBundle() {
        Bundle bundle = new Bundle();
        ParcelBundles.writeToBundle(bundle, "icon", IconCompat.createWithContentUri("content://icons/1"));
        IconCompat icon = ParcelBundles.readFromBundle(throughParcel(bundle), "icon");
        assertEquals(Uri.parse("content://icons/1"), icon.getUri());
    }

    @Test
    public void missingKeyOrWrongTypeGivesNull() {
        Bundle bundle = new Bundle();
        bundle.putString("text", "not a bundle");
        Bundle wrongWrapper = new Bundle();
        // A nested Bundle holding a Uri under some other key is not an icon written by
        // writeToBundle.
        wrongWrapper.putParcelable("a", Uri.parse("content://x"));
        bundle.putParcelable("wrapper", wrongWrapper);
        assertNull(ParcelBundles.readFromBundle(bundle, "missing"));
        assertNull(ParcelBundles.readFromBundle(bundle, "text"));
        assertNull(ParcelBundles.readFromBundle(bundle, "wrapper"));
    }
}
