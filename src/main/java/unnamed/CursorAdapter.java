package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

public abstract class CursorAdapter extends BaseAdapter implements Filterable,
        CursorFilter.CursorProvider {
    /**
     * The adapter requeries its cursor when a content change is reported.
     */
    public static final int FLAG_AUTO_REQUERY = 0x01;

    /**
     * The adapter registers a content observer and a data set observer on the cursor.
     */
    public static final int FLAG_REGISTER_CONTENT_OBSERVER = 0x02;

    /**
     * The cursor for the adapter.
     */
    public Cursor cursor;

    /**
     * The context for the adapter.
     */
    public Context context;

    /**
     * Whether or not the adapter is in auto requery mode.
     */
    public boolean autoRequery;

    /**
     * The content observer used to track changes in the cursor.
     */
    public SelfContentObserver changeObserver;

    /**
     * The data set observer used to track changes in the cursor.
     */
    public DataSetObserver dataSetObserver;

    /**
     * The filter used by {@link #getFilter()} to provide a constrained data set.
     */
    public CursorFilter filter;

    /**
     * Whether the cursor is valid.
     */
    public boolean dataValid;

    /**
     * The column index of the row ID column, or -1 if there is not one.
     */
    public int rowIdColumn;

    /**
     * Creates an adapter over the given cursor; auto-requery is enabled when
     * {@code autoRequery} is true, otherwise only the observers are registered.
     */
    public CursorAdapter(Context context, Cursor c, boolean autoRequery) {
        // true selects FLAG_AUTO_REQUERY, which init widens to include observer registration.
        // false registers the observers without requerying.
        init(context, c, autoRequery ? FLAG_AUTO_REQUERY : FLAG_REGISTER_CONTENT_OBSERVER);
    }

    public void init(Context context, Cursor c, int flags) {
        if ((flags & FLAG_AUTO_REQUERY) == FLAG_AUTO_REQUERY) {
            // Auto-requery runs from the content observer, so it cannot work unless the observers
            // are registered as well.
            flags |= FLAG_REGISTER_CONTENT_OBSERVER;
            autoRequery = true;
        } else {
            autoRequery = false;
        }
        boolean cursorPresent = c != null;
        cursor = c;
        dataValid = cursorPresent;
        this.context = context;
        // Throws IllegalArgumentException if the cursor has no "_id" column. With a null cursor,
        // rowIdColumn is -1, and dataValid is false, so getCount returns 0.
        rowIdColumn = cursorPresent ? c.getColumnIndexOrThrow("_id") : -1;
        if ((flags & FLAG_REGISTER_CONTENT_OBSERVER) == FLAG_REGISTER_CONTENT_OBSERVER) {
            changeObserver = new SelfContentObserver();
            dataSetObserver = new ChangeDataSetObserver();
        } else {
            changeObserver = null;
            dataSetObserver = null;
        }

        // Observers are attached only when there is a cursor. swapCursor attaches them to any
        // later one.
        if (cursorPresent) {
            if (changeObserver != null) c.registerContentObserver(changeObserver);
            if (dataSetObserver != null) c.registerDataSetObserver(dataSetObserver);
        }
    }

    /**
     * Returns the cursor.
     *
     * @return the cursor.
     */
    @Override
    public Cursor getCursor() {
        return cursor;
    }

    /**
     * @see android.widget.ListAdapter#getCount()
     */
    @Override
    public int getCount() {
        if (dataValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    /**
     * @see android.widget.ListAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        if (dataValid && cursor != null) {
            // Returns the shared cursor itself, positioned at the row. A later move by anyone
            // changes what the caller sees.
            cursor.moveToPosition(position);
            return cursor;
        } else {
            return null;
        }
    }

    /**
     * @see android.widget.ListAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        if (dataValid && cursor != null) {
            // A position outside the cursor gives id 0.
            if (cursor.moveToPosition(position)) {
                return cursor.getLong(rowIdColumn);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike getDropDownView, this throws instead of returning null when the data is invalid.
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        View v;
        if (convertView == null) {
            v = newView(context, cursor, parent);
        } else {
            v = convertView;
        }
        // Always rebinds, so a recycled convertView shows the current row rather than its old one.
        bindView(v, context, cursor);
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        if (dataValid) {
            cursor.moveToPosition(position);
            View v;
            if (convertView == null) {
                v = newDropDownView(context, cursor, parent);
            } else {
                v = convertView;
            }
            bindView(v, context, cursor);
            return v;
        } else {
            // An invalid data set gives null here, not an exception.
            return null;
        }
    }

    /**
     * Makes a new view to hold the data pointed to by cursor.
     *
     * @param context Interface to application's current context.
     * @param cursor The cursor from which to get the data. The cursor is
     *            already moved to the correct position.
     * @param parent The parent to which the new view is attached to
     * @return the newly created view.
     */
    public abstract View newView(Context context, Cursor cursor, ViewGroup parent);

    /**
     * Makes a new drop-down view to hold the data pointed to by cursor.
     *
     * @param context Interface to application's current context.
     * @param cursor The cursor from which to get the data. The cursor is
     *            already moved to the correct position.
     * @param parent The parent to which the new view is attached to
     * @return the newly created view.
     */
    public abstract View newDropDownView(Context context, Cursor cursor, ViewGroup parent);

    /**
     * Bind an existing view to the data pointed to by cursor
     *
     * @param view Existing view, returned earlier by newView
     * @param context Interface to application's current context
     * @param cursor The cursor from which to get the data. The cursor is
     *            already moved to the correct position.
     */
    public abstract void bindView(View view, Context context, Cursor cursor);

    /**
     * <p>Change the underlying cursor to a new cursor. If there is an existing cursor it will be
     * closed.</p>
     *
     * @param cursor The new cursor to be used
     */
    @Override
    public void changeCursor(Cursor cursor) {
        final Cursor old = swapCursor(cursor);
        // Passing the current cursor makes swapCursor return null, so the cursor still in use is
        // never closed.
        if (old != null) {
            old.close();
        }
    }

    /**
     * <p>Swap in a new Cursor, returning the old Cursor.  Unlike
     * {@link #changeCursor(Cursor)}, the previous cursor is <em>not</em>
     * closed.</p>
     *
     * @param newCursor The new cursor to be used.
     * @return Returns the previously set Cursor, or null if there was not one.
     * If the given new Cursor is the same instance is the previously set
     * Cursor, null is also returned.
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Returning null for the same instance keeps changeCursor from closing the active cursor.
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        if (oldCursor != null) {
            // Detached first, so notifications from the old cursor no longer reach this adapter.
            if (changeObserver != null) oldCursor.unregisterContentObserver(changeObserver);
            if (dataSetObserver != null) oldCursor.unregisterDataSetObserver(dataSetObserver);
        }
        cursor = newCursor;
        if (newCursor != null) {
            if (changeObserver != null) newCursor.registerContentObserver(changeObserver);
            if (dataSetObserver != null) newCursor.registerDataSetObserver(dataSetObserver);
            // The new cursor also needs an "_id" column, or this throws.
            rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
            dataValid = true;
            // notify the observers about the new cursor
            notifyDataSetChanged();
        } else {
            rowIdColumn = -1;
            dataValid = false;
            // notify the observers about the lack of a data set
            notifyDataSetInvalidated();
        }

        return oldCursor;
    }

    /**
     * Converts the cursor into a CharSequence.
     *
     * @param cursor the cursor to convert to a CharSequence
     * @return a CharSequence representing the value
     */
    @Override
    public abstract CharSequence convertToString(Cursor cursor);

    /**
     * @see android.widget.Filterable#getFilter()
     */
    @Override
    public Filter getFilter() {
        // Created once on first use and reused afterwards.
        if (filter == null) {
            filter = new CursorFilter(this);
        }
        return filter;
    }

    /**
     * Called when the {@link ContentObserver} on the cursor receives a change notification.
     * The default implementation provides the auto-requery logic.
     *
     * @see ContentObserver#onChange(boolean)
     */
    public void onContentChanged() {
        // Requery happens only in auto-requery mode on an open cursor. A false result from requery
        // marks the data invalid.
        if (autoRequery && cursor != null && !cursor.isClosed()) {
            dataValid = cursor.requery();
        }
    }

    public class ChangeDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Mirrors the cursor's own change and invalidation events to the adapter's observers.
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataValid = false;
            notifyDataSetInvalidated();
        }
    }

    /**
     * <p>The CursorAdapter's ContentObserver class.</p>
     */
    public class SelfContentObserver extends ContentObserver {
        public SelfContentObserver() {
            // new Handler() binds to the looper of the thread that builds the adapter. It throws
            // on a thread without a Looper.
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Changes made through this same cursor also reach onContentChanged.
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    }
}
