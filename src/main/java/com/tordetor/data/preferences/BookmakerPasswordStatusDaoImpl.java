/*
 * Stores and reads rows of the BookmakerPasswordStatus table (bookmakerCode, optOut, saved,
 * lastLoggedInTime) through Room. The constructor prepares the insert and update adapters and
 * reusable statements against one database. Each suspend method wraps its work in a Callable
 * passed to CoroutinesRoom.execute together with the caller's continuation. Writes open and close
 * an explicit transaction around one statement, while the two queries map cursor rows back into
 * entities column by column. In both directions, booleans travel as 1 or 0 and a missing
 * lastLoggedInTime travels as SQL NULL.
 */
package com.tordetor.data.preferences;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tordetor.data.bookmakerpassword.model.BookmakerPasswordStatusEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class BookmakerPasswordStatusDaoImpl implements BookmakerPasswordStatusDao {
    /**
     * All adapters and statements below are bound to this database, and every method runs its work
     * against it.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<BookmakerPasswordStatusEntity> __insertionAdapterOfBookmakerPasswordStatusEntity;

    private final EntityDeletionOrUpdateAdapter<BookmakerPasswordStatusEntity> __updateAdapterOfBookmakerPasswordStatusEntity;

    private final SharedSQLiteStatement __preparedStmtOfSetSavedStatement;

    private final SharedSQLiteStatement __preparedStmtOfSetOptOutStatement;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllStatement;

    public BookmakerPasswordStatusDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Parameters 1 to 4 follow the column list. A row that clashes with an existing one on a
        // key is replaced instead of failing the insert.
        this.__insertionAdapterOfBookmakerPasswordStatusEntity = new EntityInsertionAdapter<BookmakerPasswordStatusEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `BookmakerPasswordStatus` (`bookmakerCode`,`optOut`,`saved`,`lastLoggedInTime`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                    BookmakerPasswordStatusEntity value) {
                if (value.getBookmakerCode() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getBookmakerCode());
                }
                // Booleans are stored as 1 or 0, matching the != 0 test used when rows are read
                // back.
                final int _tmp = value.getOptOut() ? 1 : 0;
                statement.bindLong(2, _tmp);
                final int _tmp_1 = value.getSaved() ? 1 : 0;
                statement.bindLong(3, _tmp_1);
                // A null lastLoggedInTime is bound as SQL NULL instead of being unboxed for
                // bindLong, which would throw NullPointerException.
                if (value.getLastLoggedInTime() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.getLastLoggedInTime());
                }
            }
        };
        // The fifth parameter is the WHERE key and is bound to the entity's current code, so only
        // the row with that code is rewritten; if none matches, nothing changes. UPDATE OR ABORT
        // makes a constraint failure abort the statement.
        this.__updateAdapterOfBookmakerPasswordStatusEntity = new EntityDeletionOrUpdateAdapter<BookmakerPasswordStatusEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `BookmakerPasswordStatus` SET `bookmakerCode` = ?,`optOut` = ?,`saved` = ?,`lastLoggedInTime` = ? WHERE `bookmakerCode` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                    BookmakerPasswordStatusEntity value) {
                if (value.getBookmakerCode() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getBookmakerCode());
                }
                final int _tmp = value.getOptOut() ? 1 : 0;
                statement.bindLong(2, _tmp);
                final int _tmp_1 = value.getSaved() ? 1 : 0;
                statement.bindLong(3, _tmp_1);
                if (value.getLastLoggedInTime() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.getLastLoggedInTime());
                }
                // A null code binds NULL here, and since NULL = NULL is not true in SQL, the
                // update then matches no row.
                if (value.getBookmakerCode() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getBookmakerCode());
                }
            }
        };
        // Each shared statement is compiled once and reused, so acquire must be paired with
        // release, which the methods below do in finally blocks. Parameter 1 is the flag and
        // parameter 2 the code to match.
        this.__preparedStmtOfSetSavedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE BookmakerPasswordStatus SET saved=? WHERE bookmakerCode = ?";
                return _query;
            }
        };
        this.__preparedStmtOfSetOptOutStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE BookmakerPasswordStatus SET optOut=? WHERE bookmakerCode = ?";
                return _query;
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE BookmakerPasswordStatus SET lastLoggedInTime=? WHERE bookmakerCode = ?";
                return _query;
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM BookmakerPasswordStatus WHERE bookmakerCode = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM BookmakerPasswordStatus";
                return _query;
            }
        };
    }

    @Override
    public Object insert(final BookmakerPasswordStatusEntity status, Continuation<? super Unit> continuation) {
        // The true argument marks the work as transactional. The explicit begin, success and end
        // calls bracket the insert, so an exception ends the transaction without marking it
        // successful and the insert is rolled back.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfBookmakerPasswordStatusEntity.insert(status);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object update(final BookmakerPasswordStatusEntity status, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // handle runs the UPDATE for this entity; an entity whose code has no row is
                    // not inserted.
                    __updateAdapterOfBookmakerPasswordStatusEntity.handle(status);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateSaved(final String code, final boolean saved,
            Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Parameters are bound before the transaction opens: 1 is the flag as 1 or 0, and
                // 2 is the code. A null code binds NULL, which matches no row, so the call then
                // changes nothing.
                final SupportSQLiteStatement _stmt = __preparedStmtOfSetSavedStatement.acquire();
                final int _tmp = saved ? 1 : 0;
                _stmt.bindLong(1, _tmp);
                if (code == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, code);
                }
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    // Success is marked only after executeUpdateDelete returns, so an exception
                    // from it leaves the transaction unmarked and endTransaction rolls it back.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // The transaction is ended before the statement is released, on success and
                    // failure alike, so the shared statement is free for the next call.
                    __db.endTransaction();
                    __preparedStmtOfSetSavedStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object updateOptOut(final String code, final boolean optOut,
            Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Mirrors updateSaved for the optOut column; for example, updateOptOut("X", true)
                // sets optOut to 1 on the row whose bookmakerCode is "X".
                final SupportSQLiteStatement _stmt = __preparedStmtOfSetOptOutStatement.acquire();
                final int _tmp = optOut ? 1 : 0;
                _stmt.bindLong(1, _tmp);
                if (code == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, code);
                }
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfSetOptOutStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Removes every row; the statement takes no parameters, so nothing is bound before
                // it executes.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStatement.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteAllStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(Continuation<? super List<BookmakerPasswordStatusEntity>> continuation) {
        final String _sql = "SELECT * FROM BookmakerPasswordStatus";
        // The query is acquired outside the callable with zero argument slots and released in the
        // callable's finally block, after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false means the read runs without a transaction.
        return CoroutinesRoom.execute(__db, false, new Callable<List<BookmakerPasswordStatusEntity>>() {
            @Override
            public List<BookmakerPasswordStatusEntity> call() throws Exception {
                // The cursor is opened inside the callable and closed in finally even when mapping
                // throws.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are looked up by name once before the loop;
                    // getColumnIndexOrThrow fails if the result lacks a column.
                    final int _cursorIndexOfBookmakerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmakerCode");
                    final int _cursorIndexOfOptOut = CursorUtil.getColumnIndexOrThrow(_cursor, "optOut");
                    final int _cursorIndexOfSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "saved");
                    final int _cursorIndexOfLastLoggedInTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLoggedInTime");
                    // The list is sized from the cursor's row count, so an empty table yields an
                    // empty list, never null.
                    final List<BookmakerPasswordStatusEntity> _result = new ArrayList<BookmakerPasswordStatusEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final BookmakerPasswordStatusEntity _item;
                        final String _tmpBookmakerCode;
                        _tmpBookmakerCode = _cursor.getString(_cursorIndexOfBookmakerCode);
                        final boolean _tmpOptOut;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfOptOut);
                        // Any nonzero integer reads as true.
                        _tmpOptOut = _tmp != 0;
                        final boolean _tmpSaved;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSaved);
                        _tmpSaved = _tmp_1 != 0;
                        final Long _tmpLastLoggedInTime;
                        // isNull is checked first so a NULL column becomes a null Long rather than
                        // whatever getLong would give for it.
                        if (_cursor.isNull(_cursorIndexOfLastLoggedInTime)) {
                            _tmpLastLoggedInTime = null;
                        } else {
                            _tmpLastLoggedInTime = _cursor.getLong(_cursorIndexOfLastLoggedInTime);
                        }
                        // Values are passed positionally as code, optOut, saved, lastLoggedInTime,
                        // the same order as the column list.
                        _item = new BookmakerPasswordStatusEntity(_tmpBookmakerCode,_tmpOptOut,_tmpSaved,_tmpLastLoggedInTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Releasing the query here pairs with the acquire at the start of getAll.
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getByCode(final String code,
            Continuation<? super BookmakerPasswordStatusEntity> continuation) {
        final String _sql = "SELECT * FROM BookmakerPasswordStatus WHERE bookmakerCode = ?";
        // There is one argument slot. A null code is bound as NULL, which no row equals, so the
        // result is then null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (code == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, code);
        }
        // Binding happens before the callable runs, so the callable only executes the prepared
        // query.
        return CoroutinesRoom.execute(__db, false, new Callable<BookmakerPasswordStatusEntity>() {
            @Override
            public BookmakerPasswordStatusEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfBookmakerCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmakerCode");
                    final int _cursorIndexOfOptOut = CursorUtil.getColumnIndexOrThrow(_cursor, "optOut");
                    final int _cursorIndexOfSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "saved");
                    final int _cursorIndexOfLastLoggedInTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLoggedInTime");
                    final BookmakerPasswordStatusEntity _result;
                    // Only the first row is read; when no row matches, the result is null rather
                    // than an exception.
                    if(_cursor.moveToFirst()) {
                        final String _tmpBookmakerCode;
                        _tmpBookmakerCode = _cursor.getString(_cursorIndexOfBookmakerCode);
                        final boolean _tmpOptOut;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfOptOut);
                        _tmpOptOut = _tmp != 0;
                        final boolean _tmpSaved;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSaved);
                        _tmpSaved = _tmp_1 != 0;
                        final Long _tmpLastLoggedInTime;
                        if (_cursor.isNull(_cursorIndexOfLastLoggedInTime)) {
                            _tmpLastLoggedInTime = null;
                        } else {
                            _tmpLastLoggedInTime = _cursor.getLong(_cursorIndexOfLastLoggedInTime);
                        }
                        _result = new BookmakerPasswordStatusEntity(_tmpBookmakerCode,_tmpOptOut,_tmpSaved,_tmpLastLoggedInTime);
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
}
