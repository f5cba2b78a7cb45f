/*
 * Concrete Room database for one table, favoritelist. createOpenDelegate gives Room the callbacks
 * it runs when opening the file: create or drop tables, run hooks around migration, start
 * invalidation tracking, and check the live schema. createInvalidationTracker registers
 * favoritelist for change observation. favoriteDao builds a single FavoriteDao_Impl on first use
 * and hands the same instance to every later caller.
 */
package com.welveza.recetas.de.cocina.ecuatoriana.Utils;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.FavoriteDao;
import unnamed.FavoriteDao_Impl;

public final class FavoriteDatabase_Impl extends FavoriteDatabase {
  /**
   * Volatile so the double-checked lazy init in favoriteDao makes the fully built DAO visible to
   * other threads; it stays null until the first call.
   */
  public volatile FavoriteDao favoriteDao;

  @Override
  public RoomOpenDelegate createOpenDelegate()
 {
    // Schema version 1. The first hash string is the same value createAllTables writes into
    // room_master_table, and Room compares the two on open to detect a mismatched schema.
    final RoomOpenDelegate _openCallback = new RoomOpenDelegate(1, "97f346ab5b0dee374e48b06f1b059a0d", "7dbd2f3d0bcb9d42a6096b826cce2182") {
      @Override
      public void createAllTables(SQLiteConnection _db)
 {
        // Only id is NOT NULL and the primary key; every other column is nullable TEXT, and IF NOT
        // EXISTS makes repeat runs harmless.
        SQLite.execSQL(_db, "CREATE TABLE IF NOT EXISTS `favoritelist` (`id` INTEGER NOT NULL, `recipe_name` TEXT, `recipe_image` TEXT, `recipe_video` TEXT, `recipe_type` TEXT, `recipe_details` TEXT, `recipe_ingredients` TEXT, `recipe_description` TEXT, `recipe_time` TEXT, `recipe_person` TEXT, `recipe_views` TEXT, `recipe_featured` TEXT, `recipe_category` TEXT, PRIMARY KEY(`id`))");
        SQLite.execSQL(_db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with id 42, so running this again overwrites the
        // hash rather than adding a row.
        SQLite.execSQL(_db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '97f346ab5b0dee374e48b06f1b059a0d')");
      }

      @Override
      public void dropAllTables(SQLiteConnection _db)
 {
        // Drops only favoritelist; room_master_table is left in place.
        SQLite.execSQL(_db, "DROP TABLE IF EXISTS `favoritelist`");
      }

      @Override
      public void onCreate(SQLiteConnection _db)
 {
      }

      @Override
      public void onPreMigrate(SQLiteConnection _db)
 {
        // Removes any full-text-search sync triggers before migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SQLiteConnection _db)
 {
      }

      @Override
      public void onOpen(SQLiteConnection _db)
 {
        // hand the opened connection to the database base class
        FavoriteDatabase_Impl.this.internalInitInvalidationTracker(_db);
      }

      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection _db) {
        // Expected schema, which must match createAllTables exactly: 13 columns, with id marked
        // not null at primary key position 1 and every other column nullable at position 0. A
        // column added to one and not the other makes validation fail.
        final HashMap<String, TableInfo.Column> _columnsFavoritelist = new HashMap<String, TableInfo.Column>(13);
        _columnsFavoritelist.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoritelist.put("recipe_name", new TableInfo.Column("recipe_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoritelist.put("recipe_image", new TableInfo.Column("recipe_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoritelist.put("recipe_video", new TableInfo.Column("recipe_video", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoritelist.put("recipe_type", new TableInfo.Column("recipe_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoritelist.put("recipe_details", new TableInfo.Column("recipe_details", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoritelist.put("recipe_ingredients", new TableInfo.Column("recipe_ingredients", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoritelist.put("recipe_description", new TableInfo.Column("recipe_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoritelist.put("recipe_time", new TableInfo.Column("recipe_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoritelist.put("recipe_person", new TableInfo.Column("recipe_person", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoritelist.put("recipe_views", new TableInfo.Column("recipe_views", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoritelist.put("recipe_featured", new TableInfo.Column("recipe_featured", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavoritelist.put("recipe_category", new TableInfo.Column("recipe_category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoritelist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoritelist = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoritelist = new TableInfo("favoritelist", _columnsFavoritelist, _foreignKeysFavoritelist, _indicesFavoritelist);
        // Reads the schema actually present on this connection; equality then compares the
        // columns, foreign keys and indices.
        final TableInfo _existingFavoritelist = TableInfo.read(_db, "favoritelist");
        // On mismatch the result carries both the expected and the found table text for the error
        // Room reports; a match returns success with no message.
        if (!_infoFavoritelist.equals(_existingFavoritelist)) {
          return new RoomOpenDelegate.ValidationResult(false, "favoritelist(com.welveza.recetas.de.cocina.ecuatoriana.Models.FavoriteRecipe).\n"
                  + " Expected:\n" + _infoFavoritelist + "\n"
                  + " Found:\n" + _existingFavoritelist);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openCallback;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views, so the tracker watches favoritelist alone.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "favoritelist");
  }

  @Override
  public void clearAllTables() {
    // Clears favoritelist, the only table this database owns.
    super.performClear(false, "favoritelist");
  }

  @Override
  public Map getRequiredTypeConverters() {
    final HashMap<Class<?>, Object> _typeConvertersMap = new HashMap<>();
    // Keyed by DAO class, with the converters that FavoriteDao_Impl reports it needs.
    _typeConvertersMap.put(FavoriteDao.class, FavoriteDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public List getAutoMigrations(
      final Map autoMigrationSpecs) {
    // No auto-migrations; the specs map is ignored and a new empty list is returned on every call.
    return new ArrayList();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final HashSet<Class<?>> _autoMigrationSpecsSet = new HashSet<Class<?>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public FavoriteDao favoriteDao() {
    // Fast path without locking once the DAO exists. If two threads both see null on their first
    // call, one creates the DAO inside the lock, and the other, rechecking inside the lock, finds
    // it and returns that same instance.
    if (favoriteDao != null) {
      return favoriteDao;
    } else {
      synchronized(this) {
        if(favoriteDao == null) {
          favoriteDao = new FavoriteDao_Impl(this);
        }
        return favoriteDao;
      }
    }
  }
}
