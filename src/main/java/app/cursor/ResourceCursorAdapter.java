/*
 * Cursor adapter that builds each row and drop-down view by inflating a layout resource, leaving
 * data binding to subclasses.
 */
package app.cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

public abstract class ResourceCursorAdapter extends CursorAdapter {
    private int layout;

    private int dropDownLayout;

    private LayoutInflater inflater;

    @Deprecated
    public ResourceCursorAdapter(Context context, int layout, Cursor c,
            boolean autoRequery) {
        super(context, c, autoRequery);
        // Both layouts start as the same resource, and nothing here sets the drop-down layout
        // separately.
        this.layout = dropDownLayout = layout;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inflates view(s) from the specified XML file.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing parent with attachToRoot false gives the row its parent's layout parameters,
        // while the adapter view does the attaching itself.
        return inflater.inflate(layout, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor,
            ViewGroup parent) {
        return inflater.inflate(dropDownLayout, parent, false);
    }
}
