/*
 * Declares the Room database holding the HistoryGoods table at schema version 1.
 */
package com.valvato.app.rosegal.mvvm.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.valvato.app.rosegal.mvvm.db.goods.HistoryGoods;

@Database(entities = {HistoryGoods.class},version = 1)
public abstract class AppDataBase extends RoomDatabase {
}
