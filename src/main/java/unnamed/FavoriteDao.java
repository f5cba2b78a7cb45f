package unnamed;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.welveza.recetas.de.cocina.ecuatoriana.Models.FavoriteRecipe;

import java.util.List;

/**
 * Room DAO for the favoritelist table.
 */
@Dao
public interface FavoriteDao {

    /**
     * No ORDER BY, so the rows come in whatever order SQLite returns.
     */
    @Query("SELECT * FROM favoritelist")
    List<FavoriteRecipe> getAll();

    /**
     * Returns 1 when a favourite with this id is stored, else 0.
     */
    @Query("SELECT EXISTS (SELECT 1 FROM favoritelist WHERE id = :id)")
    int isFavorite(int id);

    /**
     * A duplicate id aborts the insert with an exception and leaves the table unchanged.
     */
    @Insert
    void insert(FavoriteRecipe favoriteRecipe);

    /**
     * Matches on id only; the entity's other fields are ignored.
     */
    @Delete
    void delete(FavoriteRecipe favoriteRecipe);
}
