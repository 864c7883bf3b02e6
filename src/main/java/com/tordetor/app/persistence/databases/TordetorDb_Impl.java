/*
 * Defines the SQLite schema for bet history, bet details, per-bookmaker password status and a tree
 * of user-preference tables, and hands out the data-access objects that work on that schema.
 * createOpenHelper wraps a RoomOpenHelper delegate at schema version 8. On a new file the delegate
 * creates eleven tables plus room_master_table; on every open it turns on foreign keys and starts
 * invalidation tracking; after migrations it compares the layout of each table with what SQLite
 * reports. createInvalidationTracker lists the same eleven tables, so observers hear about writes
 * to any of them. The four DAO accessors each build one instance on first use and hand this
 * database object to it.
 */
package com.tordetor.app.persistence.databases;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.bet.data.dao.BetDetailDao;
import app.bet.data.dao.BetDetailDao_Impl;
import app.bet.data.dao.DraveNorDao;

import com.tordetor.data.preferences.BookmakerPasswordStatusDao;
import com.tordetor.data.preferences.BookmakerPasswordStatusDaoImpl;
import com.tordetor.data.preferences.UserPreferencesDaoImpl;
import com.tordetor.data.preferences.UserPreferencesStore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The base database class calls createOpenHelper and createInvalidationTracker while it is being
 * initialized from a DatabaseConfiguration. The four volatile fields below cache the DAO instances
 * that the accessors at the bottom create on first demand.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TordetorDb_Impl extends TordetorDb {
  // Null until draveNorDao() first runs. It is volatile so that a thread that sees it non-null
  // also sees the fully built object, which the accessor's lock-free fast path relies on.
  private volatile DraveNorDao draveNorDao;

  // Declared as BetDetailDao, while the accessor stores a BetDetailDao_Impl in it. It follows the
  // same volatile publication rule as the other cached DAOs.
  private volatile BetDetailDao betDetailDao;

  // Holds the BookmakerPasswordStatusDaoImpl that bookmakerPasswordStatusDao() builds on first
  // call. It stays null until then.
  private volatile BookmakerPasswordStatusDao bookmakerPasswordStatusDao;

  // Named userPreferencesDao but typed UserPreferencesStore. The accessor fills it with a
  // UserPreferencesDaoImpl, so callers only see the UserPreferencesStore surface of that object.
  private volatile UserPreferencesStore userPreferencesDao;

  // Builds the SQLite open helper whose callback carries every schema step: the delegate's methods
  // run at create, open, migrate and validate time. The two strings after the delegate are the
  // identity hashes that RoomOpenHelper checks against room_master_table, so a file written with a
  // different schema is caught before any DAO touches it.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 8 given to the Delegate is the schema version. RoomOpenHelper compares it with the
    // version stored in the file to choose between the create path and the migrations from the
    // configuration. A change to the tables below that keeps this number and the hashes would be
    // caught by the identity or validation checks on existing files.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      // Runs on a file that has no schema yet. Every statement uses IF NOT EXISTS, so a table that
      // is already present is skipped instead of making the statement fail.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // bet_history is keyed by its TEXT id. Amount columns such as total_bet_stake, returns,
        // stake_per_line and cashout_value are declared TEXT, so SQLite keeps them as strings and
        // does no numeric work on them. Boolean-like flags such as settled and each_way are
        // INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bet_history` (`id` TEXT NOT NULL, `bet_type` TEXT NOT NULL, `receipt` TEXT, `bookie` TEXT NOT NULL, `placed_at` INTEGER, `total_bet_stake` TEXT NOT NULL, `returns` TEXT, `stake_per_line` TEXT NOT NULL, `settled` INTEGER NOT NULL, `number_of_lines` INTEGER, `currency_code` TEXT NOT NULL, `jalvedor_id` TEXT, `potential_winnings` TEXT, `free_bet` INTEGER, `each_way` INTEGER NOT NULL, `state` TEXT, `bet_logo` TEXT, `is_single` INTEGER NOT NULL, `title` TEXT, `subevent_name` TEXT, `is_running` INTEGER NOT NULL, `odds` TEXT, `isWon` INTEGER, `cashout_value` TEXT, `odds_decimal` TEXT, `cashed_out` TEXT, PRIMARY KEY(`id`))");
        // Unique index on the primary key column. onValidateSchema expects it under exactly this
        // name with unique set to true, so renaming or dropping it here alone makes existing files
        // fail validation.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_bet_history_id` ON `bet_history` (`id`)");
        // bet_detail refers to a bet through bet_history_id, but declares no FOREIGN KEY. Deleting
        // a bet_history row therefore leaves its bet_detail rows in place, and SQLite does not
        // check that bet_history_id matches any bet.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bet_detail` (`id` TEXT NOT NULL, `bet_id` INTEGER NOT NULL, `bet_history_id` TEXT NOT NULL, `bet_name` TEXT NOT NULL, `market_name` TEXT NOT NULL, `subevent_name` TEXT NOT NULL, `subevent_id` INTEGER, `subevent_type` TEXT, `start_time` INTEGER, `event_name` TEXT, `category_name` TEXT, `category_id` INTEGER, `category_group_id` INTEGER, `odds` TEXT NOT NULL, `odds_decimal` TEXT, `price_type` TEXT, `handicap` TEXT, `settled` INTEGER, `is_running` INTEGER NOT NULL, `has_live_info` INTEGER, `event_logo` TEXT, `status` TEXT, `each_way_terms` TEXT, `live_info_current_time` INTEGER, `live_info_home_team` TEXT, `live_info_away_team` TEXT, `live_info_score_no_teams` TEXT, `is_won` INTEGER, `title` TEXT, `is_bog` INTEGER NOT NULL, `is_each_way` INTEGER, `single` INTEGER NOT NULL, `stake` TEXT NOT NULL, `placed_at` INTEGER, `channelLogo` TEXT, `channelName` TEXT, `text` TEXT, `iconUrl` TEXT, PRIMARY KEY(`id`))");
        // Unlike the bet_history index, this one is not UNIQUE. The validation block builds it
        // with unique set to false to match.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bet_detail_id` ON `bet_detail` (`id`)");
        // One row per bookmakerCode. It holds the optOut and saved flags as 0/1 integers and a
        // nullable lastLoggedInTime.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BookmakerPasswordStatus` (`bookmakerCode` TEXT NOT NULL, `optOut` INTEGER NOT NULL, `saved` INTEGER NOT NULL, `lastLoggedInTime` INTEGER, PRIMARY KEY(`bookmakerCode`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_BookmakerPasswordStatus_bookmakerCode` ON `BookmakerPasswordStatus` (`bookmakerCode`)");
        // Root of the preference tree. Each of the six tables below references
        // user_preferences.id, so once foreign keys are on, a row here must exist before any child
        // row pointing at it can be inserted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_preferences` (`id` INTEGER NOT NULL, `odds_format` TEXT, PRIMARY KEY(`id`))");
        // The composite key allows one row per bookie per preferences row. CASCADE on update and
        // delete means that changing or removing the parent id rewrites or removes these rows too.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookmaker_preferences` (`user_preferences_id` INTEGER NOT NULL, `bookie_code` TEXT NOT NULL, PRIMARY KEY(`user_preferences_id`, `bookie_code`), FOREIGN KEY(`user_preferences_id`) REFERENCES `user_preferences`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Keyed on category_group_id, not sport_name. Two sport names with the same
        // category_group_id under one preferences row therefore collide on the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sport_preferences` (`user_preferences_id` INTEGER NOT NULL, `category_group_id` INTEGER NOT NULL, `sport_name` TEXT NOT NULL, PRIMARY KEY(`user_preferences_id`, `category_group_id`), FOREIGN KEY(`user_preferences_id`) REFERENCES `user_preferences`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // A league is identified by category_group_id and card_id within a preferences row. All
        // three key columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `league_preferences` (`user_preferences_id` INTEGER NOT NULL, `category_group_id` INTEGER NOT NULL, `card_id` INTEGER NOT NULL, PRIMARY KEY(`user_preferences_id`, `category_group_id`, `card_id`), FOREIGN KEY(`user_preferences_id`) REFERENCES `user_preferences`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // The four-column key lets the same team_name appear under different category ids for one
        // preferences row, while an exact repeat of all four values is rejected.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `team_preferences` (`user_preferences_id` INTEGER NOT NULL, `team_name` TEXT NOT NULL, `category_group_id` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, PRIMARY KEY(`user_preferences_id`, `category_group_id`, `category_id`, `team_name`), FOREIGN KEY(`user_preferences_id`) REFERENCES `user_preferences`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Holds only key columns, so a row records nothing but the membership of a category group
        // in a preferences row. Inserting the same pair twice violates the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_classifications` (`user_preferences_id` INTEGER NOT NULL, `category_group_id` INTEGER NOT NULL, PRIMARY KEY(`user_preferences_id`, `category_group_id`), FOREIGN KEY(`user_preferences_id`) REFERENCES `user_preferences`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Every column is in the primary key, including the REAL confidence and the timestamp. Two
        // recommendations of the same bookmaker are separate rows whenever any value differs, for
        // example confidence 0.8 and 0.9 with everything else equal.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_recommended_bookmakers` (`user_preferences_id` INTEGER NOT NULL, `bookmaker_code` TEXT NOT NULL, `confidence` REAL NOT NULL, `timestamp` TEXT NOT NULL, `user_id` INTEGER NOT NULL, PRIMARY KEY(`user_preferences_id`, `bookmaker_code`, `confidence`, `timestamp`, `user_id`), FOREIGN KEY(`user_preferences_id`) REFERENCES `user_preferences`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // last_login_timestamp is the only column left out of the key. Updating it keeps the same
        // row, while a different first_login_timestamp for the same bookmaker and user makes a new
        // row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `previously_logged_in_bookmakers` (`user_preferences_id` INTEGER NOT NULL, `bookmaker_code` TEXT NOT NULL, `first_login_timestamp` TEXT NOT NULL, `last_login_timestamp` TEXT NOT NULL, `user_id` INTEGER NOT NULL, PRIMARY KEY(`user_preferences_id`, `bookmaker_code`, `first_login_timestamp`, `user_id`), FOREIGN KEY(`user_preferences_id`) REFERENCES `user_preferences`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Bookkeeping table that the open helper reads to learn which schema identity wrote this
        // file.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash under the fixed id 42, and INSERT OR REPLACE keeps a single row
        // there. The string must equal the first hash passed to RoomOpenHelper below, or a later
        // open fails the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c338deddb24dc84cb9ef31909bcdd6a8')");
      }

      // Used when migration falls back to destruction. It drops each of the eleven app tables,
      // leaves room_master_table, and then tells the registered callbacks. RoomOpenHelper follows
      // this with createAllTables, so the file ends up with an empty schema of the current
      // version.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `bet_history`");
        _db.execSQL("DROP TABLE IF EXISTS `bet_detail`");
        _db.execSQL("DROP TABLE IF EXISTS `BookmakerPasswordStatus`");
        _db.execSQL("DROP TABLE IF EXISTS `user_preferences`");
        _db.execSQL("DROP TABLE IF EXISTS `bookmaker_preferences`");
        _db.execSQL("DROP TABLE IF EXISTS `sport_preferences`");
        _db.execSQL("DROP TABLE IF EXISTS `league_preferences`");
        _db.execSQL("DROP TABLE IF EXISTS `team_preferences`");
        _db.execSQL("DROP TABLE IF EXISTS `user_classifications`");
        _db.execSQL("DROP TABLE IF EXISTS `user_recommended_bookmakers`");
        _db.execSQL("DROP TABLE IF EXISTS `previously_logged_in_bookmakers`");
        // mCallbacks comes from the database base class and is null when no callbacks were
        // registered, hence the guard. The size is read once before the loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // RoomOpenHelper calls this after createAllTables on a new file. It only forwards to the
      // registered callbacks, which therefore see the complete schema.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, for new and existing files alike, after any creation or migration has
      // finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the live connection in the base class field first, so code run from the callbacks
        // below already finds the open database.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection before the user callbacks run, so
        // they receive a connection already set up for change tracking.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before the migrations from the configuration are applied. DBUtil.dropFtsSyncTriggers
      // removes any FTS content-sync triggers on the connection first.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // There is no work to do after migrations for this schema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected TableInfo for each table and compares it with TableInfo.read, which
      // asks SQLite for the file's actual columns, foreign keys and indices. The first table that
      // differs ends the check with an invalid result whose message prints both layouts. Each
      // Column takes the name, the declared type, the NOT NULL flag, the 1-based position in the
      // primary key (0 for columns outside it) and a null default.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected layout of bet_history. The map capacity of 26 matches its 26 columns, and the
        // mismatch label names DraveNorEntity.
        final HashMap<String, TableInfo.Column> _columnsDraveNor = new HashMap<String, TableInfo.Column>(26);
        // id is the only primary key column, so it gets position 1 and every other bet_history
        // column gets 0.
        _columnsDraveNor.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("bet_type", new TableInfo.Column("bet_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("receipt", new TableInfo.Column("receipt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("bookie", new TableInfo.Column("bookie", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("placed_at", new TableInfo.Column("placed_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("total_bet_stake", new TableInfo.Column("total_bet_stake", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("returns", new TableInfo.Column("returns", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("stake_per_line", new TableInfo.Column("stake_per_line", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("settled", new TableInfo.Column("settled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("number_of_lines", new TableInfo.Column("number_of_lines", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("currency_code", new TableInfo.Column("currency_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("jalvedor_id", new TableInfo.Column("jalvedor_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("potential_winnings", new TableInfo.Column("potential_winnings", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("free_bet", new TableInfo.Column("free_bet", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("each_way", new TableInfo.Column("each_way", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("bet_logo", new TableInfo.Column("bet_logo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("is_single", new TableInfo.Column("is_single", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("subevent_name", new TableInfo.Column("subevent_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("is_running", new TableInfo.Column("is_running", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("odds", new TableInfo.Column("odds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("isWon", new TableInfo.Column("isWon", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("cashout_value", new TableInfo.Column("cashout_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("odds_decimal", new TableInfo.Column("odds_decimal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraveNor.put("cashed_out", new TableInfo.Column("cashed_out", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty set means bet_history must show no foreign keys in the file either.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDraveNor = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDraveNor = new HashSet<TableInfo.Index>(1);
        // TableInfo compares indices by name, uniqueness and column list, so all three must match
        // the CREATE UNIQUE INDEX above.
        _indicesDraveNor.add(new TableInfo.Index("index_bet_history_id", true, Arrays.asList("id")));
        final TableInfo _infoDraveNor = new TableInfo("bet_history", _columnsDraveNor, _foreignKeysDraveNor, _indicesDraveNor);
        // Reads the layout actually on disk for the same table name.
        final TableInfo _existingDraveNor = TableInfo.read(_db, "bet_history");
        // On mismatch, the message names the table and entity and prints Expected before Found.
        // Comparing the two column lists shows which column's type, nullability or key position
        // drifted.
        if (! _infoDraveNor.equals(_existingDraveNor)) {
          return new RoomOpenHelper.ValidationResult(false, "bet_history(com.tordetor.app.persistence.entities.DraveNorEntity).\n"
                  + " Expected:\n" + _infoDraveNor + "\n"
                  + " Found:\n" + _existingDraveNor);
        }
        // Expected layout of bet_detail: 38 columns with only id in the key. bet_name,
        // market_name, subevent_name, odds and stake are among its NOT NULL columns.
        final HashMap<String, TableInfo.Column> _columnsBetDetail = new HashMap<String, TableInfo.Column>(38);
        _columnsBetDetail.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("bet_id", new TableInfo.Column("bet_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("bet_history_id", new TableInfo.Column("bet_history_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("bet_name", new TableInfo.Column("bet_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("market_name", new TableInfo.Column("market_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("subevent_name", new TableInfo.Column("subevent_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("subevent_id", new TableInfo.Column("subevent_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("subevent_type", new TableInfo.Column("subevent_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("start_time", new TableInfo.Column("start_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("event_name", new TableInfo.Column("event_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("category_name", new TableInfo.Column("category_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("category_id", new TableInfo.Column("category_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("category_group_id", new TableInfo.Column("category_group_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("odds", new TableInfo.Column("odds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("odds_decimal", new TableInfo.Column("odds_decimal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("price_type", new TableInfo.Column("price_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("handicap", new TableInfo.Column("handicap", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("settled", new TableInfo.Column("settled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("is_running", new TableInfo.Column("is_running", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("has_live_info", new TableInfo.Column("has_live_info", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("event_logo", new TableInfo.Column("event_logo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("each_way_terms", new TableInfo.Column("each_way_terms", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("live_info_current_time", new TableInfo.Column("live_info_current_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("live_info_home_team", new TableInfo.Column("live_info_home_team", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("live_info_away_team", new TableInfo.Column("live_info_away_team", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("live_info_score_no_teams", new TableInfo.Column("live_info_score_no_teams", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("is_won", new TableInfo.Column("is_won", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("is_bog", new TableInfo.Column("is_bog", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("is_each_way", new TableInfo.Column("is_each_way", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("single", new TableInfo.Column("single", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("stake", new TableInfo.Column("stake", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("placed_at", new TableInfo.Column("placed_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("channelLogo", new TableInfo.Column("channelLogo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("channelName", new TableInfo.Column("channelName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBetDetail.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are expected, which matches the CREATE statement, where bet_history_id
        // carries no REFERENCES clause.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBetDetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBetDetail = new HashSet<TableInfo.Index>(1);
        // false matches the plain CREATE INDEX in createAllTables. If the index were created as
        // UNIQUE, this table would fail validation.
        _indicesBetDetail.add(new TableInfo.Index("index_bet_detail_id", false, Arrays.asList("id")));
        final TableInfo _infoBetDetail = new TableInfo("bet_detail", _columnsBetDetail, _foreignKeysBetDetail, _indicesBetDetail);
        final TableInfo _existingBetDetail = TableInfo.read(_db, "bet_detail");
        if (! _infoBetDetail.equals(_existingBetDetail)) {
          return new RoomOpenHelper.ValidationResult(false, "bet_detail(com.tordetor.app.persistence.entities.DraveNorDetailsEntity).\n"
                  + " Expected:\n" + _infoBetDetail + "\n"
                  + " Found:\n" + _existingBetDetail);
        }
        // Expected layout of BookmakerPasswordStatus: four columns, bookmakerCode as the sole key
        // column, and its unique index.
        final HashMap<String, TableInfo.Column> _columnsBookmakerPasswordStatus = new HashMap<String, TableInfo.Column>(4);
        _columnsBookmakerPasswordStatus.put("bookmakerCode", new TableInfo.Column("bookmakerCode", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmakerPasswordStatus.put("optOut", new TableInfo.Column("optOut", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmakerPasswordStatus.put("saved", new TableInfo.Column("saved", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmakerPasswordStatus.put("lastLoggedInTime", new TableInfo.Column("lastLoggedInTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmakerPasswordStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmakerPasswordStatus = new HashSet<TableInfo.Index>(1);
        _indicesBookmakerPasswordStatus.add(new TableInfo.Index("index_BookmakerPasswordStatus_bookmakerCode", true, Arrays.asList("bookmakerCode")));
        final TableInfo _infoBookmakerPasswordStatus = new TableInfo("BookmakerPasswordStatus", _columnsBookmakerPasswordStatus, _foreignKeysBookmakerPasswordStatus, _indicesBookmakerPasswordStatus);
        final TableInfo _existingBookmakerPasswordStatus = TableInfo.read(_db, "BookmakerPasswordStatus");
        if (! _infoBookmakerPasswordStatus.equals(_existingBookmakerPasswordStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "BookmakerPasswordStatus(com.tordetor.data.source.persistence.entities.BookmakerPasswordStatus).\n"
                  + " Expected:\n" + _infoBookmakerPasswordStatus + "\n"
                  + " Found:\n" + _existingBookmakerPasswordStatus);
        }
        // Expected layout of user_preferences: the INTEGER id as the only key column, a nullable
        // odds_format, and no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsUserPreferences = new HashMap<String, TableInfo.Column>(2);
        _columnsUserPreferences.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserPreferences.put("odds_format", new TableInfo.Column("odds_format", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserPreferences = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserPreferences = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserPreferences = new TableInfo("user_preferences", _columnsUserPreferences, _foreignKeysUserPreferences, _indicesUserPreferences);
        final TableInfo _existingUserPreferences = TableInfo.read(_db, "user_preferences");
        if (! _infoUserPreferences.equals(_existingUserPreferences)) {
          return new RoomOpenHelper.ValidationResult(false, "user_preferences(com.tordetor.data.source.persistence.entities.UserPreferencesEntity).\n"
                  + " Expected:\n" + _infoUserPreferences + "\n"
                  + " Found:\n" + _existingUserPreferences);
        }
        // Expected layout of bookmaker_preferences. Key positions 1 and 2 give the key order
        // user_preferences_id then bookie_code, as in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsBookmakerPreferences = new HashMap<String, TableInfo.Column>(2);
        _columnsBookmakerPreferences.put("user_preferences_id", new TableInfo.Column("user_preferences_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmakerPreferences.put("bookie_code", new TableInfo.Column("bookie_code", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmakerPreferences = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are the referenced table, the ON DELETE action, the ON UPDATE
        // action, the local columns and the referenced columns. Both actions are CASCADE, matching
        // the CREATE statement.
        _foreignKeysBookmakerPreferences.add(new TableInfo.ForeignKey("user_preferences", "CASCADE", "CASCADE", Arrays.asList("user_preferences_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesBookmakerPreferences = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmakerPreferences = new TableInfo("bookmaker_preferences", _columnsBookmakerPreferences, _foreignKeysBookmakerPreferences, _indicesBookmakerPreferences);
        final TableInfo _existingBookmakerPreferences = TableInfo.read(_db, "bookmaker_preferences");
        if (! _infoBookmakerPreferences.equals(_existingBookmakerPreferences)) {
          return new RoomOpenHelper.ValidationResult(false, "bookmaker_preferences(com.tordetor.data.source.persistence.entities.BookmakerPreferenceEntity).\n"
                  + " Expected:\n" + _infoBookmakerPreferences + "\n"
                  + " Found:\n" + _existingBookmakerPreferences);
        }
        // Expected layout of sport_preferences. The key is user_preferences_id then
        // category_group_id, and sport_name is NOT NULL with position 0.
        final HashMap<String, TableInfo.Column> _columnsSportPreferences = new HashMap<String, TableInfo.Column>(3);
        _columnsSportPreferences.put("user_preferences_id", new TableInfo.Column("user_preferences_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportPreferences.put("category_group_id", new TableInfo.Column("category_group_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportPreferences.put("sport_name", new TableInfo.Column("sport_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSportPreferences = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSportPreferences.add(new TableInfo.ForeignKey("user_preferences", "CASCADE", "CASCADE", Arrays.asList("user_preferences_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSportPreferences = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSportPreferences = new TableInfo("sport_preferences", _columnsSportPreferences, _foreignKeysSportPreferences, _indicesSportPreferences);
        final TableInfo _existingSportPreferences = TableInfo.read(_db, "sport_preferences");
        if (! _infoSportPreferences.equals(_existingSportPreferences)) {
          return new RoomOpenHelper.ValidationResult(false, "sport_preferences(com.tordetor.data.source.persistence.entities.SportPreferenceEntity).\n"
                  + " Expected:\n" + _infoSportPreferences + "\n"
                  + " Found:\n" + _existingSportPreferences);
        }
        // Expected layout of league_preferences. All three columns are in the key, at positions 1,
        // 2 and 3.
        final HashMap<String, TableInfo.Column> _columnsLeaguePreferences = new HashMap<String, TableInfo.Column>(3);
        _columnsLeaguePreferences.put("user_preferences_id", new TableInfo.Column("user_preferences_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeaguePreferences.put("category_group_id", new TableInfo.Column("category_group_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLeaguePreferences.put("card_id", new TableInfo.Column("card_id", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLeaguePreferences = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysLeaguePreferences.add(new TableInfo.ForeignKey("user_preferences", "CASCADE", "CASCADE", Arrays.asList("user_preferences_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesLeaguePreferences = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLeaguePreferences = new TableInfo("league_preferences", _columnsLeaguePreferences, _foreignKeysLeaguePreferences, _indicesLeaguePreferences);
        final TableInfo _existingLeaguePreferences = TableInfo.read(_db, "league_preferences");
        if (! _infoLeaguePreferences.equals(_existingLeaguePreferences)) {
          return new RoomOpenHelper.ValidationResult(false, "league_preferences(com.tordetor.data.source.persistence.entities.LeaguePreferenceEntity).\n"
                  + " Expected:\n" + _infoLeaguePreferences + "\n"
                  + " Found:\n" + _existingLeaguePreferences);
        }
        // Positions follow the PRIMARY KEY order, not the column order. team_name is declared
        // second in the table, but it is last in PRIMARY KEY(user_preferences_id,
        // category_group_id, category_id, team_name), so it gets 4 while category_group_id gets 2
        // and category_id gets 3.
        final HashMap<String, TableInfo.Column> _columnsTeamPreferences = new HashMap<String, TableInfo.Column>(4);
        _columnsTeamPreferences.put("user_preferences_id", new TableInfo.Column("user_preferences_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTeamPreferences.put("team_name", new TableInfo.Column("team_name", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTeamPreferences.put("category_group_id", new TableInfo.Column("category_group_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTeamPreferences.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTeamPreferences = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysTeamPreferences.add(new TableInfo.ForeignKey("user_preferences", "CASCADE", "CASCADE", Arrays.asList("user_preferences_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesTeamPreferences = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTeamPreferences = new TableInfo("team_preferences", _columnsTeamPreferences, _foreignKeysTeamPreferences, _indicesTeamPreferences);
        final TableInfo _existingTeamPreferences = TableInfo.read(_db, "team_preferences");
        if (! _infoTeamPreferences.equals(_existingTeamPreferences)) {
          return new RoomOpenHelper.ValidationResult(false, "team_preferences(com.tordetor.data.source.persistence.entities.TeamPreferenceEntity).\n"
                  + " Expected:\n" + _infoTeamPreferences + "\n"
                  + " Found:\n" + _existingTeamPreferences);
        }
        // Expected layout of user_classifications: two key columns and no others, plus the
        // cascading reference to user_preferences.
        final HashMap<String, TableInfo.Column> _columnsUserClassifications = new HashMap<String, TableInfo.Column>(2);
        _columnsUserClassifications.put("user_preferences_id", new TableInfo.Column("user_preferences_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserClassifications.put("category_group_id", new TableInfo.Column("category_group_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserClassifications = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysUserClassifications.add(new TableInfo.ForeignKey("user_preferences", "CASCADE", "CASCADE", Arrays.asList("user_preferences_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesUserClassifications = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserClassifications = new TableInfo("user_classifications", _columnsUserClassifications, _foreignKeysUserClassifications, _indicesUserClassifications);
        final TableInfo _existingUserClassifications = TableInfo.read(_db, "user_classifications");
        if (! _infoUserClassifications.equals(_existingUserClassifications)) {
          return new RoomOpenHelper.ValidationResult(false, "user_classifications(com.tordetor.data.source.persistence.entities.UserClassificationEntity).\n"
                  + " Expected:\n" + _infoUserClassifications + "\n"
                  + " Found:\n" + _existingUserClassifications);
        }
        // Expected layout of user_recommended_bookmakers. The five columns take key positions 1
        // through 5 in declaration order, and confidence is typed REAL.
        final HashMap<String, TableInfo.Column> _columnsUserRecommendedBookmakers = new HashMap<String, TableInfo.Column>(5);
        _columnsUserRecommendedBookmakers.put("user_preferences_id", new TableInfo.Column("user_preferences_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserRecommendedBookmakers.put("bookmaker_code", new TableInfo.Column("bookmaker_code", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserRecommendedBookmakers.put("confidence", new TableInfo.Column("confidence", "REAL", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserRecommendedBookmakers.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserRecommendedBookmakers.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserRecommendedBookmakers = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysUserRecommendedBookmakers.add(new TableInfo.ForeignKey("user_preferences", "CASCADE", "CASCADE", Arrays.asList("user_preferences_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesUserRecommendedBookmakers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserRecommendedBookmakers = new TableInfo("user_recommended_bookmakers", _columnsUserRecommendedBookmakers, _foreignKeysUserRecommendedBookmakers, _indicesUserRecommendedBookmakers);
        final TableInfo _existingUserRecommendedBookmakers = TableInfo.read(_db, "user_recommended_bookmakers");
        if (! _infoUserRecommendedBookmakers.equals(_existingUserRecommendedBookmakers)) {
          return new RoomOpenHelper.ValidationResult(false, "user_recommended_bookmakers(com.tordetor.data.source.persistence.entities.UserRecommendedBookmakerEntity).\n"
                  + " Expected:\n" + _infoUserRecommendedBookmakers + "\n"
                  + " Found:\n" + _existingUserRecommendedBookmakers);
        }
        // Expected layout of previously_logged_in_bookmakers. user_id is declared last but is the
        // fourth key column, while last_login_timestamp sits outside the key with position 0.
        final HashMap<String, TableInfo.Column> _columnsPreviouslyLoggedInBookmakers = new HashMap<String, TableInfo.Column>(5);
        _columnsPreviouslyLoggedInBookmakers.put("user_preferences_id", new TableInfo.Column("user_preferences_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreviouslyLoggedInBookmakers.put("bookmaker_code", new TableInfo.Column("bookmaker_code", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreviouslyLoggedInBookmakers.put("first_login_timestamp", new TableInfo.Column("first_login_timestamp", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreviouslyLoggedInBookmakers.put("last_login_timestamp", new TableInfo.Column("last_login_timestamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPreviouslyLoggedInBookmakers.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPreviouslyLoggedInBookmakers = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPreviouslyLoggedInBookmakers.add(new TableInfo.ForeignKey("user_preferences", "CASCADE", "CASCADE", Arrays.asList("user_preferences_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPreviouslyLoggedInBookmakers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPreviouslyLoggedInBookmakers = new TableInfo("previously_logged_in_bookmakers", _columnsPreviouslyLoggedInBookmakers, _foreignKeysPreviouslyLoggedInBookmakers, _indicesPreviouslyLoggedInBookmakers);
        final TableInfo _existingPreviouslyLoggedInBookmakers = TableInfo.read(_db, "previously_logged_in_bookmakers");
        if (! _infoPreviouslyLoggedInBookmakers.equals(_existingPreviouslyLoggedInBookmakers)) {
          return new RoomOpenHelper.ValidationResult(false, "previously_logged_in_bookmakers(com.tordetor.data.source.persistence.entities.PreviouslyLoggedInBookmakerEntity).\n"
                  + " Expected:\n" + _infoPreviouslyLoggedInBookmakers + "\n"
                  + " Found:\n" + _existingPreviouslyLoggedInBookmakers);
        }
        // Reached only when all eleven tables matched their expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c338deddb24dc84cb9ef31909bcdd6a8", "fcf72e385e4918fd290bc91eb904a01f");
    // Passes the configured file name. With SupportSQLiteOpenHelper, a null name gives an
    // in-memory database. The callback is the RoomOpenHelper, so every lifecycle event reaches the
    // delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides which SQLite implementation backs the helper. The
    // helper is returned unopened, and the create, migrate and open callbacks run when a
    // connection is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Names the tables whose changes observers can follow. The two empty maps mean there are no FTS
  // shadow tables and no views. A table missing from this list would never notify observers of
  // writes to it.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "bet_history","bet_detail","BookmakerPasswordStatus","user_preferences","bookmaker_preferences","sport_preferences","league_preferences","team_preferences","user_classifications","user_recommended_bookmakers","previously_logged_in_bookmakers");
  }

  @Override
  public DraveNorDao draveNorDao() {
    // Double-checked lazy creation. Once the field is set, the volatile read returns it without
    // locking. The second check inside the lock stops two threads from each building an instance,
    // so all callers share one DraveNorDao per database object.
    if (draveNorDao != null) {
      return draveNorDao;
    } else {
      synchronized(this) {
        if(draveNorDao == null) {
          draveNorDao = new DraveNorDao(this);
        }
        return draveNorDao;
      }
    }
  }

  @Override
  public BetDetailDao betDetailDao() {
    // Same pattern as draveNorDao: at most one BetDetailDao_Impl is ever built for this
    // database, and only the first callers take the lock.
    if (betDetailDao != null) {
      return betDetailDao;
    } else {
      synchronized(this) {
        if(betDetailDao == null) {
          betDetailDao = new BetDetailDao_Impl(this);
        }
        return betDetailDao;
      }
    }
  }

  // Builds the single BookmakerPasswordStatusDaoImpl on first call, handing it this database
  // object, and returns the cached instance afterwards.
  @Override
  public BookmakerPasswordStatusDao bookmakerPasswordStatusDao() {
    if (bookmakerPasswordStatusDao != null) {
      return bookmakerPasswordStatusDao;
    } else {
      synchronized(this) {
        if(bookmakerPasswordStatusDao == null) {
          bookmakerPasswordStatusDao = new BookmakerPasswordStatusDaoImpl(this);
        }
        return bookmakerPasswordStatusDao;
      }
    }
  }

  // Returns the UserPreferencesStore view of the single UserPreferencesDaoImpl. If two threads
  // race past the null check, the second to take the lock finds the field already set and returns
  // the same instance.
  @Override
  public UserPreferencesStore userPreferencesDao() {
    if (userPreferencesDao != null) {
      return userPreferencesDao;
    } else {
      synchronized(this) {
        if(userPreferencesDao == null) {
          userPreferencesDao = new UserPreferencesDaoImpl(this);
        }
        return userPreferencesDao;
      }
    }
  }
}
