/*
 * Bitmap helpers reached through INSTANCE: decode an asset, cut a band of a given aspect ratio
 * from near the bottom, and mask the corners into a rounded shape. loadAsset and cropBottom log
 * failures through the shared logger instead of throwing.
 */
package app.imaging;

import kotlin.jvm.internal.Intrinsics;

import logging.Logger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {
    public static final BitmapUtils INSTANCE = new BitmapUtils();
    private static final Logger logger = Logger.get("BitmapUtils");

    private BitmapUtils() {
    }

    public final Bitmap loadAsset(Context context, String filePath) {
        Bitmap bitmap = null;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        // The stream closes in every case. An IOException yields null, and BitmapFactory also
        // returns null for undecodable data.
        try (InputStream stream = context.getAssets().open(filePath)) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            logger.error("Failed to load asset " + filePath, e);
        }
        return bitmap;
    }

    public final Bitmap cropBottom(Bitmap bitmap, int cropBottomPx, float aspectRatio) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        int width = bitmap.getWidth();
        // Example: a 1000x2000 bitmap with ratio 2.0 and cropBottomPx 100 gives height 500 and top
        // 1400, keeping rows 1400 to 1899.
        int height = (int) (width / aspectRatio);
        int top = bitmap.getHeight() - height - cropBottomPx;
        // When the band plus the bottom margin exceed the bitmap, the band starts at the top
        // instead.
        if (top < 0) {
            logger.info("AF-330: The y coordinate < 0");
            top = 0;
        }
        try {
            return Bitmap.createBitmap(bitmap, 0, top, width, height);
        } catch (IllegalArgumentException e) {
            logger.error("Failed to crop bitmap", e);
            return bitmap;
        }
    }

    public final Bitmap roundCorners(Bitmap bitmap, float cornerRadius) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Anti-aliasing smooths the curved edges.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), cornerRadius, cornerRadius, paint);
        // SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the corners of
        // the new ARGB_8888 output stay transparent and the input bitmap is untouched.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
