package com.quarenix.onlymovies.us.data.database.dao;

import android.database.Cursor;

import androidx.j.a.f_2;
import androidx.lifecycle.LiveData;
import androidx.room.c_2;
import androidx.room.j;
import androidx.room.m;

import com.quarenix.onlymovies.us.data.database.DatabaseConverters;
import com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark;
import com.quarenix.onlymovies.us.data.model.bookmarks.BookmarkType;
import com.quarenix.onlymovies.us.data.model.fa.FAListingType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.b.a.u;

@SuppressWarnings("unchecked")
public final class BookmarkDaoImpl implements BookmarkDao {
  private final j database;
  private final c_2<Bookmark> insertionAdapter;
  private final androidx.room.b_2<Bookmark> deletionAdapter;
  private final androidx.room.b_2<Bookmark> updateAdapter;
  public BookmarkDaoImpl(final j database) {
    this.database = database;
    // Plain insert aborts on a duplicate programId and bookmarkType pair rather than replacing the
    // row.
    this.insertionAdapter = new c_2<Bookmark>(database) {
      @Override
      public String a() {
        return "INSERT OR ABORT INTO `Bookmark` (`programId`,`title`,`image`,`rating`,`durationText`,`programType`,`faListingType`,`url`,`startDate`,`bookmarkType`,`insertDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void a(final f_2 stmt, final Bookmark entity) {
        if (entity.getProgramId() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, entity.getProgramId());
        }
        if (entity.getTitle() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, entity.getTitle());
        }
        if (entity.getImage() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, entity.getImage());
        }
        if (entity.getRating() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, entity.getRating());
        }
        if (entity.getDurationText() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, entity.getDurationText());
        }
        if (entity.getProgramType() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, entity.getProgramType());
        }
        final String _tmp;
        // The listing type is stored as converter text, so that mapping must stay stable for rows
        // already saved.
        _tmp = DatabaseConverters.faListingTypeToString(entity.getFaListingType());
        if (_tmp == null) {
          stmt.a(7);
        } else {
          stmt.a(7, _tmp);
        }
        if (entity.getUrl() == null) {
          stmt.a(8);
        } else {
          stmt.a(8, entity.getUrl());
        }
        final Long _tmp_1;
        // The start date is stored as epoch millis; a null date becomes a NULL column.
        _tmp_1 = DatabaseConverters.dateTimeToMillis(entity.getStartDate());
        if (_tmp_1 == null) {
          stmt.a(9);
        } else {
          stmt.a(9, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = DatabaseConverters.bookmarkTypeToString(entity.getBookmarkType());
        if (_tmp_2 == null) {
          stmt.a(10);
        } else {
          stmt.a(10, _tmp_2);
        }
        // insertDate is a primitive and is always bound, never as NULL.
        stmt.a(11, entity.getInsertDate());
      }
    };
    this.deletionAdapter = new androidx.room.b_2<Bookmark>(database) {
      @Override
      public String a() {
        // Rows are matched only by the composite key; the other fields of the entity are ignored.
        return "DELETE FROM `Bookmark` WHERE `programId` = ? AND `bookmarkType` = ?";
      }

      @Override
      public void a(final f_2 stmt, final Bookmark entity) {
        if (entity.getProgramId() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, entity.getProgramId());
        }
        final String _tmp;
        _tmp = DatabaseConverters.bookmarkTypeToString(entity.getBookmarkType());
        if (_tmp == null) {
          stmt.a(2);
        } else {
          stmt.a(2, _tmp);
        }
      }
    };
    this.updateAdapter = new androidx.room.b_2<Bookmark>(database) {
      @Override
      public String a() {
        // The key columns are updated as well, so changing programId or bookmarkType on the entity
        // moves it unless the key given in the WHERE clause differs.
        return "UPDATE OR ABORT `Bookmark` SET `programId` = ?,`title` = ?,`image` = ?,`rating` = ?,`durationText` = ?,`programType` = ?,`faListingType` = ?,`url` = ?,`startDate` = ?,`bookmarkType` = ?,`insertDate` = ? WHERE `programId` = ? AND `bookmarkType` = ?";
      }

      @Override
      public void a(final f_2 stmt, final Bookmark entity) {
        if (entity.getProgramId() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, entity.getProgramId());
        }
        if (entity.getTitle() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, entity.getTitle());
        }
        if (entity.getImage() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, entity.getImage());
        }
        if (entity.getRating() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, entity.getRating());
        }
        if (entity.getDurationText() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, entity.getDurationText());
        }
        if (entity.getProgramType() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, entity.getProgramType());
        }
        final String _tmp;
        _tmp = DatabaseConverters.faListingTypeToString(entity.getFaListingType());
        if (_tmp == null) {
          stmt.a(7);
        } else {
          stmt.a(7, _tmp);
        }
        if (entity.getUrl() == null) {
          stmt.a(8);
        } else {
          stmt.a(8, entity.getUrl());
        }
        final Long _tmp_1;
        _tmp_1 = DatabaseConverters.dateTimeToMillis(entity.getStartDate());
        if (_tmp_1 == null) {
          stmt.a(9);
        } else {
          stmt.a(9, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = DatabaseConverters.bookmarkTypeToString(entity.getBookmarkType());
        if (_tmp_2 == null) {
          stmt.a(10);
        } else {
          stmt.a(10, _tmp_2);
        }
        stmt.a(11, entity.getInsertDate());
        // Indexes 12 and 13 bind the WHERE key from the same entity as the SET values.
        if (entity.getProgramId() == null) {
          stmt.a(12);
        } else {
          stmt.a(12, entity.getProgramId());
        }
        final String _tmp_3;
        _tmp_3 = DatabaseConverters.bookmarkTypeToString(entity.getBookmarkType());
        if (_tmp_3 == null) {
          stmt.a(13);
        } else {
          stmt.a(13, _tmp_3);
        }
      }
    };
  }

  @Override
  public void insert(final Bookmark bookmark) {
    // Checks the calling thread before the transaction starts; the transaction is committed only
    // when the adapter call returns without error.
    database.f();
    database.g();
    try {
      insertionAdapter.a(bookmark);
      database.k();
    } finally {
      // Ends the transaction even on failure, which rolls back when it was never marked
      // successful.
      database.h();
    }
  }

  @Override
  public void delete(final Bookmark bookmark) {
    database.f();
    database.g();
    try {
      deletionAdapter.a(bookmark);
      database.k();
    } finally {
      database.h();
    }
  }

  @Override
  public LiveData<List<Bookmark>> getAllBookmarks() {
    // Newest bookmarks come first, ordered by insertDate.
    final String _sql = "SELECT * FROM Bookmark ORDER BY insertDate DESC";
    final m _statement = m.a(_sql, 0);
    // The query is observed through the Bookmark table, so the LiveData reruns whenever that table
    // changes.
    return database.l().a(new String[]{"Bookmark"}, false, new Callable<List<Bookmark>>() {
      @Override
      public List<Bookmark> call() {
        final Cursor _cursor = androidx.room.b.c_2.a(database, _statement, false, null);
        try {
          final int _cursorIndexOfProgramId = androidx.room.b.b_2.a(_cursor, "programId");
          final int _cursorIndexOfTitle = androidx.room.b.b_2.a(_cursor, "title");
          final int _cursorIndexOfImage = androidx.room.b.b_2.a(_cursor, "image");
          final int _cursorIndexOfRating = androidx.room.b.b_2.a(_cursor, "rating");
          final int _cursorIndexOfDurationText = androidx.room.b.b_2.a(_cursor, "durationText");
          final int _cursorIndexOfProgramType = androidx.room.b.b_2.a(_cursor, "programType");
          final int _cursorIndexOfFaListingType = androidx.room.b.b_2.a(_cursor, "faListingType");
          final int _cursorIndexOfUrl = androidx.room.b.b_2.a(_cursor, "url");
          final int _cursorIndexOfStartDate = androidx.room.b.b_2.a(_cursor, "startDate");
          final int _cursorIndexOfBookmarkType = androidx.room.b.b_2.a(_cursor, "bookmarkType");
          final int _cursorIndexOfInsertDate = androidx.room.b.b_2.a(_cursor, "insertDate");
          // The list is presized to the row count; an empty table gives an empty list, never null.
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
            // Rating and start date are checked for NULL first, because the primitive getters
            // would return 0 instead.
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
            _tmpFaListingType = com.quarenix.onlymovies.us.data.database.DatabaseConverters.toFAListingType(_cursor.getString(_cursorIndexOfFaListingType));
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final Long _tmpStartDate;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
            }
            final u _tmpStartDate_1;
            _tmpStartDate_1 = DatabaseConverters.millisToDateTime(_tmpStartDate);
            final BookmarkType _tmpBookmarkType;
            _tmpBookmarkType = com.quarenix.onlymovies.us.data.database.DatabaseConverters.toBookmarkType(_cursor.getString(_cursorIndexOfBookmarkType));
            final long _tmpInsertDate;
            _tmpInsertDate = _cursor.getLong(_cursorIndexOfInsertDate);
            _item = new Bookmark(_tmpProgramId,_tmpTitle,_tmpImage,_tmpRating,_tmpDurationText,_tmpProgramType,_tmpFaListingType,_tmpUrl,_tmpStartDate_1,_tmpBookmarkType,_tmpInsertDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query statement is released only when this callable is garbage-collected, as it is
        // reused for every refresh.
        _statement.a();
      }
    });
  }

  @Override
  public Bookmark getBookmark(final String programId, final BookmarkType type) {
    final String _sql = "SELECT * FROM Bookmark WHERE programId = ? AND bookmarkType = ?";
    // Two placeholders, bound as programId then bookmarkType.
    final m _statement = m.a(_sql, 2);
    if (programId == null) {
      _statement.a(1);
    } else {
      _statement.a(1, programId);
    }
    final String _tmp;
    _tmp = DatabaseConverters.bookmarkTypeToString(type);
    if (_tmp == null) {
      _statement.a(2);
    } else {
      _statement.a(2, _tmp);
    }
    // This read runs synchronously on the calling thread after the thread check.
    database.f();
    final Cursor _cursor = androidx.room.b.c_2.a(database, _statement, false, null);
    try {
      final int _cursorIndexOfProgramId = androidx.room.b.b_2.a(_cursor, "programId");
      final int _cursorIndexOfTitle = androidx.room.b.b_2.a(_cursor, "title");
      final int _cursorIndexOfImage = androidx.room.b.b_2.a(_cursor, "image");
      final int _cursorIndexOfRating = androidx.room.b.b_2.a(_cursor, "rating");
      final int _cursorIndexOfDurationText = androidx.room.b.b_2.a(_cursor, "durationText");
      final int _cursorIndexOfProgramType = androidx.room.b.b_2.a(_cursor, "programType");
      final int _cursorIndexOfFaListingType = androidx.room.b.b_2.a(_cursor, "faListingType");
      final int _cursorIndexOfUrl = androidx.room.b.b_2.a(_cursor, "url");
      final int _cursorIndexOfStartDate = androidx.room.b.b_2.a(_cursor, "startDate");
      final int _cursorIndexOfBookmarkType = androidx.room.b.b_2.a(_cursor, "bookmarkType");
      final int _cursorIndexOfInsertDate = androidx.room.b.b_2.a(_cursor, "insertDate");
      final Bookmark _result;
      // Only the first row is read; the composite primary key allows at most one.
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
        _tmpFaListingType = com.quarenix.onlymovies.us.data.database.DatabaseConverters.toFAListingType(_cursor.getString(_cursorIndexOfFaListingType));
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final Long _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        }
        final u _tmpStartDate_1;
        _tmpStartDate_1 = DatabaseConverters.millisToDateTime(_tmpStartDate);
        final BookmarkType _tmpBookmarkType;
        _tmpBookmarkType = com.quarenix.onlymovies.us.data.database.DatabaseConverters.toBookmarkType(_cursor.getString(_cursorIndexOfBookmarkType));
        final long _tmpInsertDate;
        _tmpInsertDate = _cursor.getLong(_cursorIndexOfInsertDate);
        _result = new Bookmark(_tmpProgramId,_tmpTitle,_tmpImage,_tmpRating,_tmpDurationText,_tmpProgramType,_tmpFaListingType,_tmpUrl,_tmpStartDate_1,_tmpBookmarkType,_tmpInsertDate);
      } else {
        // Returns null when no bookmark matches.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData query, this statement is released right after its single use.
      _statement.a();
    }
  }
}
