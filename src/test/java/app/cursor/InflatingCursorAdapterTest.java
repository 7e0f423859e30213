/*
 * Checks that a subclass of InflatingCursorAdapter, which only has to implement bindView, lists a
 * cursor's rows. The base class inflates the layout resource given to its constructor for each
 * row, both for getView and getDropDownView. bindView then fills the inflated row from the cursor.
 */
package app.cursor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InflatingCursorAdapterTest {

    /**
     * Uses the platform's one-line list item and reads column 1, the name, into its text1 view.
     */
    static class NameAdapter extends InflatingCursorAdapter {
        NameAdapter(Context context, Cursor cursor) {
            super(context, android.R.layout.simple_list_item_1, cursor, 0);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(1));
        }
    }

    @Test
    public void subclassListsTheCursorsRows() {
        Context context = ApplicationProvider.getApplicationContext();
        // CursorAdapter needs a column named "_id", so the name sits in column 1 after it.
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "name"});
        cursor.addRow(new Object[] {1, "first"});
        cursor.addRow(new Object[] {2, "second"});
        NameAdapter adapter = new NameAdapter(context, cursor);
        FrameLayout parent = new FrameLayout(context);

        assertEquals(2, adapter.getCount());
        assertEquals("first", ((TextView) adapter.getView(0, null, parent).findViewById(android.R.id.text1)).getText().toString());
        // The drop-down view goes through the same inflate-and-bind path, here for the second row.
        assertEquals("second", ((TextView) adapter.getDropDownView(1, null, parent).findViewById(android.R.id.text1)).getText().toString());
    }
}
