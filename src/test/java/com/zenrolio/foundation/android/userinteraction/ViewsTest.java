/*
 * Tests custom views directly, mostly without an activity. It checks the pixels drawn by the image
 * clipper, the image matrix of the bottom-centred image view, touch delegation by the area
 * expander, the delayed adapter removal of the preferences list, the banner status text, the empty
 * banner provider and generated view bindings. The layout helper gives each view an exact size, so
 * the results do not depend on screen configuration. NATIVE graphics mode makes drawing write real
 * pixels that can be read back from a bitmap.
 */
package com.zenrolio.foundation.android.userinteraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.zenrolio.foundation.android.advertising.banner.DebugBannerStatusView;
import com.zenrolio.foundation.android.advertising.banner.InHouseBannerProvider;
import com.zenrolio.foundation.android.userinteraction.databinding.RedistPreferenceRecyclerViewBinding;
import com.zenrolio.foundation.android.userinteraction.databinding.RedistTextInputDialogBinding;
import com.zenrolio.foundation.android.userinteraction.preference.PreferencesRecyclerView;
import com.zenrolio.foundation.android.userinteraction.purchase.BottomCenteredImageView;
import com.zenrolio.foundation.android.userinteraction.purchase.ImageClipper;
import com.zenrolio.foundation.android.userinteraction.purchase.TouchAreaExpander;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
    /**
     * The application context is enough for views that are only measured, drawn or touched and
     * never attached to a window.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * EXACTLY specs force the given size whatever the view would ask for. Laying out at the origin
     * makes view coordinates equal bitmap and touch coordinates.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void imageClipperClearsItsCurvedBottomEdge() {
        ImageClipper clipper = new ImageClipper(context);
        View child = new View(context);
        child.setBackgroundColor(Color.RED);
        clipper.addView(child);
        layout(clipper, 200, 400);
        // A new ARGB_8888 bitmap starts fully transparent, so alpha 0 afterwards means nothing was
        // drawn at that pixel.
        Bitmap bitmap = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        clipper.draw(new Canvas(bitmap));
        // On a 200x400 clipper the middle column stays red both well above the bottom and at y
        // 390. The two bottom corners at y 395 are cleared, so the curve cuts the edges and spares
        // the centre.
        assertEquals(Color.RED, bitmap.getPixel(100, 300));
        assertEquals(Color.RED, bitmap.getPixel(100, 390));
        assertEquals(0, Color.alpha(bitmap.getPixel(2, 395)));
        assertEquals(0, Color.alpha(bitmap.getPixel(197, 395)));
    }

    /**
     * GradientDrawable with setSize gives the image view an intrinsic size without an image file.
     * The method returns the nine values of the image matrix after layout.
     */
    private static float[] matrixFor(Context context, int drawableWidth, int drawableHeight, int width, int height) {
        BottomCenteredImageView view = new BottomCenteredImageView(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(drawableWidth, drawableHeight);
        view.setImageDrawable(drawable);
        layout(view, width, height);
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void bottomCenteredImageFitsCentresAndSitsOnTheBottom() {
        // A 100x100 image in a 300x200 view is scaled by min(300/100, 200/100) = 2, giving
        // 200x200. The 100 spare pixels of width are split so x moves by 50, and the height is
        // filled so y stays 0.
        float[] centred = matrixFor(context, 100, 100, 300, 200);
        assertEquals(2f, centred[Matrix.MSCALE_X], 0.001f);
        assertEquals(50f, centred[Matrix.MTRANS_X], 0.001f);
        assertEquals(0f, centred[Matrix.MTRANS_Y], 0.001f);
        // A 100x50 image in a 300x300 view is scaled by min(3, 6) = 3, giving 300x150. The width
        // is filled so x is 0, and all 150 spare pixels of height go above the image, which places
        // it on the bottom edge.
        float[] bottom = matrixFor(context, 100, 50, 300, 300);
        assertEquals(3f, bottom[Matrix.MSCALE_Y], 0.001f);
        assertEquals(0f, bottom[Matrix.MTRANS_X], 0.001f);
        assertEquals(150f, bottom[Matrix.MTRANS_Y], 0.001f);
    }

    /**
     * Sends a single ACTION_DOWN straight to the parent's TouchDelegate and returns whether the
     * delegate took it. This needs a delegate to be set already, or getTouchDelegate yields null.
     */
    private static boolean touch(View parent, float x, float y) {
        return parent.getTouchDelegate().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void touchAreaExpanderWidensTheAreasOfSeveralChildren() {
        FrameLayout parent = new FrameLayout(context);
        View first = new View(context);
        View second = new View(context);
        first.setClickable(true);
        second.setClickable(true);
        parent.addView(first, new FrameLayout.LayoutParams(50, 50));
        FrameLayout.LayoutParams secondParams = new FrameLayout.LayoutParams(50, 50);
        secondParams.leftMargin = 200;
        parent.addView(second, secondParams);
        layout(parent, 300, 300);
        // onGlobalLayout is called by hand instead of waiting for a layout pass. The test expects
        // the four numbers as left, top, right and bottom growth, so first covers 0..80 on both
        // axes.
        new TouchAreaExpander(parent, first, 0, 0, 30, 30).onGlobalLayout();
        // The second expander must add to the parent's delegate rather than replace it, since
        // touches meant for both children are still expected to hit.
        new TouchAreaExpander(parent, second, 20, 0, 0, 0).onGlobalLayout();

        // (70,70) lies in first's grown 0..80 box, and (185,10) lies in second's area grown left
        // to 180..250. (120,150) lies outside both, so nothing takes it.
        assertTrue(touch(parent, 70, 70));
        assertTrue(touch(parent, 185, 10));
        assertFalse(touch(parent, 120, 150));
    }

    @Test
    public void preferencesRecyclerViewRemovesItsAdapterOnlyAfterTheDelay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is attached to an activity window so that its posted removal runs on the main
        // looper.
        PreferencesRecyclerView view = new PreferencesRecyclerView(activity);
        activity.setContentView(view);
        // The adapter has no items; only its identity is compared.
        RecyclerView.Adapter<?> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 0;
            }
        };
        view.setAdapter(adapter);
        assertSame(adapter, view.getAdapter());
        view.setAdapter(null);
        // After setAdapter(null) the old adapter stays in place for 299 ms. The 1 ms that follows
        // reaches the 300 ms mark, where it is removed.
        ShadowLooper.idleMainLooper(299, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertSame(adapter, view.getAdapter());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(view.getAdapter());
    }

    @Test
    public void debugBannerStatusCountsItsUpdatesAndHidesOnTap() {
        DebugBannerStatusView banner = new DebugBannerStatusView(context);
        TextView status = (TextView) banner.getChildAt(0);
        // The number in brackets counts the updates, starting at 0. SHOWING appends the provider
        // name it is given, and REQUESTING and FAILED are shown here with a null name.
        assertEquals("(0) Ready...", status.getText().toString());
        banner.updateStatus(DebugBannerStatusView.State.REQUESTING, null);
        assertEquals("(1) Requesting...", status.getText().toString());
        banner.updateStatus(DebugBannerStatusView.State.SHOWING, "house");
        assertEquals("(2) Showing ad for: house", status.getText().toString());
        banner.updateStatus(DebugBannerStatusView.State.FAILED, null);
        assertEquals("(3) Failed to load ad", status.getText().toString());
        // A tap hides the whole banner as GONE.
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void noneBannerProviderGivesNoView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The NONE provider creates no view for any host container.
        assertNull(InHouseBannerProvider.Companion.getNONE().createView(activity, activity, new FrameLayout(activity)));
    }

    @Test
    public void bindingsFindTheirViewsOrNameTheMissingOne() {
        FrameLayout root = new FrameLayout(context);
        EditText editText = new EditText(context);
        editText.setId(R.id.edit_text);
        root.addView(editText);
        // bind looks up the child by the edit_text id. With that child missing it throws a
        // NullPointerException whose message ends with the id's resource name.
        RedistTextInputDialogBinding binding = RedistTextInputDialogBinding.bind(root);
        assertSame(root, binding.getRoot());
        assertSame(editText, binding.editText);
        NullPointerException missing = assertThrows(NullPointerException.class,
                () -> RedistTextInputDialogBinding.bind(new FrameLayout(context)));
        assertTrue(missing.getMessage(), missing.getMessage().endsWith("id/edit_text"));

        PreferencesRecyclerView list = new PreferencesRecyclerView(context);
        RedistPreferenceRecyclerViewBinding listBinding = RedistPreferenceRecyclerViewBinding.bind(list);
        assertSame(list, listBinding.getRoot());
        // For the preference list binding the root view is the recycler view itself, and binding
        // null throws.
        assertSame(list, listBinding.recyclerView);
        assertThrows(NullPointerException.class, () -> RedistPreferenceRecyclerViewBinding.bind(null));
    }
}
