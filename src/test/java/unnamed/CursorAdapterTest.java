/*
 * Tests `CursorAdapter` through a subclass that shows a `MatrixCursor` of names in `TextView`s.
 * Its background query builds a fresh cursor filtered by name prefix. The tests cover row access,
 * filtering (which runs off the main thread and delivers on the main looper), swapping without
 * closing, and requery on a content change.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CursorAdapterTest {
    static final String[] NAMES = {"Ceviche", "Encebollado", "Locro"};

    /**
     * Each matching row gets `_id` = index + 10. An empty prefix keeps all three rows, with ids
     * 10, 11 and 12, and "Enc" keeps only Encebollado, with id 11.
     */
    static MatrixCursor names(String prefix) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name"});
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].startsWith(prefix)) cursor.addRow(new Object[]{i + 10, NAMES[i]});
        }
        return cursor;
    }

    static class NamesAdapter extends CursorAdapter {
        NamesAdapter(Context context, Cursor cursor, boolean autoRequery) {
            super(context, cursor, autoRequery);
        }

        @Override public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return new TextView(context);
        }

        @Override public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
            return newView(context, cursor, parent);
        }

        @Override public void bindView(View view, Context context, Cursor cursor) {
            ((TextView) view).setText(cursor.getString(1));
        }

        @Override public CharSequence convertToString(Cursor cursor) {
            return cursor.getString(1);
        }

        /**
         * The filter runs this query and hands the new cursor to the adapter. Each prefix
         * therefore gives a new cursor rather than a filtered view of the old one.
         */
        @Override public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            return names(constraint.toString());
        }
    }

    @Test
    public void showsRowsAndFiltersThroughBackgroundQuery() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MatrixCursor all = names("");
        NamesAdapter adapter = new NamesAdapter(context, all, false);
        assertEquals(3, adapter.getCount());
        // Row 1 is Encebollado, whose `_id` is 1 + 10 = 11.
        assertEquals(11, adapter.getItemId(1));
        assertEquals("Locro", ((TextView) adapter.getView(2, null, null)).getText().toString());

        adapter.getFilter().filter("Enc");
        // The filter delivers its result on the main looper, so the loop runs that looper until
        // the count drops to 1 or 5 s pass.
        long end = System.currentTimeMillis() + 5000;
        while (adapter.getCount() != 1 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(1, adapter.getCount());
        // Installing the filtered cursor is expected to close the cursor it replaces.
        assertTrue(all.isClosed());
        assertEquals("Encebollado", adapter.getFilter().convertResultToString(adapter.getItem(0)));

        Cursor filtered = adapter.getCursor();
        // `swapCursor`, unlike a filter result, returns the old cursor and leaves it open. The
        // caller still owns that cursor.
        assertSame(filtered, adapter.swapCursor(null));
        assertFalse(filtered.isClosed());
        assertEquals(0, adapter.getCount());
        // With no cursor the count is 0, and asking for a view is expected to throw
        // `IllegalStateException`.
        assertThrows(IllegalStateException.class, () -> adapter.getView(0, null, null));
    }

    @Test
    public void autoRequeryRevalidatesAnInvalidatedCursor() {
        MatrixCursor cursor = names("");
        NamesAdapter adapter = new NamesAdapter(RuntimeEnvironment.getApplication(), cursor, true);
        // Deactivating invalidates the cursor, so the adapter reports no rows until it requeries.
        cursor.deactivate();
        assertEquals(0, adapter.getCount());
        // With `autoRequery` true, a change notification is expected to requery the cursor and
        // restore all three rows.
        adapter.changeObserver.onChange(false);
        assertEquals(3, adapter.getCount());
        // A cursor without an `_id` column is rejected with `IllegalArgumentException`.
        assertThrows(IllegalArgumentException.class, () -> adapter.changeCursor(new MatrixCursor(new String[]{"name"})));
    }
}
