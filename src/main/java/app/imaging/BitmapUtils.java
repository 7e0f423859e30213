package app.imaging;

import diagnostics.EventDetails;

import logging.Platform;

import R5.m_2;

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

    private BitmapUtils() {
    }

    /**
     * Returns null when the asset cannot be opened or decoded; an IOException is logged, not
     * thrown.
     */
    public final Bitmap loadAsset(Context context, String filePath) {
        Bitmap bitmap = null;
        m_2.f(context, "context");
        m_2.f(filePath, "filePath");
        try {
            InputStream open = context.getAssets().open(filePath);
            m_2.e(open, "open(...)");
            bitmap = BitmapFactory.decodeStream(open);
        } catch (IOException e) {
            Platform.getInstance().getLogger().logError(e);
        }
        return bitmap;
    }

    /**
     * Cuts a full-width window whose height is width / aspectRatio and whose bottom edge sits
     * cropBottomPx above the bitmap's bottom. Example: a 1000x2000 bitmap with aspectRatio 2 and
     * cropBottomPx 100 gives height 500 and top 1400.
     */
    public final Bitmap cropBottom(Bitmap bitmap, int cropBottomPx, float aspectRatio) {
        m_2.f(bitmap, "bitmap");
        int width = bitmap.getWidth();
        int height = (int) (width / aspectRatio);
        int top = bitmap.getHeight() - height - cropBottomPx;
        // A window that doesn't fit is pinned to the top edge. If it is still taller than the
        // bitmap, createBitmap throws and the original bitmap is returned.
        if (top < 0) {
            Platform.getInstance().getLogger().logEvent("AF-330", EventDetails.create("The y coordinate < 0", 0));
            top = 0;
        }
        try {
            Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, top, width, height);
            m_2.e(createBitmap, "createBitmap(...)");
            return createBitmap;
        } catch (IllegalArgumentException e) {
            Platform.getInstance().getLogger().logError(e);
            return bitmap;
        }
    }

    /**
     * Draws a rounded rectangle as a mask, then keeps the source pixels only inside it. ARGB_8888
     * lets the cut-off corners stay transparent.
     */
    public final Bitmap roundCorners(Bitmap bitmap, float cornerRadius) {
        m_2.f(bitmap, "bitmap");
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        m_2.e(createBitmap, "createBitmap(...)");
        Canvas canvas = new Canvas(createBitmap);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, so the curved edges are smoothed.
        Paint paint = new Paint(1);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), cornerRadius, cornerRadius, paint);
        // This must be set after the mask is drawn. SRC_IN keeps the bitmap only where the mask is
        // already opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return createBitmap;
    }
}
