/*
 * Builds two brushes from one primary color when the class loads, a solid one and a translucent
 * copy, and hands them out through the shared instance.
 */
package app.ui.layout;

import graphics.ColorFactory;
import graphics.ColorUtils;
import palette.Brush;
import palette.BrushFactory;

public final class ThemeColors {
    public static final ThemeColors instance = new ThemeColors();
    private static final long primaryColor = ColorFactory.fromValue(4284612846L);
    /**
     * Static initializers run in textual order, so primaryColor is already set when both brushes
     * read it.
     */
    private static final Brush solidColor = BrushFactory.fromColor(primaryColor);
    // 0.24 alpha; mask 14 keeps the other components at their defaults
    private static final Brush translucentColor = BrushFactory.fromColor(ColorUtils.copyWithDefaults(primaryColor, 0.24f, 0.0f, 0.0f, 0.0f, 14, null));

    /**
     * A literal public static final int is a compile-time constant, so other classes inline its
     * value when compiled.
     */
    public static final int defaultSpacing = 8;

    private ThemeColors() {
    }

    public final Brush getSolidBrush() {
        return solidColor;
    }

    public final Brush getTranslucentBrush() {
        return translucentColor;
    }
}
