/*
 * Reads and writes favourite recipes in the favoritelist table through Room. Each public method
 * hands a lambda to DBUtil.performBlocking, which runs it on a connection from the RoomDatabase
 * and blocks the calling thread until the lambda's result is back. Writes go through two adapters
 * built once in the constructor: one holds the insert SQL and its ten-parameter binder, the other
 * holds the delete-by-id SQL. The two queries prepare their own statements and close them when
 * done. No state beyond the database and those adapters is kept, so the calls need no particular
 * order.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.welveza.recetas.de.cocina.ecuatoriana.Models.FavoriteRecipe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * FavoriteDao as Room 2.7's annotation processor generates it: every call runs on a connection
 * taken from the database, with values bound as statement parameters.
 */
@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class FavoriteDao_Impl implements FavoriteDao {
  // Source of connections for every call; all reads and writes go to this one database.
  private final RoomDatabase __db;

  // Built once and reused by every insert; it holds the INSERT text and fills its ten placeholders
  // from a FavoriteRecipe.
  private final EntityInsertAdapter<FavoriteRecipe> __insertAdapterOfFavoriteRecipe;

  // Built once and reused by every delete; only the entity's id is bound, so the other fields play
  // no part in which row goes.
  private final EntityDeleteOrUpdateAdapter<FavoriteRecipe> __deleteAdapterOfFavoriteRecipe;

  public FavoriteDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfFavoriteRecipe = new EntityInsertAdapter<FavoriteRecipe>() {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR ABORT, a row that breaks a table constraint, such as a repeated key, fails the
        // statement with an error instead of replacing the stored row. The column order here fixes
        // the placeholder numbers that bind uses, 1 for id through 10 for recipe_category.
        return "INSERT OR ABORT INTO `favoritelist` (`id`,`recipe_name`,`recipe_image`,`recipe_video`,`recipe_type`,`recipe_details`,`recipe_description`,`recipe_time`,`recipe_person`,`recipe_category`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders are numbered from 1. Each string field is checked for null and bound as SQL
      // NULL when absent, since bindText takes a non-null value; the int id is widened to a long.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final FavoriteRecipe entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getRecipeName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getRecipeName());
        }
        if (entity.getRecipeImage() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getRecipeImage());
        }
        if (entity.getRecipeVideo() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getRecipeVideo());
        }
        if (entity.getRecipeType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getRecipeType());
        }
        if (entity.getRecipeDetails() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getRecipeDetails());
        }
        if (entity.getRecipeDescription() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getRecipeDescription());
        }
        if (entity.getRecipeTime() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getRecipeTime());
        }
        if (entity.getRecipePerson() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getRecipePerson());
        }
        // The recipe_category column is filled from getRecipeCategoryName, the only field whose
        // getter name differs from its column name.
        if (entity.getRecipeCategoryName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getRecipeCategoryName());
        }
      }
    };
    this.__deleteAdapterOfFavoriteRecipe = new EntityDeleteOrUpdateAdapter<FavoriteRecipe>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Matches on id alone, so a recipe whose id has no row deletes nothing and raises no
        // error.
        return "DELETE FROM `favoritelist` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final FavoriteRecipe entity) {
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public void insert(final FavoriteRecipe favoriteRecipe) {
    // The flags ask for a writable connection inside a transaction, so the insert either lands
    // whole or not at all.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfFavoriteRecipe.insert(_connection, favoriteRecipe);
      // Returning null satisfies the lambda's result type; the void method has nothing to give
      // back.
      return null;
    });
  }

  @Override
  public void delete(final FavoriteRecipe favoriteRecipe) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // handle returns how many rows were deleted, which is ignored here, so deleting a favourite
      // that is not stored is silent.
      __deleteAdapterOfFavoriteRecipe.handle(_connection, favoriteRecipe);
      return null;
    });
  }

  @Override
  public List<FavoriteRecipe> getAll() {
    final String _sql = "SELECT * FROM favoritelist";
    // Read-only and outside a transaction, since a single SELECT needs neither a write lock nor
    // grouping with other statements.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are looked up by name, so SELECT * may return them in any order; a column
        // missing from the table throws rather than reading the wrong slot.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfRecipeName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipe_name");
        final int _columnIndexOfRecipeImage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipe_image");
        final int _columnIndexOfRecipeVideo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipe_video");
        final int _columnIndexOfRecipeType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipe_type");
        final int _columnIndexOfRecipeDetails = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipe_details");
        final int _columnIndexOfRecipeDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipe_description");
        final int _columnIndexOfRecipeTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipe_time");
        final int _columnIndexOfRecipePerson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipe_person");
        final int _columnIndexOfRecipeCategoryName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipe_category");
        // An empty table leaves this list empty rather than null.
        final List<FavoriteRecipe> _result = new ArrayList<FavoriteRecipe>();
        // step advances one row at a time and returns false after the last row, which ends the
        // loop.
        while (_stmt.step()) {
          final FavoriteRecipe _item;
          _item = new FavoriteRecipe();
          final int _tmpId;
          // SQLite hands integers back as long; the cast keeps the low 32 bits, matching the int
          // id that bind widened on the way in.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _item.setId(_tmpId);
          final String _tmpRecipeName;
          // Each text column is checked with isNull first, so SQL NULL comes back as a null field
          // instead of going through getText.
          if (_stmt.isNull(_columnIndexOfRecipeName)) {
            _tmpRecipeName = null;
          } else {
            _tmpRecipeName = _stmt.getText(_columnIndexOfRecipeName);
          }
          _item.setRecipeName(_tmpRecipeName);
          final String _tmpRecipeImage;
          if (_stmt.isNull(_columnIndexOfRecipeImage)) {
            _tmpRecipeImage = null;
          } else {
            _tmpRecipeImage = _stmt.getText(_columnIndexOfRecipeImage);
          }
          _item.setRecipeImage(_tmpRecipeImage);
          final String _tmpRecipeVideo;
          if (_stmt.isNull(_columnIndexOfRecipeVideo)) {
            _tmpRecipeVideo = null;
          } else {
            _tmpRecipeVideo = _stmt.getText(_columnIndexOfRecipeVideo);
          }
          _item.setRecipeVideo(_tmpRecipeVideo);
          final String _tmpRecipeType;
          if (_stmt.isNull(_columnIndexOfRecipeType)) {
            _tmpRecipeType = null;
          } else {
            _tmpRecipeType = _stmt.getText(_columnIndexOfRecipeType);
          }
          _item.setRecipeType(_tmpRecipeType);
          final String _tmpRecipeDetails;
          if (_stmt.isNull(_columnIndexOfRecipeDetails)) {
            _tmpRecipeDetails = null;
          } else {
            _tmpRecipeDetails = _stmt.getText(_columnIndexOfRecipeDetails);
          }
          _item.setRecipeDetails(_tmpRecipeDetails);
          final String _tmpRecipeDescription;
          if (_stmt.isNull(_columnIndexOfRecipeDescription)) {
            _tmpRecipeDescription = null;
          } else {
            _tmpRecipeDescription = _stmt.getText(_columnIndexOfRecipeDescription);
          }
          _item.setRecipeDescription(_tmpRecipeDescription);
          final String _tmpRecipeTime;
          if (_stmt.isNull(_columnIndexOfRecipeTime)) {
            _tmpRecipeTime = null;
          } else {
            _tmpRecipeTime = _stmt.getText(_columnIndexOfRecipeTime);
          }
          _item.setRecipeTime(_tmpRecipeTime);
          final String _tmpRecipePerson;
          if (_stmt.isNull(_columnIndexOfRecipePerson)) {
            _tmpRecipePerson = null;
          } else {
            _tmpRecipePerson = _stmt.getText(_columnIndexOfRecipePerson);
          }
          _item.setRecipePerson(_tmpRecipePerson);
          final String _tmpRecipeCategoryName;
          if (_stmt.isNull(_columnIndexOfRecipeCategoryName)) {
            _tmpRecipeCategoryName = null;
          } else {
            _tmpRecipeCategoryName = _stmt.getText(_columnIndexOfRecipeCategoryName);
          }
          _item.setRecipeCategoryName(_tmpRecipeCategoryName);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally frees the prepared statement even when a column lookup or a read
        // throws.
        _stmt.close();
      }
    });
  }

  @Override
  public int isFavorite(final int id) {
    // The id is bound as a parameter rather than spliced into the SQL, so the statement text is
    // the same for every id.
    final String _sql = "SELECT EXISTS (SELECT 1 FROM favoritelist WHERE id = ?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        final int _result;
        // EXISTS yields exactly one row holding 0 or 1, so this is the normal path: if id 7 is
        // stored the result is 1, and if not it is 0.
        if (_stmt.step()) {
          _result = (int) (_stmt.getLong(0));
        } else {
          // Reached only if the statement yields no row; answering 0 treats that case as not a
          // favourite.
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every column binds directly as an integer or as text, so no type converters are needed.
    return Collections.emptyList();
  }
}
