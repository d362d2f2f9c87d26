/*
 * Maps Bookmark objects to rows of the `bookmarks` table and back. Three statement adapters bind
 * an entity's fields by position: an insert that replaces on conflict, a delete by the (programId,
 * bookmarkType) key, and a full-row update keyed the same way. insert and delete each run in their
 * own transaction on the shared RoomDatabase. getAllBookmarks returns LiveData that the
 * invalidation tracker re-queries whenever `bookmarks` changes, while getBookmark does one
 * blocking lookup. Enum and date fields pass through TypeConverters in both directions.
 */
package com.quarenix.onlymovies.us.data.database.dao;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.quarenix.onlymovies.us.data.database.TypeConverters;
import com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark;
import com.quarenix.onlymovies.us.data.model.bookmarks.BookmarkType;
import com.quarenix.onlymovies.us.data.model.fa.FAListingType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.threeten.bp.ZonedDateTime;

@SuppressWarnings("unchecked")
public final class BookmarkDaoImpl implements BookmarkDao {
  /**
   * The owning database; every statement and transaction here runs on it.
   */
  private final RoomDatabase database;
  /**
   * Each adapter builds its SQL from createQuery and fills the placeholders through bind.
   */
  private final EntityInsertionAdapter<Bookmark> insertionAdapter;
  private final EntityDeletionOrUpdateAdapter<Bookmark> deletionAdapter;
  private final EntityDeletionOrUpdateAdapter<Bookmark> updateAdapter;
  public BookmarkDaoImpl(final RoomDatabase database) {
    this.database = database;
    // A duplicate programId and bookmarkType pair replaces the stored row.
    this.insertionAdapter = new EntityInsertionAdapter<Bookmark>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `bookmarks` (`programId`,`title`,`image`,`rating`,`durationText`,`programType`,`faListingType`,`url`,`startDate`,`bookmarkType`,`insertDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Bookmark entity) {
        // Bind indexes 1 to 11 follow the column order in the INSERT text, so reordering either
        // one without the other writes values into the wrong columns.
        if (entity.getProgramId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.getProgramId());
        }
        // title, like programId and bookmarkType, is NOT NULL in the table. Binding NULL there
        // makes the insert fail with a constraint error even under OR REPLACE, because those
        // columns have no default.
        if (entity.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getTitle());
        }
        if (entity.getImage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getImage());
        }
        // The boxed rating is bound as a double into the REAL column and read back with getFloat;
        // a null rating stays NULL.
        if (entity.getRating() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, entity.getRating());
        }
        if (entity.getDurationText() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getDurationText());
        }
        if (entity.getProgramType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getProgramType());
        }
        final String _tmp;
        // The listing type enum is stored as the string the converter returns, and a null result
        // becomes NULL in the row.
        _tmp = TypeConverters.faListingTypeToString(entity.getFaListingType());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        if (entity.getUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.getUrl());
        }
        final Long _tmp_1;
        // startDate is stored as epoch milliseconds in an INTEGER column, and the read path turns
        // it back with millisToDateTime.
        _tmp_1 = TypeConverters.dateTimeToMillis(entity.getStartDate());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = TypeConverters.bookmarkTypeToString(entity.getBookmarkType());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        // insertDate is a primitive long, so it is always bound and never NULL; the list query
        // sorts on it.
        stmt.bindLong(11, entity.getInsertDate());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Bookmark>(database) {
      @Override
      public String createQuery() {
        // Matches on the whole composite key, so only the bookmark of that exact type is removed.
        return "DELETE FROM `bookmarks` WHERE `programId` = ? AND `bookmarkType` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Bookmark entity) {
        // Binds the same two key values the insert uses, converted the same way, so a row written
        // by insert can be matched here.
        if (entity.getProgramId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.getProgramId());
        }
        final String _tmp;
        _tmp = TypeConverters.bookmarkTypeToString(entity.getBookmarkType());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Bookmark>(database) {
      @Override
      public String createQuery() {
        // Every column is set, key included, and the WHERE clause uses placeholders 12 and 13.
        // UPDATE OR ABORT fails the statement if the new values clash with another row's key.
        return "UPDATE OR ABORT `bookmarks` SET `programId` = ?,`title` = ?,`image` = ?,`rating` = ?,`durationText` = ?,`programType` = ?,`faListingType` = ?,`url` = ?,`startDate` = ?,`bookmarkType` = ?,`insertDate` = ? WHERE `programId` = ? AND `bookmarkType` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Bookmark entity) {
        if (entity.getProgramId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.getProgramId());
        }
        if (entity.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getTitle());
        }
        if (entity.getImage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getImage());
        }
        if (entity.getRating() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, entity.getRating());
        }
        if (entity.getDurationText() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getDurationText());
        }
        if (entity.getProgramType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getProgramType());
        }
        final String _tmp;
        _tmp = TypeConverters.faListingTypeToString(entity.getFaListingType());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        if (entity.getUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.getUrl());
        }
        final Long _tmp_1;
        _tmp_1 = TypeConverters.dateTimeToMillis(entity.getStartDate());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = TypeConverters.bookmarkTypeToString(entity.getBookmarkType());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        stmt.bindLong(11, entity.getInsertDate());
        // Placeholders 12 and 13 take the key from the same entity as 1 and 10, so the row is
        // found by the key it already has.
        if (entity.getProgramId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, entity.getProgramId());
        }
        final String _tmp_3;
        _tmp_3 = TypeConverters.bookmarkTypeToString(entity.getBookmarkType());
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_3);
        }
      }
    };
  }

  @Override
  public void insert(final Bookmark bookmark) {
    // The transaction makes the write atomic, and the invalidation tracker reports the change to
    // observers when it ends.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(bookmark);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(final Bookmark bookmark) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Deleting a bookmark that has no row affects nothing and raises no error.
      deletionAdapter.handle(bookmark);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<List<Bookmark>> getAllBookmarks() {
    // Newest bookmarks come first, since insertDate increases as they are added.
    final String _sql = "SELECT * FROM bookmarks ORDER BY insertDate DESC";
    // The statement has no arguments and lives as long as the LiveData, because the callable
    // reruns it on every invalidation; finalize below releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The `false` argument means the query is not wrapped in a transaction. The callable runs off
    // the main thread whenever the LiveData is active and `bookmarks` has changed.
    return database.getInvalidationTracker().createLiveData(new String[]{"bookmarks"}, false, new Callable<List<Bookmark>>() {
      @Override
      public List<Bookmark> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column indexes are looked up once per run; a missing column throws instead of reading
          // the wrong field.
          final int _cursorIndexOfProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "programId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfDurationText = CursorUtil.getColumnIndexOrThrow(_cursor, "durationText");
          final int _cursorIndexOfProgramType = CursorUtil.getColumnIndexOrThrow(_cursor, "programType");
          final int _cursorIndexOfFaListingType = CursorUtil.getColumnIndexOrThrow(_cursor, "faListingType");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfBookmarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkType");
          final int _cursorIndexOfInsertDate = CursorUtil.getColumnIndexOrThrow(_cursor, "insertDate");
          // The cursor's row count is used as the initial list size, so the list does not grow
          // while rows are added.
          final List<Bookmark> _result = new ArrayList<Bookmark>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Bookmark _item;
            final String _tmpProgramId;
            _tmpProgramId = _cursor.getString(_cursorIndexOfProgramId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final Float _tmpRating;
            // Nullable numeric columns are checked with isNull first, so a NULL stays null instead
            // of being read as a number.
            if (_cursor.isNull(_cursorIndexOfRating)) {
              _tmpRating = null;
            } else {
              _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
            }
            final String _tmpDurationText;
            _tmpDurationText = _cursor.getString(_cursorIndexOfDurationText);
            final String _tmpProgramType;
            _tmpProgramType = _cursor.getString(_cursorIndexOfProgramType);
            final FAListingType _tmpFaListingType;
            // Turns the stored string back into the enum with the converter that wrote it, and
            // likewise for bookmarkType below.
            _tmpFaListingType = TypeConverters.toFAListingType(_cursor.getString(_cursorIndexOfFaListingType));
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final Long _tmpStartDate;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
            }
            final ZonedDateTime _tmpStartDate_1;
            // A null millisecond value is passed on to the converter as null.
            _tmpStartDate_1 = TypeConverters.millisToDateTime(_tmpStartDate);
            final BookmarkType _tmpBookmarkType;
            _tmpBookmarkType = TypeConverters.toBookmarkType(_cursor.getString(_cursorIndexOfBookmarkType));
            final long _tmpInsertDate;
            _tmpInsertDate = _cursor.getLong(_cursorIndexOfInsertDate);
            _item = new Bookmark(_tmpProgramId,_tmpTitle,_tmpImage,_tmpRating,_tmpDurationText,_tmpProgramType,_tmpFaListingType,_tmpUrl,_tmpStartDate_1,_tmpBookmarkType,_tmpInsertDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every run, but the statement is kept for the next one.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Gives the pooled statement back once the callable is garbage collected, that is when the
        // LiveData is no longer reachable.
        _statement.release();
      }
    });
  }

  @Override
  public Bookmark getBookmark(final String programId, final BookmarkType type) {
    final String _sql = "SELECT * FROM bookmarks WHERE programId = ? AND bookmarkType = ?";
    // Two arguments are reserved, one for each key column.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (programId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, programId);
    }
    final String _tmp;
    // The type is converted with the same converter the adapters use, so the lookup string matches
    // what was stored.
    _tmp = TypeConverters.bookmarkTypeToString(type);
    if (_tmp == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, _tmp);
    }
    // The query blocks the calling thread until it has run.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfProgramId = CursorUtil.getColumnIndexOrThrow(_cursor, "programId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
      final int _cursorIndexOfDurationText = CursorUtil.getColumnIndexOrThrow(_cursor, "durationText");
      final int _cursorIndexOfProgramType = CursorUtil.getColumnIndexOrThrow(_cursor, "programType");
      final int _cursorIndexOfFaListingType = CursorUtil.getColumnIndexOrThrow(_cursor, "faListingType");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfBookmarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkType");
      final int _cursorIndexOfInsertDate = CursorUtil.getColumnIndexOrThrow(_cursor, "insertDate");
      final Bookmark _result;
      // The two arguments cover the whole primary key, so at most one row matches; with no match
      // the method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpProgramId;
        _tmpProgramId = _cursor.getString(_cursorIndexOfProgramId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final Float _tmpRating;
        if (_cursor.isNull(_cursorIndexOfRating)) {
          _tmpRating = null;
        } else {
          _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
        }
        final String _tmpDurationText;
        _tmpDurationText = _cursor.getString(_cursorIndexOfDurationText);
        final String _tmpProgramType;
        _tmpProgramType = _cursor.getString(_cursorIndexOfProgramType);
        final FAListingType _tmpFaListingType;
        _tmpFaListingType = TypeConverters.toFAListingType(_cursor.getString(_cursorIndexOfFaListingType));
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final Long _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        }
        final ZonedDateTime _tmpStartDate_1;
        _tmpStartDate_1 = TypeConverters.millisToDateTime(_tmpStartDate);
        final BookmarkType _tmpBookmarkType;
        _tmpBookmarkType = TypeConverters.toBookmarkType(_cursor.getString(_cursorIndexOfBookmarkType));
        final long _tmpInsertDate;
        _tmpInsertDate = _cursor.getLong(_cursorIndexOfInsertDate);
        _result = new Bookmark(_tmpProgramId,_tmpTitle,_tmpImage,_tmpRating,_tmpDurationText,_tmpProgramType,_tmpFaListingType,_tmpUrl,_tmpStartDate_1,_tmpBookmarkType,_tmpInsertDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The statement is used only once here, so it goes back to the pool together with the closed
      // cursor.
      _cursor.close();
      _statement.release();
    }
  }
}
