/*
 * Adapts a CursorProvider to Android's Filter. performFiltering asks the provider for a cursor
 * matching the constraint and packs it with its row count. publishResults then swaps it in unless
 * it is null or already current. convertResultToString turns a chosen cursor back into text
 * through the provider.
 */
package unnamed;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Filters a {@link CursorProvider}'s rows: the query runs on the filter's worker thread and the
 * resulting cursor replaces the provider's own on the main thread.
 */
public class CursorFilter extends Filter {
    public final CursorProvider provider;

    public interface CursorProvider {
        CharSequence convertToString(Cursor cursor);

        Cursor runQueryOnBackgroundThread(CharSequence constraint);

        Cursor getCursor();

        void changeCursor(Cursor cursor);
    }

    public CursorFilter(CursorProvider provider) {
        this.provider = provider;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return provider.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = provider.runQueryOnBackgroundThread(constraint);
        FilterResults results = new FilterResults();
        // A null cursor leaves count at 0 and values null, so publishResults changes nothing.
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Skipping the current cursor avoids handing the provider the cursor it already holds.
        if (results.values != null && results.values != provider.getCursor()) {
            provider.changeCursor((Cursor) results.values);
        }
    }
}
