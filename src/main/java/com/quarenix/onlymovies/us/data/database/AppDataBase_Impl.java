/*
 * Defines the SQLite schema of a single `bookmarks` table for Room, checks an existing database
 * file against that schema, and hands out one shared BookmarkDao. When the database opens, Room's
 * open helper calls createAllTables for a new file or onValidateSchema for an existing one, then
 * onOpen. onOpen stores the database handle and starts invalidation tracking before any registered
 * callbacks run. The InvalidationTracker watches only `bookmarks`, so writes to that table are
 * what wake LiveData queries built on it. clearAllTables empties the table in a transaction and
 * then compacts the file.
 */
package com.quarenix.onlymovies.us.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.quarenix.onlymovies.us.data.database.dao.BookmarkDao;
import com.quarenix.onlymovies.us.data.database.dao.BookmarkDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDataBase_Impl extends AppDataBase {
  /**
   * Cache for bookmarkDao's double-checked locking; volatile so a thread that reads a non-null
   * value also sees a fully constructed DAO.
   */
  private volatile BookmarkDao cachedDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Schema version 3; changing the Bookmark table means bumping this and the identity hash
    // together.
    final RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // The primary key is the pair (programId, bookmarkType), so one program can hold one
        // bookmark per type. IF NOT EXISTS makes the statement harmless when the table is already
        // there.
        db.execSQL("CREATE TABLE IF NOT EXISTS `bookmarks` (`programId` TEXT NOT NULL, `title` TEXT NOT NULL, `image` TEXT, `rating` REAL, `durationText` TEXT, `programType` TEXT, `faListingType` TEXT, `url` TEXT, `startDate` INTEGER, `bookmarkType` TEXT NOT NULL, `insertDate` INTEGER NOT NULL, PRIMARY KEY(`programId`, `bookmarkType`))");
        // The master table keeps the schema identity hash in the fixed row id 42. The helper
        // compares that stored hash with the identity hash passed to it below, to notice a schema
        // change.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0629b68cd37c3b6cc2b1ce74c23520af')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Runs on a destructive migration; callbacks hear about it only after the table is gone.
        db.execSQL("DROP TABLE IF EXISTS `bookmarks`");
        if (AppDataBase_Impl.this.mCallbacks != null) {
          final int _size = AppDataBase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDataBase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(final SupportSQLiteDatabase db) {
        if (AppDataBase_Impl.this.mCallbacks != null) {
          final int _size = AppDataBase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDataBase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The handle must be stored before the invalidation tracker is initialised, because the
        // tracker sets itself up on this open database.
        AppDataBase_Impl.this.mDatabase = db;
        AppDataBase_Impl.this.internalInitInvalidationTracker(db);
        if (AppDataBase_Impl.this.mCallbacks != null) {
          final int _size = AppDataBase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDataBase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          final SupportSQLiteDatabase db) {
        // Each Column takes name, SQL type, not-null flag, position in the primary key (programId
        // 1, bookmarkType 2, 0 for the rest), default value and origin. This map must match the
        // CREATE TABLE statement above, or every existing file fails validation.
        final HashMap<String, TableInfo.Column> _columnsBookmark = new HashMap<String, TableInfo.Column>(11);
        _columnsBookmark.put("programId", new TableInfo.Column("programId", "TEXT", true, 1, null, 1));
        _columnsBookmark.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsBookmark.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsBookmark.put("rating", new TableInfo.Column("rating", "REAL", false, 0, null, 1));
        _columnsBookmark.put("durationText", new TableInfo.Column("durationText", "TEXT", false, 0, null, 1));
        _columnsBookmark.put("programType", new TableInfo.Column("programType", "TEXT", false, 0, null, 1));
        _columnsBookmark.put("faListingType", new TableInfo.Column("faListingType", "TEXT", false, 0, null, 1));
        _columnsBookmark.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsBookmark.put("startDate", new TableInfo.Column("startDate", "INTEGER", false, 0, null, 1));
        _columnsBookmark.put("bookmarkType", new TableInfo.Column("bookmarkType", "TEXT", true, 2, null, 1));
        _columnsBookmark.put("insertDate", new TableInfo.Column("insertDate", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmark = new TableInfo("bookmarks", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        final TableInfo _existingBookmark = TableInfo.read(db, "bookmarks");
        // A mismatch returns an invalid result that dumps the expected and the found table, and
        // the open then fails instead of running on a different schema.
        if (! _infoBookmark.equals(_existingBookmark)) {
          return new RoomOpenHelper.ValidationResult(false, "bookmarks(com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark).\n"
                  + " Expected:\n" + _infoBookmark + "\n"
                  + " Found:\n" + _existingBookmark);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
        // empty body
      }
    }, "0629b68cd37c3b6cc2b1ce74c23520af", "9e0af0bfc7e703a2f95b84188d89bfae");
    // The RoomOpenHelper is installed as the SQLite callback, so the factory's create, upgrade and
    // open events all pass through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(openHelper)
        .build();
    final SupportSQLiteOpenHelper _db = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _db;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The tracker gets no shadow tables and no views, only `bookmarks`.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "bookmarks");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the delete, checkpoint and VACUUM below all
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `bookmarks`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, whether it succeeded or not. A full WAL checkpoint moves
      // the deleted pages into the main file so that VACUUM can shrink it. VACUUM cannot run
      // inside a transaction, so it is skipped when the caller still holds an outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BookmarkDao bookmarkDao() {
    // Fast path without locking. The second null check inside the lock stops two threads that both
    // saw null from building two DAOs.
    if (cachedDao != null) {
      return cachedDao;
    } else {
      synchronized(this) {
        if(cachedDao == null) {
          cachedDao = new BookmarkDaoImpl(this);
        }
        return cachedDao;
      }
    }
  }
}
