/*
 * Saves bet detail entities to the bet_detail table and deletes rows by bet history id, using one
 * RoomDatabase throughout. The constructor builds an insertion adapter whose bind step maps each
 * entity onto 38 numbered parameters. Along the way it flattens the nested broadcast and label
 * objects and turns dates and booleans into integers. insertAll passes a whole list to that
 * adapter inside one transaction and returns the new row ids. deleteByIds compiles a DELETE with
 * one placeholder per id and runs it in its own transaction.
 */
package app.bet.data.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;

import androidx.room.EntityInsertionAdapter;

import androidx.room.RoomDatabase;

import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.bet.channel.BetLabel;

import app.bet.data.convert.DateConverter;

import app.bet.data.model.DraveNorDetailsEntity;

import app.betting.Broadcast;

import java.util.List;

public final class BetDetailDao_Impl extends BetDetailDao {
  /**
   * Database that every statement is compiled against and whose transactions wrap each write; set
   * once by the constructor and never reassigned.
   */
  private final RoomDatabase __db;

  /**
   * Single converter instance reused by every bind call to turn the start and placement dates into
   * the Long values stored in start_time and placed_at.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Insert statement adapter used by insertAll; built once here, so all inserts share its query
   * text and binding logic.
   */
  private final EntityInsertionAdapter<DraveNorDetailsEntity> __insertionAdapterOfDraveNorDetailsEntity;

  /**
   * Only builds adapter objects around the given database; no SQL is executed while constructing
   * the DAO.
   */
  public BetDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // An anonymous subclass, so its bind step can use this DAO's shared date converter.
    this.__insertionAdapterOfDraveNorDetailsEntity = new EntityInsertionAdapter<DraveNorDetailsEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that clashes with an existing key or unique constraint is
        // deleted and rewritten from the entity, instead of failing the batch. The column order
        // here fixes the parameter numbers used in bind: placeholder n takes column n. Adding or
        // reordering a column therefore needs matching edits in both places.
        return "INSERT OR REPLACE INTO `bet_detail` (`id`,`bet_id`,`bet_history_id`,`bet_name`,`market_name`,`subevent_name`,`subevent_id`,`subevent_type`,`start_time`,`event_name`,`category_name`,`category_id`,`category_group_id`,`odds`,`odds_decimal`,`price_type`,`handicap`,`settled`,`is_running`,`has_live_info`,`event_logo`,`status`,`each_way_terms`,`live_info_current_time`,`live_info_home_team`,`live_info_away_team`,`live_info_score_no_teams`,`is_won`,`title`,`is_bog`,`is_each_way`,`single`,`stake`,`placed_at`,`channelLogo`,`channelName`,`text`,`iconUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills all 38 parameters for one entity, each nullable value as its value or as NULL. Every
      // index is bound on every call, so when the statement is reused across a list, no parameter
      // keeps a value from the previous row.
      @Override
      public void bind(SupportSQLiteStatement statement,
          DraveNorDetailsEntity entity) {
        // Column 1 is id as text; a null id is written as NULL rather than skipped.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        // bet_id is bound with no null branch, so this adapter always writes a number into column
        // 2.
        statement.bindLong(2, entity.getBetId());
        // Column 3, bet_history_id, takes its value from getDraveNorId; deleteByIds later matches
        // rows on this column.
        if (entity.getDraveNorId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDraveNorId());
        }
        if (entity.getBetName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getBetName());
        }
        if (entity.getMarketName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMarketName());
        }
        if (entity.getSubeventName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSubeventName());
        }
        // Numeric ids such as subevent_id, category_id and category_group_id are written as
        // integers through bindLong, while the name and type fields use bindString.
        if (entity.getSubeventId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getSubeventId());
        }
        if (entity.getSubeventType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSubeventType());
        }
        // start_time holds the Long returned by the converter; a null result leaves column 9 NULL.
        final Long _tmp = __dateConverter.toMillis(entity.getStartTime());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp);
        }
        if (entity.getEventName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getEventName());
        }
        if (entity.getCategoryName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getCategoryName());
        }
        if (entity.getCategoryId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getCategoryId());
        }
        if (entity.getCategoryGroupId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getCategoryGroupId());
        }
        // odds, odds_decimal, price_type and handicap are stored as text, exactly as the entity
        // holds them, with no numeric parsing.
        if (entity.getOdds() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getOdds());
        }
        if (entity.getOddsDecimal() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getOddsDecimal());
        }
        if (entity.getPriceType() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getPriceType());
        }
        if (entity.getHandicap() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getHandicap());
        }
        // Nullable Boolean stored in three states: true becomes 1, false becomes 0 and null stays
        // NULL, so an unknown settled flag is kept apart from false. has_live_info, is_won and
        // is_each_way follow the same pattern.
        final Integer _tmp_1;
        final Boolean _tmp_2 = entity.getSettled();
        if (_tmp_2 == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = entity.getSettled()?1:0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, _tmp_1);
        }
        // isRunning, isBog and getSingle are converted straight to 1 or 0, so is_running, is_bog
        // and single are always written as 0 or 1, never NULL.
        final int _tmp_3 = entity.isRunning() ?1:0;
        statement.bindLong(19, _tmp_3);
        final Integer _tmp_4;
        final Boolean _tmp_5 = entity.getHasLiveInfo();
        if (_tmp_5 == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = entity.getHasLiveInfo()?1:0;
        }
        if (_tmp_4 == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, _tmp_4);
        }
        if (entity.getEventLogo() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getEventLogo());
        }
        if (entity.getStatus() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getStatus());
        }
        if (entity.getEachWayTerms() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getEachWayTerms());
        }
        // live_info_current_time is bound as an integer when the entity has one, otherwise NULL.
        if (entity.getLiveInfoCurrentTime() == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, entity.getLiveInfoCurrentTime());
        }
        if (entity.getLiveInfoHomeTeam() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getLiveInfoHomeTeam());
        }
        if (entity.getLiveInfoAwayTeam() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getLiveInfoAwayTeam());
        }
        if (entity.getLiveInfoScoreNoTeams() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getLiveInfoScoreNoTeams());
        }
        final Integer _tmp_6;
        final Boolean _tmp_7 = entity.isWon();
        if (_tmp_7 == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = entity.isWon()?1:0;
        }
        if (_tmp_6 == null) {
          statement.bindNull(28);
        } else {
          statement.bindLong(28, _tmp_6);
        }
        if (entity.getTitle() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getTitle());
        }
        final int _tmp_8 = entity.isBog() ?1:0;
        statement.bindLong(30, _tmp_8);
        final Integer _tmp_9;
        final Boolean _tmp_10 = entity.isEachWay();
        if (_tmp_10 == null) {
          _tmp_9 = null;
        } else {
          _tmp_9 = entity.isEachWay()?1:0;
        }
        if (_tmp_9 == null) {
          statement.bindNull(31);
        } else {
          statement.bindLong(31, _tmp_9);
        }
        final int _tmp_11 = entity.getSingle() ?1:0;
        statement.bindLong(32, _tmp_11);
        // stake is kept as text like the odds fields, so any formatting in the string is stored
        // unchanged.
        if (entity.getStake() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getStake());
        }
        // placed_at goes through the same converter as start_time, with the same rule that a null
        // result becomes NULL.
        final Long _tmp_12 = __dateConverter.toMillis(entity.getPlacedAt());
        if (_tmp_12 == null) {
          statement.bindNull(34);
        } else {
          statement.bindLong(34, _tmp_12);
        }
        // The broadcast object is flattened into the channelLogo and channelName columns. When it
        // is present, each inner field is checked on its own, so one column may be NULL while the
        // other holds text.
        final Broadcast _tmp_13 = entity.getBroadcast();
        if (_tmp_13 != null) {
          if (_tmp_13.getChannelLogo() == null) {
            statement.bindNull(35);
          } else {
            statement.bindString(35, _tmp_13.getChannelLogo());
          }
          if (_tmp_13.getChannelName() == null) {
            statement.bindNull(36);
          } else {
            statement.bindString(36, _tmp_13.getChannelName());
          }
        } else {
          // With no broadcast, both channel columns are set to NULL explicitly, keeping every
          // parameter bound.
          statement.bindNull(35);
          statement.bindNull(36);
        }
        // The display label is flattened the same way into text and iconUrl, columns 37 and 38,
        // with both NULL when the label is absent.
        final BetLabel _tmp_14 = entity.getDisplayInfo();
        if (_tmp_14 != null) {
          if (_tmp_14.getText() == null) {
            statement.bindNull(37);
          } else {
            statement.bindString(37, _tmp_14.getText());
          }
          if (_tmp_14.getIconUrl() == null) {
            statement.bindNull(38);
          } else {
            statement.bindString(38, _tmp_14.getIconUrl());
          }
        } else {
          statement.bindNull(37);
          statement.bindNull(38);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<DraveNorDetailsEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `bet_detail` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement,
          DraveNorDetailsEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<DraveNorDetailsEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `bet_detail` SET `id` = ?,`bet_id` = ?,`bet_history_id` = ?,`bet_name` = ?,`market_name` = ?,`subevent_name` = ?,`subevent_id` = ?,`subevent_type` = ?,`start_time` = ?,`event_name` = ?,`category_name` = ?,`category_id` = ?,`category_group_id` = ?,`odds` = ?,`odds_decimal` = ?,`price_type` = ?,`handicap` = ?,`settled` = ?,`is_running` = ?,`has_live_info` = ?,`event_logo` = ?,`status` = ?,`each_way_terms` = ?,`live_info_current_time` = ?,`live_info_home_team` = ?,`live_info_away_team` = ?,`live_info_score_no_teams` = ?,`is_won` = ?,`title` = ?,`is_bog` = ?,`is_each_way` = ?,`single` = ?,`stake` = ?,`placed_at` = ?,`channelLogo` = ?,`channelName` = ?,`text` = ?,`iconUrl` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement,
          DraveNorDetailsEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        statement.bindLong(2, entity.getBetId());
        if (entity.getDraveNorId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDraveNorId());
        }
        if (entity.getBetName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getBetName());
        }
        if (entity.getMarketName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMarketName());
        }
        if (entity.getSubeventName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSubeventName());
        }
        if (entity.getSubeventId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getSubeventId());
        }
        if (entity.getSubeventType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSubeventType());
        }
        final Long _tmp = __dateConverter.toMillis(entity.getStartTime());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp);
        }
        if (entity.getEventName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getEventName());
        }
        if (entity.getCategoryName() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getCategoryName());
        }
        if (entity.getCategoryId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getCategoryId());
        }
        if (entity.getCategoryGroupId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getCategoryGroupId());
        }
        if (entity.getOdds() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getOdds());
        }
        if (entity.getOddsDecimal() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getOddsDecimal());
        }
        if (entity.getPriceType() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getPriceType());
        }
        if (entity.getHandicap() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getHandicap());
        }
        final Integer _tmp_1;
        final Boolean _tmp_2 = entity.getSettled();
        if (_tmp_2 == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = entity.getSettled()?1:0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, _tmp_1);
        }
        final int _tmp_3 = entity.isRunning() ?1:0;
        statement.bindLong(19, _tmp_3);
        final Integer _tmp_4;
        final Boolean _tmp_5 = entity.getHasLiveInfo();
        if (_tmp_5 == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = entity.getHasLiveInfo()?1:0;
        }
        if (_tmp_4 == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, _tmp_4);
        }
        if (entity.getEventLogo() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getEventLogo());
        }
        if (entity.getStatus() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getStatus());
        }
        if (entity.getEachWayTerms() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getEachWayTerms());
        }
        if (entity.getLiveInfoCurrentTime() == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, entity.getLiveInfoCurrentTime());
        }
        if (entity.getLiveInfoHomeTeam() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getLiveInfoHomeTeam());
        }
        if (entity.getLiveInfoAwayTeam() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getLiveInfoAwayTeam());
        }
        if (entity.getLiveInfoScoreNoTeams() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getLiveInfoScoreNoTeams());
        }
        final Integer _tmp_6;
        final Boolean _tmp_7 = entity.isWon();
        if (_tmp_7 == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = entity.isWon()?1:0;
        }
        if (_tmp_6 == null) {
          statement.bindNull(28);
        } else {
          statement.bindLong(28, _tmp_6);
        }
        if (entity.getTitle() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getTitle());
        }
        final int _tmp_8 = entity.isBog() ?1:0;
        statement.bindLong(30, _tmp_8);
        final Integer _tmp_9;
        final Boolean _tmp_10 = entity.isEachWay();
        if (_tmp_10 == null) {
          _tmp_9 = null;
        } else {
          _tmp_9 = entity.isEachWay()?1:0;
        }
        if (_tmp_9 == null) {
          statement.bindNull(31);
        } else {
          statement.bindLong(31, _tmp_9);
        }
        final int _tmp_11 = entity.getSingle() ?1:0;
        statement.bindLong(32, _tmp_11);
        if (entity.getStake() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getStake());
        }
        final Long _tmp_12 = __dateConverter.toMillis(entity.getPlacedAt());
        if (_tmp_12 == null) {
          statement.bindNull(34);
        } else {
          statement.bindLong(34, _tmp_12);
        }
        final Broadcast _tmp_13 = entity.getBroadcast();
        if (_tmp_13 != null) {
          if (_tmp_13.getChannelLogo() == null) {
            statement.bindNull(35);
          } else {
            statement.bindString(35, _tmp_13.getChannelLogo());
          }
          if (_tmp_13.getChannelName() == null) {
            statement.bindNull(36);
          } else {
            statement.bindString(36, _tmp_13.getChannelName());
          }
        } else {
          statement.bindNull(35);
          statement.bindNull(36);
        }
        final BetLabel _tmp_14 = entity.getDisplayInfo();
        if (_tmp_14 != null) {
          if (_tmp_14.getText() == null) {
            statement.bindNull(37);
          } else {
            statement.bindString(37, _tmp_14.getText());
          }
          if (_tmp_14.getIconUrl() == null) {
            statement.bindNull(38);
          } else {
            statement.bindString(38, _tmp_14.getIconUrl());
          }
        } else {
          statement.bindNull(37);
          statement.bindNull(38);
        }
        // WHERE `id` = ?
        if (entity.getId() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, entity.getId());
        }
      }
    };
  }

  /**
   * Inserts the whole list as one unit and returns one row id per entity, in input order, as
   * produced by the insertion adapter. Because of the REPLACE conflict rule, an entity whose key
   * already exists overwrites the stored row rather than being skipped.
   */
  @Override
  public List<Long> insertAll(final List<? extends DraveNorDetailsEntity> list) {
    // Room check that rejects this blocking write when it is called from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // Opening the transaction before inserting makes the batch all-or-nothing. If any row throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row already inserted
    // in this call.
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfDraveNorDetailsEntity.insertAndReturnIdsList(list);
      // Must come after the insert and before endTransaction; without it, the finally block would
      // roll back the inserts even though ids were returned.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and failure, committing or rolling back, then releasing the
      // transaction.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByIds(final List<String> ids) {
    __db.assertNotSuspendingTransaction();
    // The SQL is rebuilt on each call because the number of placeholders depends on the list size.
    // For three ids the text becomes DELETE FROM bet_detail WHERE bet_history_id IN (?,?,?).
    final StringBuilder _sb = StringUtil.newStringBuilder();
    _sb.append("DELETE FROM bet_detail WHERE bet_history_id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_sb, _inputSize);
    _sb.append(")");
    final String _sql = _sb.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // Parameters are numbered from 1 in list order, so the nth id fills the nth placeholder
    // appended above.
    int _argIndex = 1;
    for (String _item : ids) {
      // A null id is bound as NULL; an IN comparison against NULL is never true, so that entry
      // matches no row.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Only the execution runs inside the transaction; the statement was compiled and bound
    // beforehand.
    __db.beginTransaction();
    try {
      // The count of deleted rows returned here is discarded, so the caller is not told whether
      // any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
