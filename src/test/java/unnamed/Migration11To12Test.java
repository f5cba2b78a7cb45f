/*
 * Checks `Migration11To12` on a real SQLite file. The first open creates the file at version 11
 * with one `workspec` row and closes it. The second open, at version 12, runs the migration from
 * `onUpgrade`. The reopened row must keep its values and gain an `out_of_quota_policy` column that
 * reads 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Migration11To12Test {
    /**
     * Each call opens "work.db" with the given callback. Reusing the file name is what lets the
     * second open find the version 11 schema and upgrade it.
     */
    static SupportSQLiteDatabase open(SupportSQLiteOpenHelper.Callback callback) {
        return new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration
                .builder(RuntimeEnvironment.getApplication()).name("work.db").callback(callback)
                .build()).getWritableDatabase();
    }

    @Test
    public void upgradeAddsOutOfQuotaPolicyWithZeroForExistingRows() throws Exception {
        // Version 11 here is only a table with an id and a state, plus one row whose state is 2.
        // `onUpgrade` is empty because nothing exists below version 11.
        open(new SupportSQLiteOpenHelper.Callback(11) {
            @Override public void onCreate(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE workspec (id TEXT NOT NULL PRIMARY KEY, state INTEGER NOT NULL)");
                db.execSQL("INSERT INTO workspec VALUES (?, ?)", new Object[]{"job-1", 2});
            }

            @Override public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }).close();

        // `onCreate` is left empty because the file already exists, so only `onUpgrade`, from 11
        // to 12, runs.
        SupportSQLiteDatabase db = open(new SupportSQLiteOpenHelper.Callback(12) {
            @Override public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                Migration11To12.INSTANCE.migrate(db);
            }
        });
        try (Cursor cursor = db.query("SELECT id, state, out_of_quota_policy FROM workspec")) {
            cursor.moveToFirst();
            assertEquals("job-1", cursor.getString(0));
            assertEquals(2, cursor.getInt(1));
            // The existing row gets 0 in the new column, and its id and state are unchanged.
            assertEquals(0, cursor.getInt(2));
        }
    }
}
