/*
 * Abstract CursorAdapter base that creates item views by inflating a layout resource and leaves
 * data binding to subclasses. Each constructor records the same layout for normal and drop-down
 * rows and takes a LayoutInflater from the context. newView and newDropDownView inflate with the
 * parent for layout parameters but do not attach, since the list adds the returned view itself.
 */
package app.cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

public abstract class InflatingCursorAdapter extends CursorAdapter {
    /**
     * Set equal to layoutId in every constructor.
     */
    private int dropDownLayoutId;
    private LayoutInflater inflater;
    private int layoutId;

    /**
     * Forwards to the CursorAdapter constructor that takes neither flags nor autoRequery.
     */
    @Deprecated
    public InflatingCursorAdapter(Context context, int layout, Cursor cursor) {
        super(context, cursor);
        this.layoutId = layout;
        this.dropDownLayoutId = layout;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return this.inflater.inflate(this.layoutId, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return this.inflater.inflate(this.dropDownLayoutId, parent, false);
    }

    /**
     * autoRequery is passed straight through to CursorAdapter.
     */
    @Deprecated
    public InflatingCursorAdapter(Context context, int layout, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        this.layoutId = layout;
        this.dropDownLayoutId = layout;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * flags are passed straight through to CursorAdapter.
     */
    public InflatingCursorAdapter(Context context, int layout, Cursor cursor, int flags) {
        super(context, cursor, flags);
        this.layoutId = layout;
        this.dropDownLayoutId = layout;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
