/*
 * Implements AppDataBase on Room's open helper for its single history_goods table.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops and validates the table and
 * records the schema identity hash. It then builds the SQLite helper from the configuration's name
 * and factory. createInvalidationTracker limits change tracking to history_goods, and
 * clearAllTables empties it off the main thread. The identity hash written in createAllTables must
 * equal the first hash passed to RoomOpenHelper, or opening an existing file fails Room's identity
 * check.
 */
package com.valvato.app.rosegal.mvvm.db;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class AppDataBase_Impl extends AppDataBase {
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the delegate must equal the version in the @Database annotation on
    // AppDataBase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // goods_id is the primary key, so a second row with the same goods_id conflicts instead of
        // adding a duplicate; goods_type and both time columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `history_goods` (`goods_id` TEXT NOT NULL, `name` TEXT, `goods_sn` TEXT, `goods_type` INTEGER NOT NULL, `operator` TEXT, `create_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, PRIMARY KEY(`goods_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"21f2ee9c842361dbcdb12da7fe9279e5\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only history_goods is dropped; room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `history_goods`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set before the registered callbacks run, so
        // those callbacks already see an opened, tracked database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column gives name, type, not-null flag and primary key position; goods_id has
        // position 1 as the sole key, and every other column has 0.
        final HashMap<String, TableInfo.Column> _columnsHistoryGoods = new HashMap<String, TableInfo.Column>(7);
        _columnsHistoryGoods.put("goods_id", new TableInfo.Column("goods_id", "TEXT", true, 1));
        _columnsHistoryGoods.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsHistoryGoods.put("goods_sn", new TableInfo.Column("goods_sn", "TEXT", false, 0));
        _columnsHistoryGoods.put("goods_type", new TableInfo.Column("goods_type", "INTEGER", true, 0));
        _columnsHistoryGoods.put("operator", new TableInfo.Column("operator", "TEXT", false, 0));
        _columnsHistoryGoods.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
        _columnsHistoryGoods.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryGoods = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistoryGoods = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistoryGoods = new TableInfo("history_goods", _columnsHistoryGoods, _foreignKeysHistoryGoods, _indicesHistoryGoods);
        final TableInfo _existingHistoryGoods = TableInfo.read(_db, "history_goods");
        // For example, if a migration left goods_type nullable, the not-null flags differ, the two
        // TableInfo objects are unequal, and opening fails with this message listing both layouts.
        if (! _infoHistoryGoods.equals(_existingHistoryGoods)) {
          throw new IllegalStateException("Migration didn't properly handle history_goods(com.valvato.app.rosegal.mvvm.db.goods.HistoryGoods).\n"
                  + " Expected:\n" + _infoHistoryGoods + "\n"
                  + " Found:\n" + _existingHistoryGoods);
        }
      }
    }, "21f2ee9c842361dbcdb12da7fe9279e5", "a6ad247b667d4b8db37065c9b060b280");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only history_goods is tracked, so any other table gets no invalidation from this database.
    return new InvalidationTracker(this, "history_goods");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the delete, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `history_goods`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full WAL checkpoint moves pending pages into the main file before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller had an outer transaction open,
      // the endTransaction above leaves it active and VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
