package com.quarenix.onlymovies.us.data.database;

import androidx.room.b.e_2;
import androidx.room.g_2;
import androidx.room.l;

import com.quarenix.onlymovies.us.data.database.dao.BookmarkDao;
import com.quarenix.onlymovies.us.data.database.dao.BookmarkDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDataBase_Impl extends AppDataBase {
  private volatile BookmarkDao cachedDao;

  @Override
  protected androidx.j.a.c_2 b(final androidx.room.a_2 config) {
    // Schema version 1; changing the Bookmark table means bumping this and the identity hash
    // together.
    final l openHelper = new l(config, new l.a_2(1) {
      @Override
      public void b(final androidx.j.a.b_2 db) {
        // A bookmark is unique by programId plus bookmarkType, so one program can be bookmarked
        // once per type.
        db.c("CREATE TABLE IF NOT EXISTS `Bookmark` (`programId` TEXT NOT NULL, `title` TEXT NOT NULL, `image` TEXT, `rating` REAL, `durationText` TEXT, `programType` TEXT, `faListingType` TEXT, `url` TEXT, `startDate` INTEGER, `bookmarkType` TEXT NOT NULL, `insertDate` INTEGER NOT NULL, PRIMARY KEY(`programId`, `bookmarkType`))");
        db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored identity hash must match the hash passed to the open helper, or opening is
        // treated as a schema mismatch.
        db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0629b68cd37c3b6cc2b1ce74c23520af')");
      }

      @Override
      public void a(final androidx.j.a.b_2 db) {
        // Dropping loses every bookmark; the registered callbacks run after the table is gone.
        db.c("DROP TABLE IF EXISTS `Bookmark`");
        if (AppDataBase_Impl.this.c != null) {
          final int _size = AppDataBase_Impl.this.c.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDataBase_Impl.this.c.get(_i).c(db);
          }
        }
      }

      @Override
      protected void d(final androidx.j.a.b_2 db) {
        if (AppDataBase_Impl.this.c != null) {
          final int _size = AppDataBase_Impl.this.c.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDataBase_Impl.this.c.get(_i).a(db);
          }
        }
      }

      @Override
      public void c(final androidx.j.a.b_2 db) {
        // The database reference is stored before the callbacks run, so they can already use it.
        AppDataBase_Impl.this.a_5 = db;
        AppDataBase_Impl.this.a(db);
        if (AppDataBase_Impl.this.c != null) {
          final int _size = AppDataBase_Impl.this.c.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDataBase_Impl.this.c.get(_i).b(db);
          }
        }
      }

      @Override
      public void g(final androidx.j.a.b_2 db) {
        androidx.room.b.c_2.a(db);
      }

      @Override
      protected l.b_2 f(
          final androidx.j.a.b_2 db) {
        // Expected columns must mirror the CREATE TABLE statement exactly, including primary key
        // positions 1 and 2, or validation fails on every open.
        final HashMap<String, e_2.a_2> _columnsBookmark = new HashMap<String, e_2.a_2>(11);
        _columnsBookmark.put("programId", new e_2.a_2("programId", "TEXT", true, 1, null, 1));
        _columnsBookmark.put("title", new e_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsBookmark.put("image", new e_2.a_2("image", "TEXT", false, 0, null, 1));
        _columnsBookmark.put("rating", new e_2.a_2("rating", "REAL", false, 0, null, 1));
        _columnsBookmark.put("durationText", new e_2.a_2("durationText", "TEXT", false, 0, null, 1));
        _columnsBookmark.put("programType", new e_2.a_2("programType", "TEXT", false, 0, null, 1));
        _columnsBookmark.put("faListingType", new e_2.a_2("faListingType", "TEXT", false, 0, null, 1));
        _columnsBookmark.put("url", new e_2.a_2("url", "TEXT", false, 0, null, 1));
        _columnsBookmark.put("startDate", new e_2.a_2("startDate", "INTEGER", false, 0, null, 1));
        _columnsBookmark.put("bookmarkType", new e_2.a_2("bookmarkType", "TEXT", true, 2, null, 1));
        _columnsBookmark.put("insertDate", new e_2.a_2("insertDate", "INTEGER", true, 0, null, 1));
        final HashSet<e_2.b_2> _foreignKeysBookmark = new HashSet<e_2.b_2>(0);
        final HashSet<e_2.d_2> _indicesBookmark = new HashSet<e_2.d_2>(0);
        final e_2 _infoBookmark = new e_2("Bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        final e_2 _existingBookmark = e_2.a(db, "Bookmark");
        // A mismatch returns a failure result carrying both the expected and the found schema
        // instead of throwing here.
        if (! _infoBookmark.equals(_existingBookmark)) {
          return new l.b_2(false, "Bookmark(com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark).\n"
                  + " Expected:\n" + _infoBookmark + "\n"
                  + " Found:\n" + _existingBookmark);
        }
        return new l.b_2(true, null);
      }

      @Override
      public void h(final androidx.j.a.b_2 db) {
        // empty body
      }
    }, "0629b68cd37c3b6cc2b1ce74c23520af", "9e0af0bfc7e703a2f95b84188d89bfae");
    final androidx.j.a.c_2.b_2 _sqliteConfig = androidx.j.a.c_2.b_2.a(config.b)
        .a(config.c)
        .a(openHelper)
        .a();
    final androidx.j.a.c_2 _db = config.a.a(_sqliteConfig);
    return _db;
  }

  @Override
  protected g_2 c() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new g_2(this, _shadowTablesMap, _viewTables, "Bookmark");
  }

  @Override
  public BookmarkDao bookmarkDao() {
    // Double-checked lazy creation; the volatile field makes the instance published under the lock
    // visible to other threads.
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
