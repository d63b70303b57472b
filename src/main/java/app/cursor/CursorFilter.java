/*
 * Hands a client's cursor query to the widget filtering framework. The query runs in
 * performFiltering, off the UI thread. publishResults then swaps the resulting cursor into the
 * client unless it is null or already the current one.
 */
package app.cursor;

import android.database.Cursor;
import android.widget.Filter;

class CursorFilter extends Filter {

	CursorFilterClient client;

	interface CursorFilterClient {
		CharSequence convertToString(Cursor cursor);

		Cursor runQuery(CharSequence constraint);

		Cursor getCursor();

		void changeCursor(Cursor cursor);
	}

	CursorFilter(CursorFilterClient client) {
		this.client = client;
	}

	@Override
	public CharSequence convertResultToString(Object resultValue) {
		return client.convertToString((Cursor) resultValue);
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		Cursor cursor = client.runQuery(constraint);

		FilterResults results = new FilterResults();
		// A null cursor gives zero results with null values, which publishResults treats as "keep
		// the old cursor".
		if (cursor != null) {
			results.count = cursor.getCount();
			results.values = cursor;
		} else {
			results.count = 0;
			results.values = null;
		}
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		Cursor oldCursor = client.getCursor();

		if (results.values != null && results.values != oldCursor) {
			client.changeCursor((Cursor) results.values);
		}
	}
}
