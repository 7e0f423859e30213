package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.zenrolio.foundation.android.R;

/**
 * Builds a themed Context for a view. The themeOverlay style, taken from the attributes or the
 * default style, becomes the base of a ContextThemeWrapper, and the view's own theme attribute is
 * then applied on top. Each reader fetches a small attribute set and recycles the TypedArray
 * immediately.
 */
public class ThemeOverlayHelper {
    private static final int[] THEME_ATTRS = {android.R.attr.theme, R.attr.theme};
    private static final int[] THEME_OVERLAY_ATTRS = {R.attr.themeOverlay};

    /**
     * android:theme wins. R.attr.theme is used only when android:theme resolves to 0.
     */
    private static int getThemeResId(Context context, AttributeSet attributeSet) {
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, THEME_ATTRS);
        int resourceId = attributes.getResourceId(0, 0);
        int fallbackResourceId = attributes.getResourceId(1, 0);
        attributes.recycle();
        return resourceId == 0 ? fallbackResourceId : resourceId;
    }

    /**
     * defStyleAttr and defStyleRes let the overlay come from a default style when the XML
     * attributes do not set it.
     */
    private static int getStyleResId(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, THEME_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int resourceId = attributes.getResourceId(0, 0);
        attributes.recycle();
        return resourceId;
    }

    public static Context wrapWithThemeOverlay(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        int styleResId = getStyleResId(context, attributeSet, defStyleAttr, defStyleRes);
        boolean alreadyWrapped = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == styleResId;
        // No overlay, or a context already wrapped with this same overlay, returns the input
        // unchanged so wrappers do not stack.
        if (styleResId == 0 || alreadyWrapped) {
            return context;
        }
        Context themedContext = new ContextThemeWrapper(context, styleResId);
        // The theme is read from the original context. Passing force true to applyStyle lets the
        // view's theme override values set by the overlay.
        int themeResId = getThemeResId(context, attributeSet);
        if (themeResId != 0) {
            themedContext.getTheme().applyStyle(themeResId, true);
        }
        return themedContext;
    }
}
