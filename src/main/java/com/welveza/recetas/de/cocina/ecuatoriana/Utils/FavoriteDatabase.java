/*
 * Room database base class whose favorites DAO is also reachable through getFavoriteDao, which
 * calls the abstract accessor.
 */
package com.welveza.recetas.de.cocina.ecuatoriana.Utils;

import androidx.room.RoomDatabase;

import unnamed.FavoriteDao;

public abstract class FavoriteDatabase extends RoomDatabase {

    public abstract FavoriteDao favoriteDao();

    public FavoriteDao getFavoriteDao() {
        return favoriteDao();
    }
}
