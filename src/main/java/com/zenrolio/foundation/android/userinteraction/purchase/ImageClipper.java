/*
 * FrameLayout that erases a curved region along its bottom edge after drawing its children.
 * onLayout rebuilds one Path from the current size, and dispatchDraw paints that path with a
 * clearing paint over the children, so the parts below the curve become transparent.
 */
package com.zenrolio.foundation.android.userinteraction.purchase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

public final class ImageClipper extends FrameLayout {
    public static final Companion Companion;

    private final Paint paint;

    private Path path;

    public ImageClipper(Context context) {
        this(context, null, 0);
    }

    public ImageClipper(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ImageClipper(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.path = new Path();
        // Under CLEAR the colour is ignored; only the path's coverage matters.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(context, android.R.color.white));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.paint = paint;
        // Drawing into this view's own software layer lets CLEAR make pixels transparent.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    static {
        Companion = new Companion();
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super so the clearing covers the children instead of being painted over by
        // them.
        canvas.drawPath(this.path, this.paint);
    }

    // Builds a curved bottom edge that is cleared over the drawn children
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Path path = this.path;
        path.reset();
        // h is 15% of the height. Example: a 400 by 200 view gives h = 30, so the curve starts at
        // y = 170 on both sides and dips to the bottom, y = 200, at x = 200, with control points
        // at x = 100 and 300.
        float b = getHeight(), w = getWidth(), h = b * 0.15F;
        // On an empty path setLastPoint sets the start point, and filling the path closes it along
        // the bottom edge.
        path.setLastPoint(0.0F, b);
        path.lineTo(0.0F, b - h);
        float x0 = w / 4.0F;
        path.quadTo(x0, b, getWidth() * 0.5F, b);
        path.quadTo(w - x0, b, w, b - h);
        path.lineTo(w, b);
    }

    public static final class Companion {
        private Companion() {}
    }
}
