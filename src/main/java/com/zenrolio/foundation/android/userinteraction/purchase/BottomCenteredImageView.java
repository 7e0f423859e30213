/*
 * ImageView that scales its drawable uniformly to fit the padded area and places it centred
 * horizontally and flush with the bottom, using the MATRIX scale type. The constructor either
 * computes the image matrix right away, when the view is already laid out with no layout pending,
 * or registers a layout listener that recomputes it after every layout. Both branches run the same
 * calculation, and a null drawable sets a null matrix.
 */
package com.zenrolio.foundation.android.userinteraction.purchase;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.MatrixKt;
import androidx.core.view.ViewCompat;

import kotlin.ranges.RangesKt;

public final class BottomCenteredImageView extends AppCompatImageView {
    public BottomCenteredImageView(Context context) {
        this(context, null, 0);
    }

    public BottomCenteredImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BottomCenteredImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setScaleType(ImageView.ScaleType.MATRIX);
        // The drawable is scaled to fit, centered horizontally and aligned to the bottom, again
        // on every layout, so a later drawable or size is placed too.
        if (!ViewCompat.isLaidOut(this) || isLayoutRequested()) {
            addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    Drawable drawable = BottomCenteredImageView.this.getDrawable();
                    Matrix matrix;
                    if (drawable != null) {
                        float availableWidth = BottomCenteredImageView.this.getWidth() - (BottomCenteredImageView.this.getPaddingLeft() + BottomCenteredImageView.this.getPaddingRight());
                        float availableHeight = BottomCenteredImageView.this.getHeight() - (BottomCenteredImageView.this.getPaddingTop() + BottomCenteredImageView.this.getPaddingBottom());
                        // Taking the smaller ratio keeps the whole drawable inside the area.
                        // Example: a 100 by 50 drawable in a 300 by 300 area gives ratios 3 and 6,
                        // so the scale is 3 and the image becomes 300 by 150.
                        float scale = Math.min(availableWidth / drawable.getIntrinsicWidth(), availableHeight / drawable.getIntrinsicHeight());
                        // Continuing the example, dy is 300 minus 150, so 150, which pushes the
                        // image to the bottom, and dx is (300 - 300) / 2 = 0; negative leftovers
                        // are clamped to 0.
                        float dy = RangesKt.coerceAtLeast(availableHeight - drawable.getIntrinsicHeight() * scale, 0.0F);
                        Matrix translation = MatrixKt.translationMatrix(RangesKt.coerceAtLeast(availableWidth - drawable.getIntrinsicWidth() * scale, 0.0F) / 2.0F, dy);
                        Matrix scaling = MatrixKt.scaleMatrix(scale, scale);
                        // preConcat applies the scale before the translation, so the offsets stay
                        // in view pixels and are not scaled again.
                        matrix = new Matrix(translation);
                        matrix.preConcat(scaling);
                    } else {
                        matrix = null;
                    }
                    BottomCenteredImageView.this.setImageMatrix(matrix);
                }
            });
        } else {
            // The same calculation as the listener, run once now; this branch adds no listener.
            Drawable drawable = getDrawable();
            Matrix matrix;
            if (drawable != null) {
                float availableWidth = getWidth() - (getPaddingLeft() + getPaddingRight());
                float availableHeight = getHeight() - (getPaddingTop() + getPaddingBottom());
                float scale = Math.min(availableWidth / drawable.getIntrinsicWidth(), availableHeight / drawable.getIntrinsicHeight());
                float dy = RangesKt.coerceAtLeast(availableHeight - drawable.getIntrinsicHeight() * scale, 0.0F);
                Matrix translation = MatrixKt.translationMatrix(RangesKt.coerceAtLeast(availableWidth - drawable.getIntrinsicWidth() * scale, 0.0F) / 2.0F, dy);
                Matrix scaling = MatrixKt.scaleMatrix(scale, scale);
                matrix = new Matrix(translation);
                matrix.preConcat(scaling);
            } else {
                matrix = null;
            }
            setImageMatrix(matrix);
        }
    }
}
