/*
 * Stores and reads bet_history rows and their bet_detail child rows through a RoomDatabase. Writes
 * bind entity fields into prepared SQL inside a transaction, and the direct reads bind filter
 * values and walk a cursor. The paged query works page by page: convertRows first collects the
 * page's bet_history ids, then loadBetDetails fills one list per id from bet_detail, and only then
 * does it pair each row with its list in a DraveNorState. All Date to millisecond conversions in
 * both directions go through the one shared dateConverter.
 */
package app.bet.data.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.bet.channel.BetLabel;
import app.bet.data.convert.DateConverter;
import app.bet.data.model.DraveNorDetailsEntity;
import app.bet.data.model.DraveNorEntity;
import app.dravenor.state.DraveNorState;
import app.betting.Broadcast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Implements BetDao's operations on one RoomDatabase. Every public method except the paged factory
 * calls assertNotSuspendingTransaction before it touches the database, and every write runs inside
 * its own begin/setSuccessful/end transaction.
 */
public final class DraveNorDao extends BetDao {

  /**
   * Shared by the insert binder, the detail loader, the paged row converter and getIdsBetween.
   * Dates are stored as the Long from toMillis and read back through toDate, and a null Long is
   * bound or read as SQL NULL.
   */
  private final DateConverter dateConverter = new DateConverter();
  /**
   * The database that supplies transactions, statement compilation and cursors for every method
   * here. It is also the invalidation source handed to the paged data sources.
   */
  private final RoomDatabase database;
  /**
   * Holds the INSERT OR REPLACE statement for bet_history. insertAll reuses it for every entity in
   * a batch, rebinding all 26 parameters per entity.
   */
  private final EntityInsertionAdapter<DraveNorEntity> insertionAdapterOfDraveNorEntity;
  /**
   * A single compiled DELETE with one parameter, shared between calls through acquire and release
   * in deleteByBookmaker.
   */
  private final SharedSQLiteStatement deleteByBookmakerStatement;

  /**
   * Builds the insertion adapter and the shared delete statement over the given database. Besides
   * the database, the only state kept is the insertion adapter and deleteByBookmakerStatement.
   */
  public DraveNorDao(RoomDatabase database) {
    this.database = database;
    this.insertionAdapterOfDraveNorEntity = new EntityInsertionAdapter<DraveNorEntity>(database) {
      @Override
      public void bind(SupportSQLiteStatement _stmt, DraveNorEntity value) {
        if (value.getId() == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, value.getId());
        }
        if (value.getBetType() == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, value.getBetType());
        }
        if (value.getReceipt() == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindString(3, value.getReceipt());
        }
        if (value.getBookie() == null) {
          _stmt.bindNull(4);
        } else {
          _stmt.bindString(4, value.getBookie());
        }
        // placedAt goes through the converter first; a null result binds NULL in placed_at instead
        // of a number.
        final Long _tmp = DraveNorDao.this.dateConverter.toMillis(value.getPlacedAt());
        if (_tmp == null) {
          _stmt.bindNull(5);
        } else {
          _stmt.bindLong(5, _tmp);
        }
        if (value.getTotalBetStake() == null) {
          _stmt.bindNull(6);
        } else {
          _stmt.bindString(6, value.getTotalBetStake());
        }
        if (value.getReturns() == null) {
          _stmt.bindNull(7);
        } else {
          _stmt.bindString(7, value.getReturns());
        }
        if (value.getStakePerLine() == null) {
          _stmt.bindNull(8);
        } else {
          _stmt.bindString(8, value.getStakePerLine());
        }
        // settled is a primitive boolean, so column 9 always receives 1 or 0 and never NULL.
        // Columns 15, 18 and 21 follow the same rule.
        _stmt.bindLong(9, (long) (value.getSettled() ? 1 : 0));
        if (value.getNumberOfLines() == null) {
          _stmt.bindNull(10);
        } else {
          // numberOfLines is unboxed with intValue and widened to a long, so for example 3 is
          // stored as the integer 3. A null count stays NULL.
          _stmt.bindLong(10, value.getNumberOfLines().intValue());
        }
        if (value.getCurrencyCode() == null) {
          _stmt.bindNull(11);
        } else {
          _stmt.bindString(11, value.getCurrencyCode());
        }
        if (value.getJalvedorId() == null) {
          _stmt.bindNull(12);
        } else {
          _stmt.bindString(12, value.getJalvedorId());
        }
        if (value.getPotentialWinnings() == null) {
          _stmt.bindNull(13);
        } else {
          _stmt.bindString(13, value.getPotentialWinnings());
        }
        // free_bet keeps three states. Null binds NULL, true binds 1 and false binds 0, and the
        // paged reader maps these back to null, true and false.
        final Integer _tmp_1 = value.getFreeBet() == null ? null : (value.getFreeBet().booleanValue() ? 1 : 0);
        if (_tmp_1 == null) {
          _stmt.bindNull(14);
        } else {
          _stmt.bindLong(14, _tmp_1.intValue());
        }
        _stmt.bindLong(15, (long) (value.getEachWay() ? 1 : 0));
        if (value.getState() == null) {
          _stmt.bindNull(16);
        } else {
          _stmt.bindString(16, value.getState());
        }
        if (value.getBetLogo() == null) {
          _stmt.bindNull(17);
        } else {
          _stmt.bindString(17, value.getBetLogo());
        }
        _stmt.bindLong(18, (long) (value.isSingle() ? 1 : 0));
        if (value.getTitle() == null) {
          _stmt.bindNull(19);
        } else {
          _stmt.bindString(19, value.getTitle());
        }
        if (value.getSubeventName() == null) {
          _stmt.bindNull(20);
        } else {
          _stmt.bindString(20, value.getSubeventName());
        }
        _stmt.bindLong(21, (long) (value.isRunning() ? 1 : 0));
        if (value.getOdds() == null) {
          _stmt.bindNull(22);
        } else {
          _stmt.bindString(22, value.getOdds());
        }
        // isWon uses the same three-state mapping as free_bet. Note that its column name is
        // written isWon, not in snake case like the others.
        final Integer _tmp_2 = value.isWon() == null ? null : (value.isWon().booleanValue() ? 1 : 0);
        if (_tmp_2 == null) {
          _stmt.bindNull(23);
        } else {
          _stmt.bindLong(23, _tmp_2.intValue());
        }
        if (value.getCashoutValue() == null) {
          _stmt.bindNull(24);
        } else {
          _stmt.bindString(24, value.getCashoutValue());
        }
        if (value.getOddsDecimal() == null) {
          _stmt.bindNull(25);
        } else {
          _stmt.bindString(25, value.getOddsDecimal());
        }
        if (value.getCashedOut() == null) {
          _stmt.bindNull(26);
        } else {
          _stmt.bindString(26, value.getCashedOut());
        }
      }

      @Override
      public String createQuery() {
        // OR REPLACE means that an incoming row conflicting with an existing row on a unique key
        // removes the old row before inserting. Inserting an entity again with the same key
        // therefore overwrites the stored one instead of failing.
        return "INSERT OR REPLACE INTO `bet_history` (`id`,`bet_type`,`receipt`,`bookie`,`placed_at`,`total_bet_stake`,`returns`,`stake_per_line`,`settled`,`number_of_lines`,`currency_code`,`jalvedor_id`,`potential_winnings`,`free_bet`,`each_way`,`state`,`bet_logo`,`is_single`,`title`,`subevent_name`,`is_running`,`odds`,`isWon`,`cashout_value`,`odds_decimal`,`cashed_out`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // The delete and update adapters are built but never kept.
    new EntityDeletionOrUpdateAdapter<DraveNorEntity>(database) {
      // Only the id is bound, matching the single placeholder of the DELETE below.
      @Override
      public void bind(SupportSQLiteStatement _stmt, DraveNorEntity value) {
        if (value.getId() == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, value.getId());
        }
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `bet_history` WHERE `id` = ?";
      }
    };
    new EntityDeletionOrUpdateAdapter<DraveNorEntity>(database) {
      @Override
      public void bind(SupportSQLiteStatement _stmt, DraveNorEntity value) {
        // Binds the same 26 values in the same order as the insert adapter, followed by one more
        // placeholder for the WHERE clause.
        if (value.getId() == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, value.getId());
        }
        if (value.getBetType() == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, value.getBetType());
        }
        if (value.getReceipt() == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindString(3, value.getReceipt());
        }
        if (value.getBookie() == null) {
          _stmt.bindNull(4);
        } else {
          _stmt.bindString(4, value.getBookie());
        }
        final Long _tmp = DraveNorDao.this.dateConverter.toMillis(value.getPlacedAt());
        if (_tmp == null) {
          _stmt.bindNull(5);
        } else {
          _stmt.bindLong(5, _tmp);
        }
        if (value.getTotalBetStake() == null) {
          _stmt.bindNull(6);
        } else {
          _stmt.bindString(6, value.getTotalBetStake());
        }
        if (value.getReturns() == null) {
          _stmt.bindNull(7);
        } else {
          _stmt.bindString(7, value.getReturns());
        }
        if (value.getStakePerLine() == null) {
          _stmt.bindNull(8);
        } else {
          _stmt.bindString(8, value.getStakePerLine());
        }
        _stmt.bindLong(9, (long) (value.getSettled() ? 1 : 0));
        if (value.getNumberOfLines() == null) {
          _stmt.bindNull(10);
        } else {
          _stmt.bindLong(10, value.getNumberOfLines().intValue());
        }
        if (value.getCurrencyCode() == null) {
          _stmt.bindNull(11);
        } else {
          _stmt.bindString(11, value.getCurrencyCode());
        }
        if (value.getJalvedorId() == null) {
          _stmt.bindNull(12);
        } else {
          _stmt.bindString(12, value.getJalvedorId());
        }
        if (value.getPotentialWinnings() == null) {
          _stmt.bindNull(13);
        } else {
          _stmt.bindString(13, value.getPotentialWinnings());
        }
        final Integer _tmp_1 = value.getFreeBet() == null ? null : (value.getFreeBet().booleanValue() ? 1 : 0);
        if (_tmp_1 == null) {
          _stmt.bindNull(14);
        } else {
          _stmt.bindLong(14, _tmp_1.intValue());
        }
        _stmt.bindLong(15, (long) (value.getEachWay() ? 1 : 0));
        if (value.getState() == null) {
          _stmt.bindNull(16);
        } else {
          _stmt.bindString(16, value.getState());
        }
        if (value.getBetLogo() == null) {
          _stmt.bindNull(17);
        } else {
          _stmt.bindString(17, value.getBetLogo());
        }
        _stmt.bindLong(18, (long) (value.isSingle() ? 1 : 0));
        if (value.getTitle() == null) {
          _stmt.bindNull(19);
        } else {
          _stmt.bindString(19, value.getTitle());
        }
        if (value.getSubeventName() == null) {
          _stmt.bindNull(20);
        } else {
          _stmt.bindString(20, value.getSubeventName());
        }
        _stmt.bindLong(21, (long) (value.isRunning() ? 1 : 0));
        if (value.getOdds() == null) {
          _stmt.bindNull(22);
        } else {
          _stmt.bindString(22, value.getOdds());
        }
        final Integer _tmp_2 = value.isWon() == null ? null : (value.isWon().booleanValue() ? 1 : 0);
        if (_tmp_2 == null) {
          _stmt.bindNull(23);
        } else {
          _stmt.bindLong(23, _tmp_2.intValue());
        }
        if (value.getCashoutValue() == null) {
          _stmt.bindNull(24);
        } else {
          _stmt.bindString(24, value.getCashoutValue());
        }
        if (value.getOddsDecimal() == null) {
          _stmt.bindNull(25);
        } else {
          _stmt.bindString(25, value.getOddsDecimal());
        }
        if (value.getCashedOut() == null) {
          _stmt.bindNull(26);
        } else {
          _stmt.bindString(26, value.getCashedOut());
        }
        // Parameter 27 is the WHERE id = ? value. The row is matched by the entity's current id,
        // and all 26 columns, the id included, are overwritten with the entity's fields.
        if (value.getId() == null) {
          _stmt.bindNull(27);
        } else {
          _stmt.bindString(27, value.getId());
        }
      }

      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `bet_history` SET `id` = ?,`bet_type` = ?,`receipt` = ?,`bookie` = ?,`placed_at` = ?,`total_bet_stake` = ?,`returns` = ?,`stake_per_line` = ?,`settled` = ?,`number_of_lines` = ?,`currency_code` = ?,`jalvedor_id` = ?,`potential_winnings` = ?,`free_bet` = ?,`each_way` = ?,`state` = ?,`bet_logo` = ?,`is_single` = ?,`title` = ?,`subevent_name` = ?,`is_running` = ?,`odds` = ?,`isWon` = ?,`cashout_value` = ?,`odds_decimal` = ?,`cashed_out` = ? WHERE `id` = ?";
      }
    };
    // Its one placeholder takes the bookie value. The statement is compiled against the given
    // database and handed out through acquire and release.
    this.deleteByBookmakerStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Under SQL rules bookie = NULL is never true, so a null bookie deletes no rows.
        return "DELETE FROM bet_history WHERE bookie = ?";
      }
    };
  }

  /**
   * Fills the caller's lists in place. Each key is a bet_history id, and its value list receives
   * every bet_detail row whose bet_history_id equals that key. Nothing is returned, and the caller
   * reads the same lists afterwards.
   */
  private void loadBetDetails(ArrayMap<String, ArrayList<DraveNorDetailsEntity>> detailsEntityMap) {
    Set<String> ids = detailsEntityMap.keySet();
    // An empty key set builds no query at all and leaves the map untouched.
    if (ids.isEmpty()) {
      return;
    }
    // Split large key sets into chunks of 999 and load each chunk separately.
    if (detailsEntityMap.size() > 999) {
      // The chunk map holds the very same list objects as detailsEntityMap, so rows added during a
      // recursive call land in the caller's lists. For the same reason, map.clear() drops only the
      // chunk's references and not the collected details.
      final ArrayMap<String, ArrayList<DraveNorDetailsEntity>> map =
          new ArrayMap<>(999);
      int count = 0;
      int limit = detailsEntityMap.size();
      int index = 0;

      // Keys are copied in ArrayMap index order. Example: 2100 keys give chunks of 999, 999 and a
      // final 102.
      while (index < limit) {
        map.put(detailsEntityMap.keyAt(index), detailsEntityMap.valueAt(index));
        count++;
        index++;

        // A full chunk is queried right away and then emptied, so no single IN list binds more
        // than 999 parameters.
        if (count == 999) {
          loadBetDetails(map);
          map.clear();
          count = 0;
        }
      }

      // Handles the tail left after the last full chunk, which is 102 keys in the example above.
      // When the total is an exact multiple of 999, count is zero here and no extra call is made.
      if (count > 0) {
        loadBetDetails(map);
      }
      // Returning here keeps the oversized map from also being queried in one statement below.
      return;
    }
    // Builds an IN list with one placeholder per key. With three keys, the query ends in IN
    // (?,?,?).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`bet_id`,`bet_history_id`,`bet_name`,`market_name`,`subevent_name`,`subevent_id`,`subevent_type`,`start_time`,`event_name`,`category_name`,`category_id`,`category_group_id`,`odds`,`odds_decimal`,`price_type`,`handicap`,`settled`,`is_running`,`has_live_info`,`event_logo`,`status`,`each_way_terms`,`live_info_current_time`,`live_info_home_team`,`live_info_away_team`,`live_info_score_no_teams`,`is_won`,`title`,`is_bog`,`is_each_way`,`single`,`stake`,`placed_at`,`channelLogo`,`channelName`,`text`,`iconUrl` FROM `bet_detail` WHERE `bet_history_id` IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the key count. Binding starts at index 1 and follows the key set's
    // iteration order; a null key binds NULL, which matches no row.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Runs the assembled SELECT on database. The finally block below closes the resulting cursor
    // however the method leaves.
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      final int _cursorIndexOfDraveNorId = CursorUtil.getColumnIndex(_cursor, "bet_history_id");
      // Without a bet_history_id column no row can be tied to a key, so the lists stay empty. The
      // finally block still closes the cursor.
      if (_cursorIndexOfDraveNorId == -1) {
        return;
      }
      // getColumnIndex returns -1 for an absent column instead of throwing. Each field read below
      // checks for -1 and falls back to null, 0 or false.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfBetId = CursorUtil.getColumnIndex(_cursor, "bet_id");
      final int _cursorIndexOfDraveNorId_1 = CursorUtil.getColumnIndex(_cursor, "bet_history_id");
      final int _cursorIndexOfBetName = CursorUtil.getColumnIndex(_cursor, "bet_name");
      final int _cursorIndexOfMarketName = CursorUtil.getColumnIndex(_cursor, "market_name");
      final int _cursorIndexOfSubeventName = CursorUtil.getColumnIndex(_cursor, "subevent_name");
      final int _cursorIndexOfSubeventId = CursorUtil.getColumnIndex(_cursor, "subevent_id");
      final int _cursorIndexOfSubeventType = CursorUtil.getColumnIndex(_cursor, "subevent_type");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndex(_cursor, "start_time");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndex(_cursor, "event_name");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndex(_cursor, "category_name");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndex(_cursor, "category_id");
      final int _cursorIndexOfCategoryGroupId = CursorUtil.getColumnIndex(_cursor, "category_group_id");
      final int _cursorIndexOfActualOdds = CursorUtil.getColumnIndex(_cursor, "odds");
      final int _cursorIndexOfOddsDecimal = CursorUtil.getColumnIndex(_cursor, "odds_decimal");
      final int _cursorIndexOfPriceType = CursorUtil.getColumnIndex(_cursor, "price_type");
      final int _cursorIndexOfHandicap = CursorUtil.getColumnIndex(_cursor, "handicap");
      final int _cursorIndexOfSettled = CursorUtil.getColumnIndex(_cursor, "settled");
      final int _cursorIndexOfIsRunning = CursorUtil.getColumnIndex(_cursor, "is_running");
      final int _cursorIndexOfHasLiveInfo = CursorUtil.getColumnIndex(_cursor, "has_live_info");
      final int _cursorIndexOfEventLogo = CursorUtil.getColumnIndex(_cursor, "event_logo");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
      final int _cursorIndexOfEachWayTerms = CursorUtil.getColumnIndex(_cursor, "each_way_terms");
      final int _cursorIndexOfCurrentTime = CursorUtil.getColumnIndex(_cursor, "live_info_current_time");
      final int _cursorIndexOfHomeTeam = CursorUtil.getColumnIndex(_cursor, "live_info_home_team");
      final int _cursorIndexOfAwayTeam = CursorUtil.getColumnIndex(_cursor, "live_info_away_team");
      final int _cursorIndexOfScoreNoTeams = CursorUtil.getColumnIndex(_cursor, "live_info_score_no_teams");
      final int _cursorIndexOfIsWon = CursorUtil.getColumnIndex(_cursor, "is_won");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
        final int _cursorIndexOfIsBet = CursorUtil.getColumnIndex(_cursor, "is_bog");
        final int _cursorIndexOfIsEachWay = CursorUtil.getColumnIndex(_cursor, "is_each_way");

       final int _cursorIndexOfIsSingle = CursorUtil.getColumnIndex(_cursor, "single");

        final int _cursorIndexOfStake = CursorUtil.getColumnIndex(_cursor, "stake");

        final int _cursorIndexOfPlacedAt = CursorUtil.getColumnIndex(_cursor, "placed_at");

        final int _cursorIndexOfChannelLogo = CursorUtil.getColumnIndex(_cursor, "channelLogo");
        final int _cursorIndexOfChannelName = CursorUtil.getColumnIndex(_cursor, "channelName");

        final int _cursorIndexOfLabelText = CursorUtil.getColumnIndex(_cursor, "text");
        final int _cursorIndexOfLabelIconUrl = CursorUtil.getColumnIndex(_cursor, "iconUrl");

        while (_cursor.moveToNext()) {
        // The row's bet_history_id selects the target list. Rows whose id is not a key in the map
        // are skipped.
        final ArrayList<DraveNorDetailsEntity> _tmpRelation = detailsEntityMap.get(_cursor.getString(_cursorIndexOfDraveNorId));
        if (_tmpRelation != null) {
          final String _tmpId;
          if (_cursorIndexOfId == -1) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          // bet_id is a primitive long, so a missing column gives 0, and a NULL value also reads
          // as 0 through getLong.
          final long _tmpBetId;
          if (_cursorIndexOfBetId == -1) {
            _tmpBetId = 0;
          } else {
            _tmpBetId = _cursor.getLong(_cursorIndexOfBetId);
          }
          final String _tmpDraveNorId;
          if (_cursorIndexOfDraveNorId_1 == -1) {
            _tmpDraveNorId = null;
          } else {
            _tmpDraveNorId = _cursor.getString(_cursorIndexOfDraveNorId_1);
          }
          final String _tmpBetName;
          if (_cursorIndexOfBetName == -1) {
            _tmpBetName = null;
          } else {
            _tmpBetName = _cursor.getString(_cursorIndexOfBetName);
          }
          final String _tmpMarketName;
          if (_cursorIndexOfMarketName == -1) {
            _tmpMarketName = null;
          } else {
            _tmpMarketName = _cursor.getString(_cursorIndexOfMarketName);
          }
          final String _tmpSubeventName;
          if (_cursorIndexOfSubeventName == -1) {
            _tmpSubeventName = null;
          } else {
            _tmpSubeventName = _cursor.getString(_cursorIndexOfSubeventName);
          }
          final Long _tmpSubeventId;
          // Nullable Long fields check isNull before reading, so SQL NULL becomes null instead of
          // 0. category_id and category_group_id below follow the same pattern.
          if (_cursorIndexOfSubeventId == -1 || _cursor.isNull(_cursorIndexOfSubeventId)) {
            _tmpSubeventId = null;
          } else {
            _tmpSubeventId = _cursor.getLong(_cursorIndexOfSubeventId);
          }
          final String _tmpSubeventType;
          if (_cursorIndexOfSubeventType == -1) {
            _tmpSubeventType = null;
          } else {
            _tmpSubeventType = _cursor.getString(_cursorIndexOfSubeventType);
          }
          // start_time is read as milliseconds and turned into a Date by the converter. A NULL
          // value passes null into toDate.
          final Date _tmpStartTime;
          if (_cursorIndexOfStartTime == -1) {
            _tmpStartTime = null;
          } else {
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfStartTime);
            }
            _tmpStartTime = dateConverter.toDate(_tmp);
          }
          final String _tmpEventName;
          if (_cursorIndexOfEventName == -1) {
            _tmpEventName = null;
          } else {
            _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
          }
          final String _tmpCategoryName;
          if (_cursorIndexOfCategoryName == -1) {
            _tmpCategoryName = null;
          } else {
            _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
          }
          final Long _tmpCategoryId;
          if (_cursorIndexOfCategoryId == -1 || _cursor.isNull(_cursorIndexOfCategoryId)) {
            _tmpCategoryId = null;
          } else {
            _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
          }
          final Long _tmpCategoryGroupId;
          if (_cursorIndexOfCategoryGroupId == -1 || _cursor.isNull(_cursorIndexOfCategoryGroupId)) {
            _tmpCategoryGroupId = null;
          } else {
            _tmpCategoryGroupId = _cursor.getLong(_cursorIndexOfCategoryGroupId);
          }
          final String _tmpActualOdds;
          if (_cursorIndexOfActualOdds == -1) {
            _tmpActualOdds = null;
          } else {
            _tmpActualOdds = _cursor.getString(_cursorIndexOfActualOdds);
          }
          final String _tmpOddsDecimal;
          if (_cursorIndexOfOddsDecimal == -1) {
            _tmpOddsDecimal = null;
          } else {
            _tmpOddsDecimal = _cursor.getString(_cursorIndexOfOddsDecimal);
          }
          final String _tmpPriceType;
          if (_cursorIndexOfPriceType == -1) {
            _tmpPriceType = null;
          } else {
            _tmpPriceType = _cursor.getString(_cursorIndexOfPriceType);
          }
          final String _tmpHandicap;
          if (_cursorIndexOfHandicap == -1) {
            _tmpHandicap = null;
          } else {
            _tmpHandicap = _cursor.getString(_cursorIndexOfHandicap);
          }
          // Here settled is a nullable Boolean: NULL becomes null, 0 false and any other integer
          // true. In the bet_history row it is a primitive.
          final Boolean _tmpSettled;
          if (_cursorIndexOfSettled == -1) {
            _tmpSettled = null;
          } else {
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSettled)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfSettled);
            }
            _tmpSettled = _tmp_1 == null ? null : _tmp_1 != 0;
          }
          // is_running is primitive, so a missing column and a NULL value (read as 0) both give
          // false.
          final boolean _tmpIsRunning;
          if (_cursorIndexOfIsRunning == -1) {
            _tmpIsRunning = false;
          } else {
            _tmpIsRunning = _cursor.getInt(_cursorIndexOfIsRunning) != 0;
          }
          final Boolean _tmpHasLiveInfo;
          if (_cursorIndexOfHasLiveInfo == -1) {
            _tmpHasLiveInfo = null;
          } else {
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfHasLiveInfo)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfHasLiveInfo);
            }
            _tmpHasLiveInfo = _tmp_2 == null ? null : _tmp_2 != 0;
          }
          final String _tmpEventLogoUrl;
          if (_cursorIndexOfEventLogo == -1) {
            _tmpEventLogoUrl = null;
          } else {
            _tmpEventLogoUrl = _cursor.getString(_cursorIndexOfEventLogo);
          }
          final String _tmpEventStatus;
          if (_cursorIndexOfStatus == -1) {
            _tmpEventStatus = null;
          } else {
            _tmpEventStatus = _cursor.getString(_cursorIndexOfStatus);
          }
          final String _tmpEachWayTerms;
          if (_cursorIndexOfEachWayTerms == -1) {
            _tmpEachWayTerms = null;
          } else {
            _tmpEachWayTerms = _cursor.getString(_cursorIndexOfEachWayTerms);
          }
          // live_info_current_time stays an Integer, so NULL is kept as null rather than 0.
          final Integer _tmpCurrentTime;
          if (_cursorIndexOfCurrentTime == -1 || _cursor.isNull(_cursorIndexOfCurrentTime)) {
            _tmpCurrentTime = null;
          } else {
            _tmpCurrentTime = _cursor.getInt(_cursorIndexOfCurrentTime);
          }
          final String _tmpHomeTeam;
          if (_cursorIndexOfHomeTeam == -1) {
            _tmpHomeTeam = null;
          } else {
            _tmpHomeTeam = _cursor.getString(_cursorIndexOfHomeTeam);
          }
          final String _tmpAwayTeam;
          if (_cursorIndexOfAwayTeam == -1) {
            _tmpAwayTeam = null;
          } else {
            _tmpAwayTeam = _cursor.getString(_cursorIndexOfAwayTeam);
          }
          final String _tmpScoreNoTeams;
          if (_cursorIndexOfScoreNoTeams == -1) {
            _tmpScoreNoTeams = null;
          } else {
            _tmpScoreNoTeams = _cursor.getString(_cursorIndexOfScoreNoTeams);
          }
          // is_won uses the same NULL, 0 and non-zero mapping as settled above.
          final Boolean _tmpIsWon;
          if (_cursorIndexOfIsWon == -1) {
            _tmpIsWon = null;
          } else {
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfIsWon)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsWon);
            }
            _tmpIsWon = _tmp_3 == null ? null : _tmp_3 != 0;
          }

            final String _title;
            if (_cursorIndexOfTitle == -1) {
                _title = null;
            } else {
                _title = _cursor.getString(_cursorIndexOfTitle);
            }

            // The is_bog column is read into the primitive _isBet: a missing column, a NULL value
            // (read as 0) or 0 all give false.
            final boolean _isBet;
            if (_cursorIndexOfIsBet == -1) {
                _isBet = false;
            } else {
                _isBet = _cursor.getInt(_cursorIndexOfIsBet) != 0;
            }

            // is_each_way stays a nullable Boolean, while the single column below is read as a
            // primitive.
            final Boolean _isEachWay;
            if (_cursorIndexOfIsEachWay == -1) {
                _isEachWay = null;
            } else {
                final Integer _tmp_4;
                if (_cursor.isNull(_cursorIndexOfIsEachWay)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getInt(_cursorIndexOfIsEachWay);
                }
                _isEachWay = _tmp_4 == null ? null : _tmp_4 != 0;
            }

           final boolean _isSingle;
          if (_cursorIndexOfIsSingle == -1) {
            _isSingle = false;
          } else {
            _isSingle = _cursor.getInt(_cursorIndexOfIsSingle) != 0;
          }

            final String _stake;
            if (_cursorIndexOfStake == -1) {
                _stake = null;
            } else {
                _stake = _cursor.getString(_cursorIndexOfStake);
            }
            // The detail row's own placed_at goes through the same millisecond converter as the
            // parent row.
            final Date _placedAt;
            if (_cursorIndexOfPlacedAt == -1) {
                _placedAt = null;
            } else {
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfPlacedAt)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfPlacedAt);
                }
                _placedAt = dateConverter.toDate(_tmp_5);
            }

            // A Broadcast is created when at least one of channelLogo and channelName is present
            // and non-null. The other of the two may still be null inside it, and when both are
            // absent or NULL the field is null.
            final Broadcast _broadcast;
          if (!(_cursorIndexOfChannelLogo == -1 || _cursor.isNull(_cursorIndexOfChannelLogo))
              || !(_cursorIndexOfChannelName == -1 || _cursor.isNull(_cursorIndexOfChannelName))) {
            String channelLogo, channelName;
            if (_cursorIndexOfChannelLogo == -1) {
              channelLogo = null;
            } else {
              channelLogo = _cursor.getString(_cursorIndexOfChannelLogo);
            }
            if (_cursorIndexOfChannelName == -1) {
              channelName = null;
            } else {
              channelName = _cursor.getString(_cursorIndexOfChannelName);
            }
            _broadcast = new Broadcast(channelLogo, channelName);
          } else {
            _broadcast = null;
          }

            // Same rule as the broadcast: a BetLabel exists when text or iconUrl holds a value,
            // and otherwise the field is null.
            final BetLabel _betLabel;
            if (!(_cursorIndexOfLabelText == -1 || _cursor.isNull(_cursorIndexOfLabelText))
                    || !(_cursorIndexOfLabelIconUrl == -1 || _cursor.isNull(_cursorIndexOfLabelIconUrl))) {

                String labelText, labelIconUrl;
                if (_cursorIndexOfLabelText == -1) {
                    labelText = null;
                } else {
                    labelText = _cursor.getString(_cursorIndexOfLabelText);
                }

                if (_cursorIndexOfLabelIconUrl == -1) {
                    labelIconUrl = null;
                } else {
                    labelIconUrl = _cursor.getString(_cursorIndexOfLabelIconUrl);
                }

                _betLabel = new BetLabel(labelText, labelIconUrl);
            } else {
                _betLabel = null;
            }

            // The argument order must match the DraveNorDetailsEntity constructor, not the
            // column order. The broadcast and label sit right after isRunning.
            _tmpRelation.add(new DraveNorDetailsEntity(_tmpId, _tmpBetId, _tmpDraveNorId, _tmpBetName, _tmpMarketName, _tmpSubeventName, _tmpSubeventId, _tmpSubeventType, _tmpStartTime, _tmpEventName, _tmpCategoryName, _tmpCategoryId, _tmpCategoryGroupId, _tmpActualOdds, _tmpOddsDecimal, _tmpPriceType, _tmpHandicap, _tmpSettled, _tmpIsRunning, _broadcast, _betLabel, _tmpHasLiveInfo, _tmpEventLogoUrl, _tmpEventStatus, _tmpEachWayTerms, _tmpCurrentTime, _tmpHomeTeam, _tmpAwayTeam, _tmpScoreNoTeams, _tmpIsWon, _title, _isBet, _isEachWay, _isSingle, _stake, _placedAt));
          }
        }
    } finally {
      // Closes the cursor on every exit, including the early return for a missing bet_history_id
      // column and any exception during the row reads.
      _cursor.close();
    }
  }

  /**
   * Inserts the whole list in one transaction. If any insert throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back every row of the batch. The returned list holds one row
   * id per entity, in input order.
   */
  @Override
  public List<Long> insertAll(List<? extends DraveNorEntity> entities) {
    // Fails fast when called from inside a suspending transaction, before any transaction is
    // opened here.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    final List<Long> _result;
    try {
      _result = insertionAdapterOfDraveNorEntity.insertAndReturnIdsList(entities);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return _result;
  }

  @Override
  public void deleteByBookmaker(String bookieType) {
    database.assertNotSuspendingTransaction();
    // Takes the shared compiled statement. The release in the finally block below returns it for
    // reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteByBookmakerStatement.acquire();
    if (bookieType == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, bookieType);
    }
    // The transaction starts only after binding, so a binding failure never leaves a transaction
    // open.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Released after endTransaction, so the shared statement is never given out while its delete
      // is still pending.
      deleteByBookmakerStatement.release(_stmt);
    }
  }

  @Override
  public List<String> getIdsByBookmaker(String bookieType) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM bet_history WHERE bookie = ?", 1);
    if (bookieType == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, bookieType);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    final List<String> _result;
    try {
      // The list is sized from the cursor's row count. Column 0 is the only selected column, id.
      _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.getString(0));
      }
    } finally {
      _cursor.close();
      // Both the cursor and the pooled query are released in finally, whether the read succeeds or
      // throws.
      _statement.release();
    }
    return _result;
  }

  @Override
  public DataSource.Factory<Integer, DraveNorState> getPagedByBookmakerAndState(String bookieType, String status) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM bet_history WHERE bookie = ? AND state = ? ORDER BY placed_at DESC", 2);
    if (bookieType == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, bookieType);
    }
    if (status == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, status);
    }
    return new DataSource.Factory<Integer, DraveNorState>() {
      @Override
      public LimitOffsetDataSource<DraveNorState> create() {
        // Naming bet_detail and bet_history makes the data source invalid when either table
        // changes, and the paging library then calls create() again. The true flag asks it to run
        // its loads in a transaction.
        return new LimitOffsetDataSource<DraveNorState>(DraveNorDao.this.database, _statement, true, "bet_detail", "bet_history") {
          @Override
          protected List<DraveNorState> convertRows(Cursor cursor) {
            // OrThrow is used because SELECT * must return every bet_history column; a renamed or
            // dropped column throws here rather than yielding defaults.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfBetType = CursorUtil.getColumnIndexOrThrow(cursor, "bet_type");
            final int _cursorIndexOfReceipt = CursorUtil.getColumnIndexOrThrow(cursor, "receipt");
            final int _cursorIndexOfBookie = CursorUtil.getColumnIndexOrThrow(cursor, "bookie");
            final int _cursorIndexOfPlacedAt = CursorUtil.getColumnIndexOrThrow(cursor, "placed_at");
            final int _cursorIndexOfTotalBetStake = CursorUtil.getColumnIndexOrThrow(cursor, "total_bet_stake");
            final int _cursorIndexOfReturns = CursorUtil.getColumnIndexOrThrow(cursor, "returns");
            final int _cursorIndexOfStakePerLine = CursorUtil.getColumnIndexOrThrow(cursor, "stake_per_line");
            final int _cursorIndexOfSettled = CursorUtil.getColumnIndexOrThrow(cursor, "settled");
            final int _cursorIndexOfNumberOfLines = CursorUtil.getColumnIndexOrThrow(cursor, "number_of_lines");
            final int _cursorIndexOfCurrencyCode = CursorUtil.getColumnIndexOrThrow(cursor, "currency_code");
            final int _cursorIndexOfJalvedorId = CursorUtil.getColumnIndexOrThrow(cursor, "jalvedor_id");
            final int _cursorIndexOfPotentialWinnings = CursorUtil.getColumnIndexOrThrow(cursor, "potential_winnings");
            final int _cursorIndexOfFreeBet = CursorUtil.getColumnIndexOrThrow(cursor, "free_bet");
            final int _cursorIndexOfEachWay = CursorUtil.getColumnIndexOrThrow(cursor, "each_way");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            final int _cursorIndexOfBetLogo = CursorUtil.getColumnIndexOrThrow(cursor, "bet_logo");
            final int _cursorIndexOfIsSingle = CursorUtil.getColumnIndexOrThrow(cursor, "is_single");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfSubeventName = CursorUtil.getColumnIndexOrThrow(cursor, "subevent_name");
            final int _cursorIndexOfIsRunning = CursorUtil.getColumnIndexOrThrow(cursor, "is_running");
            final int _cursorIndexOfOdds = CursorUtil.getColumnIndexOrThrow(cursor, "odds");
            final int _cursorIndexOfIsWon = CursorUtil.getColumnIndexOrThrow(cursor, "isWon");
            final int _cursorIndexOfCashoutValue = CursorUtil.getColumnIndexOrThrow(cursor, "cashout_value");
            final int _cursorIndexOfOddsDecimal = CursorUtil.getColumnIndexOrThrow(cursor, "odds_decimal");
            final int _cursorIndexOfCashedOut = CursorUtil.getColumnIndexOrThrow(cursor, "cashed_out");
            // One empty list per distinct id on the page. A repeated id reuses the list already
            // stored, so duplicates share one set of details.
            final ArrayMap<String, ArrayList<DraveNorDetailsEntity>> _collectionDetails = new ArrayMap<>();
            while (cursor.moveToNext()) {
              final String _tmpKey = cursor.getString(_cursorIndexOfId);
              if (_collectionDetails.get(_tmpKey) == null) {
                _collectionDetails.put(_tmpKey, new ArrayList<DraveNorDetailsEntity>());
              }
            }
            // Rewinds to before the first row, so the second moveToNext loop visits every row of
            // the page again.
            cursor.moveToPosition(-1);
            // Loads the details for the whole page at once (chunked when needed) instead of one
            // query per row.
            DraveNorDao.this.loadBetDetails(_collectionDetails);
            final List<DraveNorState> _res = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
              DraveNorEntity _tmpEntity = null;
              // The entity stays null when every bet_history column of the row is null.
              if (!cursor.isNull(_cursorIndexOfId) || !cursor.isNull(_cursorIndexOfBetType)
                  || !cursor.isNull(_cursorIndexOfReceipt) || !cursor.isNull(_cursorIndexOfBookie)
                  || !cursor.isNull(_cursorIndexOfPlacedAt) || !cursor.isNull(_cursorIndexOfTotalBetStake)
                  || !cursor.isNull(_cursorIndexOfReturns) || !cursor.isNull(_cursorIndexOfStakePerLine)
                  || !cursor.isNull(_cursorIndexOfSettled) || !cursor.isNull(_cursorIndexOfNumberOfLines)
                  || !cursor.isNull(_cursorIndexOfCurrencyCode) || !cursor.isNull(_cursorIndexOfJalvedorId)
                  || !cursor.isNull(_cursorIndexOfPotentialWinnings) || !cursor.isNull(_cursorIndexOfFreeBet)
                  || !cursor.isNull(_cursorIndexOfEachWay) || !cursor.isNull(_cursorIndexOfState)
                  || !cursor.isNull(_cursorIndexOfBetLogo) || !cursor.isNull(_cursorIndexOfIsSingle)
                  || !cursor.isNull(_cursorIndexOfTitle) || !cursor.isNull(_cursorIndexOfSubeventName)
                  || !cursor.isNull(_cursorIndexOfIsRunning) || !cursor.isNull(_cursorIndexOfOdds)
                  || !cursor.isNull(_cursorIndexOfIsWon) || !cursor.isNull(_cursorIndexOfCashoutValue)
                  || !cursor.isNull(_cursorIndexOfOddsDecimal) || !cursor.isNull(_cursorIndexOfCashedOut)) {
                // From here every column is read without a missing-column check, since the indices
                // above were verified on creation.
                final String _tmpId = cursor.getString(_cursorIndexOfId);
                final String _tmpBetType = cursor.getString(_cursorIndexOfBetType);
                final String _tmpReceipt = cursor.getString(_cursorIndexOfReceipt);
                final String _tmpBookie = cursor.getString(_cursorIndexOfBookie);
                final Long _tmp;
                if (cursor.isNull(_cursorIndexOfPlacedAt)) {
                  _tmp = null;
                } else {
                  _tmp = cursor.getLong(_cursorIndexOfPlacedAt);
                }
                final Date _tmpPlacedAt = DraveNorDao.this.dateConverter.toDate(_tmp);
                final String _tmpTotalBetStake = cursor.getString(_cursorIndexOfTotalBetStake);
                final String _tmpReturns = cursor.getString(_cursorIndexOfReturns);
                final String _tmpStakePerLine = cursor.getString(_cursorIndexOfStakePerLine);
                // settled is primitive in the entity, so a NULL value reads as 0 and becomes
                // false.
                final boolean _tmpSettled = cursor.getInt(_cursorIndexOfSettled) != 0;
                // number_of_lines keeps NULL as null; any stored integer is boxed as is.
                final Integer _tmpNumberOfLines = cursor.isNull(_cursorIndexOfNumberOfLines) ? null : Integer.valueOf(cursor.getInt(_cursorIndexOfNumberOfLines));
                final String _tmpCurrencyCode = cursor.getString(_cursorIndexOfCurrencyCode);
                final String _tmpJalvedorId = cursor.getString(_cursorIndexOfJalvedorId);
                final String _tmpPotentialWinnings = cursor.getString(_cursorIndexOfPotentialWinnings);
                final Integer _tmp_1;
                if (cursor.isNull(_cursorIndexOfFreeBet)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = cursor.getInt(_cursorIndexOfFreeBet);
                }
                // free_bet maps back through the three-state rule used when binding: NULL to null,
                // 0 to false and anything else to true.
                final Boolean _tmpFreeBet = _tmp_1 == null ? null : _tmp_1 != 0;
                final boolean _tmpEachWay = cursor.getInt(_cursorIndexOfEachWay) != 0;
                final String _tmpState = cursor.getString(_cursorIndexOfState);
                final String _tmpBetLogo = cursor.getString(_cursorIndexOfBetLogo);
                final boolean _tmpIsSingle = cursor.getInt(_cursorIndexOfIsSingle) != 0;
                final String _tmpTitle = cursor.getString(_cursorIndexOfTitle);
                final String _tmpSubeventName = cursor.getString(_cursorIndexOfSubeventName);
                final boolean _tmpIsRunning = cursor.getInt(_cursorIndexOfIsRunning) != 0;
                final String _tmpOdds = cursor.getString(_cursorIndexOfOdds);
                final Integer _tmp_2;
                if (cursor.isNull(_cursorIndexOfIsWon)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = cursor.getInt(_cursorIndexOfIsWon);
                }
                // isWon is restored with the same three-state mapping as free_bet.
                final Boolean _tmpIsWon = _tmp_2 == null ? null : _tmp_2 != 0;
                final String _tmpCashoutValue = cursor.getString(_cursorIndexOfCashoutValue);
                final String _tmpOddsDecimal = cursor.getString(_cursorIndexOfOddsDecimal);
                final String _tmpCashedOut = cursor.getString(_cursorIndexOfCashedOut);
                _tmpEntity = new DraveNorEntity(_tmpId, _tmpBetType, _tmpReceipt, _tmpBookie, _tmpPlacedAt,
                    _tmpTotalBetStake, _tmpReturns, _tmpStakePerLine, _tmpSettled, _tmpNumberOfLines,
                    _tmpCurrencyCode, _tmpJalvedorId, _tmpPotentialWinnings, _tmpFreeBet, _tmpEachWay, _tmpState,
                    _tmpBetLogo, _tmpIsSingle, _tmpTitle, _tmpSubeventName, _tmpIsRunning, _tmpOdds, _tmpIsWon,
                    _tmpCashoutValue, _tmpOddsDecimal, _tmpCashedOut);
              }
              // Looks up the details by the row's id again. A missing entry gives an empty list,
              // so setBets never receives null.
              ArrayList<DraveNorDetailsEntity> _tmpDetails = _collectionDetails.get(cursor.getString(_cursorIndexOfId));
              if (_tmpDetails == null) {
                _tmpDetails = new ArrayList<>();
              }
              final DraveNorState _item = new DraveNorState();
              // draveNor may still be null here when the all-null check above skipped building the
              // entity.
              _item.draveNor = _tmpEntity;
              _item.setBets(_tmpDetails);
              _res.add(_item);
            }
            return _res;
          }
        };
      }
    };
  }

  @Override
  public int countByBookmakerAndState(String bookieType, String status) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM bet_history WHERE bookie = ? AND state = ?", 2);
    if (bookieType == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, bookieType);
    }
    if (status == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, status);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getIdsBetween(String bookieType, String state, Date from, Date to) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM bet_history WHERE bookie = ? AND state = ? AND placed_at <= ? AND placed_at >= ?",
        4);
    if (bookieType == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, bookieType);
    }
    if (state == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, state);
    }
    // The upper bound comes first because placed_at <= ? is the third placeholder in the query
    // text.
    final Long _tmp = dateConverter.toMillis(to);
    if (_tmp == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindLong(3, _tmp);
    }
    final Long _tmp_1 = dateConverter.toMillis(from);
    if (_tmp_1 == null) {
      _statement.bindNull(4);
    } else {
      _statement.bindLong(4, _tmp_1);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    final List<String> _result;
    try {
      // Column 0 is id, the only selected column. The cursor and query are released in finally, as
      // in getIdsByBookmaker.
      _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.getString(0));
      }
    } finally {
      _cursor.close();
      _statement.release();
    }
    return _result;
  }

  @Override
  public void updateStatesByIds(List<String> ids, String state) {
    database.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE bet_history SET state = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE id IN (");
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    final String _sql = _stringBuilder.append(")").toString();
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    // Placeholder 1 is always the new state, so the id arguments start at 2.
    if (state == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, state);
    }
    int _argIndex = 2;
    // Ids are bound in list order. A null id binds NULL, which matches no row.
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Runs the single UPDATE in a transaction. If it throws, setTransactionSuccessful is skipped
    // and the change is rolled back.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
