/*
 * Tests ThemeOverlayHelper.wrapWithThemeOverlay, which reads a themeOverlay attribute from a
 * view's attribute set and wraps the context in a ContextThemeWrapper with that style. Wrapping a
 * context that already carries the same overlay returns it unchanged. A theme attribute on the
 * same view is applied over the overlay. With no attributes the context comes back as it was.
 * isLightTheme checks the result through the resolved AppCompat attribute.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.test.core.app.ApplicationProvider;

import com.zenrolio.foundation.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeOverlayHelperTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    private static boolean isLightTheme(Context context) {
        TypedValue value = new TypedValue();
        // Resolves the attribute through the context's own theme; a nonzero value means a light
        // theme.
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void overlayIsAppliedOnceAndTheViewsThemeWinsOverIt() {
        AttributeSet dark = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.themeOverlay, "@style/ThemeOverlay.AppCompat.Dark").build();
        Context wrapped = ThemeOverlayHelper.wrapWithThemeOverlay(context, dark, 0, 0);
        assertNotSame(context, wrapped);
        // The wrapper carries the overlay's style resource id, and the dark overlay makes
        // isLightTheme false.
        assertEquals(androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark, ((ContextThemeWrapper) wrapped).getThemeResId());
        assertFalse(isLightTheme(wrapped));
        // A context already wrapped with the same overlay gets no second wrapper.
        assertSame(wrapped, ThemeOverlayHelper.wrapWithThemeOverlay(wrapped, dark, 0, 0));

        AttributeSet darkWithLightTheme = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.themeOverlay, "@style/ThemeOverlay.AppCompat.Dark")
                .addAttribute(android.R.attr.theme, "@style/ThemeOverlay.AppCompat.Light").build();
        // The view's android:theme is applied on top, so the light theme wins over the dark
        // overlay.
        assertTrue(isLightTheme(ThemeOverlayHelper.wrapWithThemeOverlay(context, darkWithLightTheme, 0, 0)));
    }

    @Test
    public void withoutAnOverlayTheContextIsReturnedUnchanged() {
        assertSame(context, ThemeOverlayHelper.wrapWithThemeOverlay(context, null, 0, 0));
    }
}
