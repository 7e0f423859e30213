/*
 * Tests BitmapUtils' crop, corner rounding and asset loading. Native graphics mode is used so that
 * pixels read back show what was really drawn. Each bitmap comes from rows, whose red channel
 * gives the source row of any pixel in a result.
 */
package app.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    /** Each row's colour is its y, so a crop tells where it was cut from. */
    private static Bitmap rows(int width, int height) {
        // The red channel takes values 0 to 255, so heights up to 256 keep every row's colour
        // distinct; the tests use at most 200.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, Color.rgb(y, 0, 0));
            }
        }
        return bitmap;
    }

    @Test
    public void cropBottomCutsAWindowAboveTheBottomPinnedToTheTop() {
        // Width 100 at ratio 2 gives a window 50 rows high. It ends 10 rows above the bottom of
        // the 200-row image, so it covers rows 140 to 189.
        Bitmap window = BitmapUtils.INSTANCE.cropBottom(rows(100, 200), 10, 2f);
        assertEquals(50, window.getHeight());
        assertEquals(140, Color.red(window.getPixel(0, 0)));
        assertEquals(189, Color.red(window.getPixel(99, 49)));

        // In a 100-row image the window would start at 100 - 80 - 50 = -30, so it is pinned to row
        // 0 and keeps its 50 rows.
        Bitmap pinned = BitmapUtils.INSTANCE.cropBottom(rows(100, 100), 80, 2f);
        assertEquals(0, Color.red(pinned.getPixel(0, 0)));
        assertEquals(50, pinned.getHeight());

        Bitmap tooTall = rows(100, 100);
        // At ratio 0.5 the window would be 200 rows high, taller than the image, so the bitmap
        // passed in is returned as is.
        assertSame(tooTall, BitmapUtils.INSTANCE.cropBottom(tooTall, 0, 0.5f));
    }

    @Test
    public void roundCornersLeavesTheCornersTransparent() {
        // With radius 20, the corner pixels end up fully transparent while the centre keeps its
        // colour.
        Bitmap round = BitmapUtils.INSTANCE.roundCorners(rows(100, 100), 20f);
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(0, Color.alpha(round.getPixel(99, 99)));
        assertEquals(Color.rgb(50, 0, 0), round.getPixel(50, 50));
    }

    @Test
    public void missingAssetGivesNull() {
        assertNull(BitmapUtils.INSTANCE.loadAsset(ApplicationProvider.getApplicationContext(), "missing.png"));
    }
}
