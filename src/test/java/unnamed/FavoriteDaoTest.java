/*
 * Checks that a favourite written through one `FavoriteDatabase` instance is read back by a fresh
 * instance on the same file, through the DAO's `isFavorite`, `getAll`, `insert` and `delete`.
 * `MainActivity`'s static database field is cleared in `open` and in `@After`, so each open builds
 * a new instance and no instance outlives a test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.database.sqlite.SQLiteConstraintException;

import com.welveza.recetas.de.cocina.ecuatoriana.Activities.MainActivity;
import com.welveza.recetas.de.cocina.ecuatoriana.Models.FavoriteRecipe;
import com.welveza.recetas.de.cocina.ecuatoriana.Utils.FavoriteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteDaoTest {
    /** A new database instance on the app's favourites file. */
    private static FavoriteDatabase open() {
        // Clearing the cached instance makes `getFavoriteDatabase` build a new one, which is how
        // the test reopens the same file.
        MainActivity.favoriteDatabase = null;
        return MainActivity.getFavoriteDatabase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void favouriteSurvivesNewDatabaseOnSameFileAndIdIsUnique() {
        FavoriteDatabase first = open();
        FavoriteRecipe recipe = new FavoriteRecipe();
        recipe.setId(7);
        recipe.setRecipeName("Encebollado");
        recipe.setRecipeCategoryName("Sopas");
        first.getFavoriteDao().insert(recipe);
        // Closing the first instance before reopening means the second instance can only see the
        // row if it was written to the file.
        first.close();

        FavoriteDatabase second = open();
        FavoriteDao dao = second.favoriteDao();
        // `isFavorite` is expected to return 1 for a stored id and 0 for an absent one.
        assertEquals(1, dao.isFavorite(7));
        assertEquals(0, dao.isFavorite(8));
        List<FavoriteRecipe> all = dao.getAll();
        assertEquals(1, all.size());
        assertEquals("Encebollado", all.get(0).getRecipeName());
        assertEquals("Sopas", all.get(0).getRecipeCategoryName());
        // Inserting the same id again is expected to fail with a constraint error, which shows
        // that the id is unique.
        assertThrows(SQLiteConstraintException.class, () -> dao.insert(recipe));

        dao.delete(recipe);
        assertEquals(0, dao.isFavorite(7));
    }

    @After
    public void closeDatabase() {
        // Closes whichever instance is cached and clears it, so the next test's `open` starts from
        // nothing.
        MainActivity.favoriteDatabase.close();
        MainActivity.favoriteDatabase = null;
    }
}
