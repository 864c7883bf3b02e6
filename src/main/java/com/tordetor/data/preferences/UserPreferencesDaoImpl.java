/*
 * Stores and reads one user's settings row and several lists of child rows in a Room database. The
 * constructor builds one insertion adapter per table, plus reusable UPDATE and DELETE statements,
 * all tied to the same database. The simpler write methods each run a single adapter or statement
 * inside their own transaction on Room's coroutine executor. The remaining write methods hand
 * their work to the interface's default body wrapped in withTransaction. Every read, delete and
 * update is fixed to id or user_preferences_id 1, while inserts take that id from each entity.
 * Readers map cursor rows into entities and close the cursor and release the pooled query in
 * finally blocks.
 */
package com.tordetor.data.preferences;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tordetor.data.bookmakerpassword.model.BookmakerPreferenceEntity;
import com.tordetor.data.bookmakerpassword.model.LeaguePreferenceEntity;
import com.tordetor.data.bookmakerpassword.model.PreviouslyLoggedInBookmakerEntity;
import com.tordetor.data.bookmakerpassword.model.SportPreferenceEntity;
import com.tordetor.data.bookmakerpassword.model.TeamPreferenceEntity;
import com.tordetor.data.bookmakerpassword.model.UserClassificationEntity;
import com.tordetor.data.bookmakerpassword.model.UserPreferencesEntity;
import com.tordetor.data.bookmakerpassword.model.UserRecommendedBookmakerEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Room DAO implementation; all rows belong to the single user preferences record with id 1.
 */
public final class UserPreferencesDaoImpl implements UserPreferencesStore {
  /**
   * Shared by every adapter and statement below, and the object each method uses for its
   * transaction and for picking Room's query or transaction executor.
   */
  private final RoomDatabase database;

  /**
   * Writes the settings row with INSERT OR REPLACE, so a row that clashes on the table's key is
   * overwritten; within this class only replaceSettings uses it.
   */
  private final EntityInsertionAdapter<UserPreferencesEntity> userPreferencesInsertionAdapter;

  /**
   * Each adapter from here to previouslyLoggedInBookmakerInsertionAdapter uses INSERT OR REPLACE,
   * so a row that clashes on its table's primary key or unique constraint replaces the stored one
   * instead of failing the insert.
   */
  private final EntityInsertionAdapter<UserClassificationEntity> userClassificationInsertionAdapter;

  private final EntityInsertionAdapter<BookmakerPreferenceEntity> bookmakerPreferenceInsertionAdapter;

  private final EntityInsertionAdapter<SportPreferenceEntity> sportPreferenceInsertionAdapter;

  private final EntityInsertionAdapter<TeamPreferenceEntity> teamPreferenceInsertionAdapter;

  private final EntityInsertionAdapter<LeaguePreferenceEntity> leaguePreferenceInsertionAdapter;

  /**
   * Writes recommended-bookmaker rows whose confidence is bound as a double but read back by
   * getFavourites as a float.
   */
  private final EntityInsertionAdapter<UserRecommendedBookmakerEntity> userRecommendedBookmakerInsertionAdapter;

  private final EntityInsertionAdapter<PreviouslyLoggedInBookmakerEntity> previouslyLoggedInBookmakerInsertionAdapter;

  /**
   * Binds exactly like userPreferencesInsertionAdapter but uses INSERT OR IGNORE, so an existing
   * row with the same id is left unchanged and the call still succeeds; used only by saveSettings.
   */
  private final EntityInsertionAdapter<UserPreferencesEntity> userPreferencesInsertIgnoreAdapter;

  /**
   * Parameterised UPDATE of row 1 whose single placeholder receives the value passed to
   * removeSetting.
   */
  private final SharedSQLiteStatement updateOddsFormatQuery;

  /**
   * The delete statements below take no parameters and each hard-codes 1, so an acquired statement
   * can be executed without any binding step.
   */
  private final SharedSQLiteStatement deleteUserPreferencesQuery;

  private final SharedSQLiteStatement deleteBookmakerPreferencesQuery;

  private final SharedSQLiteStatement deleteSportPreferencesQuery;

  private final SharedSQLiteStatement deleteTeamPreferencesQuery;

  private final SharedSQLiteStatement deleteLeaguePreferencesQuery;

  private final SharedSQLiteStatement deleteUserClassificationsQuery;

  private final SharedSQLiteStatement deleteUserRecommendedBookmakersQuery;

  private final SharedSQLiteStatement deletePreviouslyLoggedInBookmakersQuery;

  /**
   * Builds every adapter and statement up front; each SQL string is compiled only when its
   * statement is first acquired, and the compiled statement is then reused by later calls.
   */
  public UserPreferencesDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.userPreferencesInsertionAdapter = new EntityInsertionAdapter<UserPreferencesEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, UserPreferencesEntity entity) {
        // Bind indices must follow the column order in createQuery: index 1 is id and index 2 is
        // odds_format.
        statement.bindLong(1, entity.getId());
        // Android's SQLite bindString rejects null, so a missing odds format is written as SQL
        // NULL through bindNull instead.
        if (entity.getPreferredOddsFormat() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPreferredOddsFormat());
        }
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user_preferences` (`id`,`odds_format`) VALUES (?,?)";
      }
    };
    this.userClassificationInsertionAdapter = new EntityInsertionAdapter<UserClassificationEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, UserClassificationEntity entity) {
        // Both values are bound with bindLong without a null check, matching the two placeholders
        // in the query.
        statement.bindLong(1, entity.getUserPreferencesId());
        statement.bindLong(2, entity.getCategoryGroupId());
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user_classifications` (`user_preferences_id`,`category_group_id`) VALUES (?,?)";
      }
    };
    this.bookmakerPreferenceInsertionAdapter = new EntityInsertionAdapter<BookmakerPreferenceEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, BookmakerPreferenceEntity entity) {
        statement.bindLong(1, entity.getUserPreferencesId());
        // A null bookie code becomes SQL NULL, and getBookmarks then returns it as null.
        if (entity.getBookieCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getBookieCode());
        }
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `bookmaker_preferences` (`user_preferences_id`,`bookie_code`) VALUES (?,?)";
      }
    };
    this.sportPreferenceInsertionAdapter = new EntityInsertionAdapter<SportPreferenceEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, SportPreferenceEntity entity) {
        // Index order follows createQuery: user_preferences_id, category_group_id, then
        // sport_name, which alone may be NULL.
        statement.bindLong(1, entity.getUserPreferencesId());
        statement.bindLong(2, entity.getCategoryGroupId());
        if (entity.getSportName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSportName());
        }
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `sport_preferences` (`user_preferences_id`,`category_group_id`,`sport_name`) VALUES (?,?,?)";
      }
    };
    this.teamPreferenceInsertionAdapter = new EntityInsertionAdapter<TeamPreferenceEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, TeamPreferenceEntity entity) {
        // createQuery lists team_name before the two category ids, so indices 2, 3 and 4 are name,
        // group id and category id, an order that differs from the sport and league adapters.
        statement.bindLong(1, entity.getUserPreferencesId());
        if (entity.getTeamName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTeamName());
        }
        statement.bindLong(3, entity.getCategoryGroupId());
        statement.bindLong(4, entity.getCategoryId());
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `team_preferences` (`user_preferences_id`,`team_name`,`category_group_id`,`category_id`) VALUES (?,?,?,?)";
      }
    };
    this.leaguePreferenceInsertionAdapter = new EntityInsertionAdapter<LeaguePreferenceEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, LeaguePreferenceEntity entity) {
        // All three league columns are numeric and bound without null handling.
        statement.bindLong(1, entity.getUserPreferencesId());
        statement.bindLong(2, entity.getCategoryGroupId());
        statement.bindLong(3, entity.getCardId());
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `league_preferences` (`user_preferences_id`,`category_group_id`,`card_id`) VALUES (?,?,?)";
      }
    };
    this.userRecommendedBookmakerInsertionAdapter = new EntityInsertionAdapter<UserRecommendedBookmakerEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, UserRecommendedBookmakerEntity entity) {
        statement.bindLong(1, entity.getUserPreferencesId());
        if (entity.getBookmakerCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getBookmakerCode());
        }
        // The float confidence widens exactly to a double here; for example 0.7f is stored as the
        // REAL value 0.699999988079071044921875.
        statement.bindDouble(3, entity.getConfidence());
        if (entity.getTimestamp() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getTimestamp());
        }
        // user_id is stored next to user_preferences_id, but every reader in this class filters
        // only on user_preferences_id.
        statement.bindLong(5, entity.getUserId());
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user_recommended_bookmakers` (`user_preferences_id`,`bookmaker_code`,`confidence`,`timestamp`,`user_id`) VALUES (?,?,?,?,?)";
      }
    };
    this.previouslyLoggedInBookmakerInsertionAdapter = new EntityInsertionAdapter<PreviouslyLoggedInBookmakerEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, PreviouslyLoggedInBookmakerEntity entity) {
        // Each of the three string columns has its own null branch, so any mix of bookmaker code
        // and login timestamps may be stored as NULL.
        statement.bindLong(1, entity.getUserPreferencesId());
        if (entity.getBookmakerCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getBookmakerCode());
        }
        if (entity.getFirstLoginTimestamp() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFirstLoginTimestamp());
        }
        if (entity.getLastLoginTimestamp() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLastLoginTimestamp());
        }
        statement.bindLong(5, entity.getUserId());
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `previously_logged_in_bookmakers` (`user_preferences_id`,`bookmaker_code`,`first_login_timestamp`,`last_login_timestamp`,`user_id`) VALUES (?,?,?,?,?)";
      }
    };
    this.userPreferencesInsertIgnoreAdapter = new EntityInsertionAdapter<UserPreferencesEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, UserPreferencesEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getPreferredOddsFormat() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPreferredOddsFormat());
        }
      }

      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `user_preferences` (`id`,`odds_format`) VALUES (?,?)";
      }
    };
    this.updateOddsFormatQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // WHERE id = 1 limits the update to that record; when no such row exists the statement
        // changes nothing and does not create one.
        final String _query = "UPDATE user_preferences SET odds_format = ? WHERE id = 1";
        return _query;
      }
    };
    this.deleteUserPreferencesQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only the settings row; the rows in the other tables are left to their own delete
        // statements below.
        final String _query = "DELETE FROM user_preferences WHERE id = 1";
        return _query;
      }
    };
    this.deleteBookmakerPreferencesQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The delete statements from here on each clear one child table for record 1 and leave
        // rows carrying any other user_preferences_id in place.
        final String _query = "DELETE FROM bookmaker_preferences WHERE user_preferences_id = 1";
        return _query;
      }
    };
    this.deleteSportPreferencesQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sport_preferences WHERE user_preferences_id = 1";
        return _query;
      }
    };
    this.deleteTeamPreferencesQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM team_preferences WHERE user_preferences_id = 1";
        return _query;
      }
    };
    this.deleteLeaguePreferencesQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM league_preferences WHERE user_preferences_id = 1";
        return _query;
      }
    };
    this.deleteUserClassificationsQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_classifications WHERE user_preferences_id = 1";
        return _query;
      }
    };
    this.deleteUserRecommendedBookmakersQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_recommended_bookmakers WHERE user_preferences_id = 1";
        return _query;
      }
    };
    this.deletePreviouslyLoggedInBookmakersQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM previously_logged_in_bookmakers WHERE user_preferences_id = 1";
        return _query;
      }
    };
  }

  /**
   * Uses the INSERT OR IGNORE adapter, so it only creates a row when none exists with the entity's
   * id: if row 1 already holds a format, calling this with id 1 and another format keeps the
   * stored one. Passing true runs the work on Room's transaction executor.
   */
  @Override
  public Object saveSettings(UserPreferencesEntity preferences,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The callable opens its own transaction on top of the executor choice, so the insert is
        // committed as one unit.
        database.beginTransaction();
        try {
          userPreferencesInsertIgnoreAdapter.insert(preferences);
          // If insert throws, this line is skipped and endTransaction in finally rolls the insert
          // back; the exception then reaches the caller through the continuation.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Inserts the whole list in one transaction with INSERT OR REPLACE; a failure partway rolls back
   * every row from this call, and an empty list commits with no change. Rows keep whatever
   * user_preferences_id they carry, and getFavourites returns only those with 1.
   */
  @Override
  public Object saveFavourites(List<UserRecommendedBookmakerEntity> recommendedBookmakers,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          userRecommendedBookmakerInsertionAdapter.insert(recommendedBookmakers);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * The pooled query is acquired when this method is called and released in the finally block once
   * the cursor is closed. Passing false runs the read on Room's query executor without an extra
   * transaction.
   */
  @Override
  public Object getFavourites(Continuation<? super List<UserRecommendedBookmakerEntity>> continuation) {
    final String _sql = "SELECT * FROM user_recommended_bookmakers WHERE user_preferences_id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(database, false, new Callable<List<UserRecommendedBookmakerEntity>>() {
      @Override
      public List<UserRecommendedBookmakerEntity> call() throws Exception {
        // false tells DBUtil not to copy the cursor into memory, and null means the query has no
        // cancellation signal.
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column indices are looked up by name once, before the loop; a missing column throws
          // here, so a renamed column fails loudly instead of reading the wrong field.
          final int _cursorIndexOfUserPreferencesId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_preferences_id");
          final int _cursorIndexOfBookmakerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmaker_code");
          final int _cursorIndexOfConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "confidence");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          // getCount pre-sizes the list; with no matching rows the loop never runs and an empty
          // list, not null, is returned.
          final List<UserRecommendedBookmakerEntity> _result = new ArrayList<UserRecommendedBookmakerEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserRecommendedBookmakerEntity _item;
            final int _tmpUserPreferencesId;
            _tmpUserPreferencesId = _cursor.getInt(_cursorIndexOfUserPreferencesId);
            final String _tmpBookmakerCode;
            _tmpBookmakerCode = _cursor.getString(_cursorIndexOfBookmakerCode);
            final float _tmpConfidence;
            // confidence was bound as a double and is narrowed back to float, so a value written
            // from a float comes back unchanged: 0.699999988079071044921875 reads as 0.7f.
            _tmpConfidence = _cursor.getFloat(_cursorIndexOfConfidence);
            final String _tmpTimestamp;
            _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            // Constructor arguments follow the entity's field order, which differs from nothing
            // else here but must stay in step with the cursor indices read above.
            _item = new UserRecommendedBookmakerEntity(_tmpUserPreferencesId,_tmpBookmakerCode,_tmpConfidence,_tmpTimestamp,_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Both calls run even when mapping a row throws, so the cursor and the pooled query are
          // never left open.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Writes previously-logged-in bookmaker rows with INSERT OR REPLACE in one transaction; either
   * all of the list is stored or, on failure, none of it.
   */
  @Override
  public Object saveRecentSearches(List<PreviouslyLoggedInBookmakerEntity> previouslyLoggedIn,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          previouslyLoggedInBookmakerInsertionAdapter.insert(previouslyLoggedIn);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Runs the interface's default body for this method inside withTransaction, so every database
   * call that body makes joins one transaction and commits or rolls back together; the result is
   * delivered through continuation.
   */
  @Override
  public Object saveMutedTopics(Set<TeamPreferenceEntity> teams, Continuation<? super Unit> continuation) {
    return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> _cont) {
        // UserPreferencesDaoImpl.this passes this DAO as the receiver, so the default body's calls
        // reach the methods of this class.
        return UserPreferencesStore.DefaultImpls.saveMutedTopics(UserPreferencesDaoImpl.this, teams, _cont);
      }
    }, continuation);
  }

  /**
   * Same delegation as saveMutedTopics, passing the bookmark list to the default body inside one
   * transaction.
   */
  @Override
  public Object saveBookmarks(List<BookmakerPreferenceEntity> bookmakers,
      Continuation<? super Unit> continuation) {
    return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> _cont) {
        return UserPreferencesStore.DefaultImpls.saveBookmarks(UserPreferencesDaoImpl.this, bookmakers, _cont);
      }
    }, continuation);
  }

  /**
   * Deletes every team_preferences row for record 1. The statement is acquired before the
   * transaction and released in finally after it ends, so the shared compiled statement is handed
   * back even when the delete fails.
   */
  @Override
  public Object clearMutedTopics(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteTeamPreferencesQuery.acquire();
        database.beginTransaction();
        try {
          // The affected-row count is discarded, so clearing an already empty table completes
          // exactly like clearing a full one.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteTeamPreferencesQuery.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Deletes every bookmaker_preferences row for record 1 using the acquire, execute, release
   * pattern of clearMutedTopics.
   */
  @Override
  public Object clearBookmarks(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteBookmakerPreferencesQuery.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteBookmakerPreferencesQuery.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Deletes every user_recommended_bookmakers row for record 1; a later getFavourites then returns
   * an empty list.
   */
  @Override
  public Object clearFavourites(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteUserRecommendedBookmakersQuery.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteUserRecommendedBookmakersQuery.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Inserts the set's leagues in its iteration order inside one transaction; entries that clash on
   * the table's keys replace stored rows rather than failing.
   */
  @Override
  public Object saveFollowedEvents(Set<LeaguePreferenceEntity> leagues, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          leaguePreferenceInsertionAdapter.insert(leagues);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Delegates the whole write to the interface's default body inside a single withTransaction, so
   * all eight arguments are written together with whatever steps that body performs; a failure in
   * any step rolls back every table.
   */
  @Override
  public Object replaceAll(UserPreferencesEntity preferences,
      List<UserClassificationEntity> classifications, List<BookmakerPreferenceEntity> bookmakers,
      List<SportPreferenceEntity> sports, Set<TeamPreferenceEntity> teams,
      Set<LeaguePreferenceEntity> leagues, List<UserRecommendedBookmakerEntity> recommendedBookmakers,
      List<PreviouslyLoggedInBookmakerEntity> previouslyLoggedIn, Continuation<? super Unit> continuation) {
    return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> _cont) {
        return UserPreferencesStore.DefaultImpls.replaceAll(UserPreferencesDaoImpl.this, preferences, classifications, bookmakers, sports, teams, leagues, recommendedBookmakers, previouslyLoggedIn, _cont);
      }
    }, continuation);
  }

  /**
   * Delegates to the default body for the previously-logged-in list inside one transaction, so its
   * steps succeed or fail together.
   */
  @Override
  public Object replaceRecentSearches(List<PreviouslyLoggedInBookmakerEntity> previouslyLoggedIn,
      Continuation<? super Unit> continuation) {
    return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> _cont) {
        return UserPreferencesStore.DefaultImpls.replaceRecentSearches(UserPreferencesDaoImpl.this, previouslyLoggedIn, _cont);
      }
    }, continuation);
  }

  /**
   * Delegates to the default body for the league set inside one transaction, with the same
   * all-or-nothing outcome.
   */
  @Override
  public Object replaceFollowedEvents(Set<LeaguePreferenceEntity> leagues,
      Continuation<? super Unit> continuation) {
    return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> _cont) {
        return UserPreferencesStore.DefaultImpls.replaceFollowedEvents(UserPreferencesDaoImpl.this, leagues, _cont);
      }
    }, continuation);
  }

  /**
   * Only inserts with INSERT OR REPLACE and issues no delete, so stored team rows that are not in
   * the given set remain after the call.
   */
  @Override
  public Object replaceMutedTopics(Set<TeamPreferenceEntity> teams, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          teamPreferenceInsertionAdapter.insert(teams);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Uses the INSERT OR REPLACE adapter, so unlike saveSettings it overwrites an existing row with
   * the same id; a null odds format is stored as NULL.
   */
  @Override
  public Object replaceSettings(UserPreferencesEntity preferences, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          userPreferencesInsertionAdapter.insert(preferences);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Maps each bookmaker_preferences row of record 1 into an entity; bookie_code comes back null
   * wherever it was stored as NULL.
   */
  @Override
  public Object getBookmarks(Continuation<? super List<BookmakerPreferenceEntity>> continuation) {
    final String _sql = "SELECT * FROM bookmaker_preferences WHERE user_preferences_id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(database, false, new Callable<List<BookmakerPreferenceEntity>>() {
      @Override
      public List<BookmakerPreferenceEntity> call() throws Exception {
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfUserPreferencesId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_preferences_id");
          final int _cursorIndexOfBookieCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bookie_code");
          final List<BookmakerPreferenceEntity> _result = new ArrayList<BookmakerPreferenceEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BookmakerPreferenceEntity _item;
            final int _tmpUserPreferencesId;
            _tmpUserPreferencesId = _cursor.getInt(_cursorIndexOfUserPreferencesId);
            final String _tmpBookieCode;
            _tmpBookieCode = _cursor.getString(_cursorIndexOfBookieCode);
            _item = new BookmakerPreferenceEntity(_tmpUserPreferencesId,_tmpBookieCode);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Delegates to the default body for the recommended-bookmaker list inside one withTransaction.
   */
  @Override
  public Object replaceFavourites(List<UserRecommendedBookmakerEntity> recommendedBookmakers,
      Continuation<? super Unit> continuation) {
    return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> _cont) {
        return UserPreferencesStore.DefaultImpls.replaceFavourites(UserPreferencesDaoImpl.this, recommendedBookmakers, _cont);
      }
    }, continuation);
  }

  /**
   * Only inserts with INSERT OR REPLACE in one transaction and deletes nothing, so bookmark rows
   * absent from the list stay stored.
   */
  @Override
  public Object replaceBookmarks(List<BookmakerPreferenceEntity> bookmakers,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          bookmakerPreferenceInsertionAdapter.insert(bookmakers);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Returns the settings row for id 1, or null when no such row exists, for example after
   * clearUserPreferences; callers must handle the null result.
   */
  @Override
  public Object getSettings(Continuation<? super UserPreferencesEntity> continuation) {
    // LIMIT 1 together with moveToFirst means at most one row is read and turned into an entity.
    final String _sql = "SELECT * FROM user_preferences WHERE id = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(database, false, new Callable<UserPreferencesEntity>() {
      @Override
      public UserPreferencesEntity call() throws Exception {
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOddsFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "odds_format");
          final UserPreferencesEntity _result;
          // moveToFirst returns false on an empty result, which is the only path that yields null.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpOddsFormat;
            _tmpOddsFormat = _cursor.getString(_cursorIndexOfOddsFormat);
            _result = new UserPreferencesEntity(_tmpId,_tmpOddsFormat);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Reads user_classifications rows for record 1; category_group_id is read with getLong, matching
   * the bindLong used when it was written.
   */
  @Override
  public Object getPriceAlerts(Continuation<? super List<UserClassificationEntity>> continuation) {
    final String _sql = "SELECT * FROM user_classifications WHERE user_preferences_id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(database, false, new Callable<List<UserClassificationEntity>>() {
      @Override
      public List<UserClassificationEntity> call() throws Exception {
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfUserPreferencesId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_preferences_id");
          final int _cursorIndexOfCategoryGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_group_id");
          final List<UserClassificationEntity> _result = new ArrayList<UserClassificationEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserClassificationEntity _item;
            final int _tmpUserPreferencesId;
            _tmpUserPreferencesId = _cursor.getInt(_cursorIndexOfUserPreferencesId);
            final long _tmpCategoryGroupId;
            _tmpCategoryGroupId = _cursor.getLong(_cursorIndexOfCategoryGroupId);
            _item = new UserClassificationEntity(_tmpUserPreferencesId,_tmpCategoryGroupId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Deletes only the row with id 1 from user_preferences; getSettings then returns null until a
   * row with id 1 is written again.
   */
  @Override
  public Object clearUserPreferences(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteUserPreferencesQuery.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteUserPreferencesQuery.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Deletes every league_preferences row for record 1, so getFollowedEvents then returns an empty
   * list.
   */
  @Override
  public Object clearFollowedEvents(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteLeaguePreferencesQuery.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteLeaguePreferencesQuery.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Reads sport_preferences rows for record 1 into entities carrying the group id and sport name,
   * with the name null where it was stored as NULL.
   */
  @Override
  public Object getNotifications(Continuation<? super List<SportPreferenceEntity>> continuation) {
    final String _sql = "SELECT * FROM sport_preferences WHERE user_preferences_id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(database, false, new Callable<List<SportPreferenceEntity>>() {
      @Override
      public List<SportPreferenceEntity> call() throws Exception {
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfUserPreferencesId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_preferences_id");
          final int _cursorIndexOfCategoryGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_group_id");
          final int _cursorIndexOfSportName = CursorUtil.getColumnIndexOrThrow(_cursor, "sport_name");
          final List<SportPreferenceEntity> _result = new ArrayList<SportPreferenceEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SportPreferenceEntity _item;
            final int _tmpUserPreferencesId;
            _tmpUserPreferencesId = _cursor.getInt(_cursorIndexOfUserPreferencesId);
            final long _tmpCategoryGroupId;
            _tmpCategoryGroupId = _cursor.getLong(_cursorIndexOfCategoryGroupId);
            final String _tmpSportName;
            _tmpSportName = _cursor.getString(_cursorIndexOfSportName);
            _item = new SportPreferenceEntity(_tmpUserPreferencesId,_tmpCategoryGroupId,_tmpSportName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Deletes every user_classifications row for record 1, after which getPriceAlerts returns an
   * empty list.
   */
  @Override
  public Object clearPriceAlerts(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteUserClassificationsQuery.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteUserClassificationsQuery.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Deletes every sport_preferences row for record 1, after which getNotifications returns an
   * empty list.
   */
  @Override
  public Object clearNotifications(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteSportPreferencesQuery.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteSportPreferencesQuery.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Inserts the classification list in one transaction with INSERT OR REPLACE; an empty list
   * commits with no change.
   */
  @Override
  public Object savePriceAlerts(List<UserClassificationEntity> classifications,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          userClassificationInsertionAdapter.insert(classifications);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Deletes every previously_logged_in_bookmakers row for record 1, after which getRecentSearches
   * returns an empty list.
   */
  @Override
  public Object clearRecentSearches(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deletePreviouslyLoggedInBookmakersQuery.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deletePreviouslyLoggedInBookmakersQuery.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Either timestamp may come back null where it was stored as NULL; both are returned as the
   * stored strings, with no parsing.
   */
  @Override
  public Object getRecentSearches(Continuation<? super List<PreviouslyLoggedInBookmakerEntity>> continuation) {
    final String _sql = "SELECT * FROM previously_logged_in_bookmakers WHERE user_preferences_id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(database, false, new Callable<List<PreviouslyLoggedInBookmakerEntity>>() {
      @Override
      public List<PreviouslyLoggedInBookmakerEntity> call() throws Exception {
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfUserPreferencesId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_preferences_id");
          final int _cursorIndexOfBookmakerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmaker_code");
          final int _cursorIndexOfFirstLoginTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "first_login_timestamp");
          final int _cursorIndexOfLastLoginTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_login_timestamp");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final List<PreviouslyLoggedInBookmakerEntity> _result = new ArrayList<PreviouslyLoggedInBookmakerEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PreviouslyLoggedInBookmakerEntity _item;
            final int _tmpUserPreferencesId;
            _tmpUserPreferencesId = _cursor.getInt(_cursorIndexOfUserPreferencesId);
            final String _tmpBookmakerCode;
            _tmpBookmakerCode = _cursor.getString(_cursorIndexOfBookmakerCode);
            final String _tmpFirstLoginTimestamp;
            _tmpFirstLoginTimestamp = _cursor.getString(_cursorIndexOfFirstLoginTimestamp);
            final String _tmpLastLoginTimestamp;
            _tmpLastLoginTimestamp = _cursor.getString(_cursorIndexOfLastLoginTimestamp);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item = new PreviouslyLoggedInBookmakerEntity(_tmpUserPreferencesId,_tmpBookmakerCode,_tmpFirstLoginTimestamp,_tmpLastLoginTimestamp,_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns a List although the team writers take a Set; the query has no ORDER BY, so row order
   * is whatever SQLite yields.
   */
  @Override
  public Object getMutedTopics(Continuation<? super List<TeamPreferenceEntity>> continuation) {
    final String _sql = "SELECT * FROM team_preferences WHERE user_preferences_id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(database, false, new Callable<List<TeamPreferenceEntity>>() {
      @Override
      public List<TeamPreferenceEntity> call() throws Exception {
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfUserPreferencesId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_preferences_id");
          final int _cursorIndexOfTeamName = CursorUtil.getColumnIndexOrThrow(_cursor, "team_name");
          final int _cursorIndexOfCategoryGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_group_id");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final List<TeamPreferenceEntity> _result = new ArrayList<TeamPreferenceEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TeamPreferenceEntity _item;
            final int _tmpUserPreferencesId;
            _tmpUserPreferencesId = _cursor.getInt(_cursorIndexOfUserPreferencesId);
            final String _tmpTeamName;
            _tmpTeamName = _cursor.getString(_cursorIndexOfTeamName);
            final long _tmpCategoryGroupId;
            _tmpCategoryGroupId = _cursor.getLong(_cursorIndexOfCategoryGroupId);
            final long _tmpCategoryId;
            _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            _item = new TeamPreferenceEntity(_tmpUserPreferencesId,_tmpTeamName,_tmpCategoryGroupId,_tmpCategoryId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Reads league_preferences rows for record 1; both category group id and card id are read as
   * longs, matching how they were bound.
   */
  @Override
  public Object getFollowedEvents(Continuation<? super List<LeaguePreferenceEntity>> continuation) {
    final String _sql = "SELECT * FROM league_preferences WHERE user_preferences_id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(database, false, new Callable<List<LeaguePreferenceEntity>>() {
      @Override
      public List<LeaguePreferenceEntity> call() throws Exception {
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfUserPreferencesId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_preferences_id");
          final int _cursorIndexOfCategoryGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_group_id");
          final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_id");
          final List<LeaguePreferenceEntity> _result = new ArrayList<LeaguePreferenceEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LeaguePreferenceEntity _item;
            final int _tmpUserPreferencesId;
            _tmpUserPreferencesId = _cursor.getInt(_cursorIndexOfUserPreferencesId);
            final long _tmpCategoryGroupId;
            _tmpCategoryGroupId = _cursor.getLong(_cursorIndexOfCategoryGroupId);
            final long _tmpCardId;
            _tmpCardId = _cursor.getLong(_cursorIndexOfCardId);
            _item = new LeaguePreferenceEntity(_tmpUserPreferencesId,_tmpCategoryGroupId,_tmpCardId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Delegates to the default body for the sport list inside one withTransaction, so its steps
   * commit or roll back together.
   */
  @Override
  public Object saveNotifications(List<SportPreferenceEntity> sports,
      Continuation<? super Unit> continuation) {
    return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> _cont) {
        return UserPreferencesStore.DefaultImpls.saveNotifications(UserPreferencesDaoImpl.this, sports, _cont);
      }
    }, continuation);
  }

  /**
   * Sets odds_format on row 1 to the given key and deletes nothing; a null key binds NULL, which
   * empties the stored format. If row 1 is missing the UPDATE matches nothing and the call still
   * completes.
   */
  @Override
  public Object removeSetting(String key, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The parameter is bound before the transaction opens, and the statement is released in
        // finally so a later acquire can reuse it.
        final SupportSQLiteStatement _stmt = updateOddsFormatQuery.acquire();
        if (key == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, key);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          updateOddsFormatQuery.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Only inserts the sport list with INSERT OR REPLACE in one transaction and deletes nothing, so
   * stored sport rows absent from the list remain.
   */
  @Override
  public Object replaceNotifications(List<SportPreferenceEntity> sports,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          sportPreferenceInsertionAdapter.insert(sports);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Delegates to the default body for the classification list inside one withTransaction, so a
   * failure in any of its steps rolls back all of them.
   */
  @Override
  public Object replacePriceAlerts(List<UserClassificationEntity> classifications,
      Continuation<? super Unit> continuation) {
    return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> _cont) {
        return UserPreferencesStore.DefaultImpls.replacePriceAlerts(UserPreferencesDaoImpl.this, classifications, _cont);
      }
    }, continuation);
  }
}
