/*
 * Stores book records and per-book, per-orientation open settings in a local SQLite database
 * through one lazily created shared adapter. getInstance builds the adapter once, and its
 * constructor calls init, which gets the DBHelper singleton and a writable database into the
 * inherited mDB. The booklist table's CREATE statement comes from getSQLCreateBookList and is run
 * by DBHelper.onCreate. The openmode table exists only after createOpenModeTB runs
 * getSQLCreateOpenMode. Book rows pass through BookItem.toContentValue and BookItem.buildByCursor,
 * while openmode rows are mapped to CartoonOpenType field by field, and close drops the shared
 * instance so the next getInstance builds a fresh one.
 */
package com.torbedor.utils.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.torbedor.utils.LOG;
import com.torbedor.utils.Util;
import com.torbedor.utils.dao.catooon.CartoonOpenType;

import java.util.ArrayList;

public class DBAdapter extends AbsDBAdapter {//数据库模块参数     
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed adapter.
     */
    public static volatile DBAdapter mAdapter = null;
    public DBHelper mDBHelper = null;
    /**
     * Passed to DBHelper; its onUpgrade and onDowngrade bodies are empty, so raising this number
     * runs no schema change.
     */
    public static final int DATABASE_VER = 1;
    public static final String DATABASE_NAME = "cartoon.db";

    public static final String TABLENAME_BOOKLIST = "booklist";
    public static final String TABLENAME_OPEN_MODE_AC = "openmode";

    /**
     * Autoincrement primary key of both tables; queryBook and updateBook match on it.
     */
    public static final String KEY_ID = "id"; // id   自增型 不重复

    public DBAdapter() {
        init();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an adapter.
     */
    public static DBAdapter getInstance() {
        if (mAdapter == null) {
            synchronized (DBAdapter.class) {
                if (mAdapter == null) {
                    mAdapter = new DBAdapter();
                }
            }
        }
        return mAdapter;
    }

    public static final String KEY_AC_BOOKID = "bookId";
    public static final String KEY_AC_OPEN_TYPE_INIT = "initialOpenType";
    public static final String KEY_AC_OPEN_TYPE_CUSTOM = "customOpenType";
    public static final String KEY_AC_READ_TYPE = "readType";
    public static final String KEY_AC_SCREEN_MODE = "screenMode";

    /**
     * Static, so it can be called without an adapter instance, and the statement it returns uses
     * "create table if not exists", so running it again is harmless. For example, the result
     * starts "create table if not exists openmode (id integer primary key autoincrement ,bookId
     * integer,..." and ends "screenMode integer);".
     */
    public static String getSQLCreateOpenMode() {
        ArrayList<Field> list = new ArrayList<Field>();
        list.add(new Field(KEY_ID, "integer primary key autoincrement "));
        list.add(new Field(KEY_AC_BOOKID, "integer"));
        list.add(new Field(KEY_AC_OPEN_TYPE_INIT, "integer"));
        list.add(new Field(KEY_AC_OPEN_TYPE_CUSTOM, "integer"));
        list.add(new Field(KEY_AC_READ_TYPE, "integer"));
        list.add(new Field(KEY_AC_SCREEN_MODE, "integer"));
        StringBuilder buf = new StringBuilder();
        buf.append("create table if not exists ").append(TABLENAME_OPEN_MODE_AC)
                .append(" (");
        // A comma follows every entry except the one at the last index, which keeps a trailing
        // comma out of the column list.
        for (int i = 0, count = list.size(); i < count; i++) {
            Field field = list.get(i);
            if (field != null) {
                buf.append(field.FieldName).append(" ")
                        .append(field.FieldType);
                if (i != count - 1) {
                    buf.append(",");
                }
            }
        }
        buf.append(");");
        return buf.toString();
    }

    public static final String KEY_BOOK_NAME = "name";
    /**
     * This column is declared UNIQUE, and insertBook's overwrite mode relies on that constraint to
     * replace an existing row.
     */
    public static final String KEY_BOOK_PATH = "path"; // the full path of
    // this book
    public static final String KEY_BOOK_TYPE = "type"; // type of this book
    public static final String KEY_BOOK_COVER_PATH = "coverpath";
    public static final String KEY_BOOK_COVER_USE_DEF = "coverusedef";
    public static final String KEY_BOOK_CHARSET = "charset";

    public static final String KEY_BOOK_PINYIN = "pinyin";// pinyin of this
    // bookname
    public static final String KEY_BOOK_READ_POSITION = "readposition";
    public static final String KEY_BOOK_READ_PERCENT = "readpercent";
    public static final String KEY_BOOK_READ_LAST_TIME = "readlasttime";
    public static final String KEY_BOOK_READ_TOTAL_TIME = "readtotaltime";
    public static final String KEY_BOOK_READ_SUMMARY = "readsummary"; // summary
    // of
    // this
    // book
    public static final String KEY_BOOK_READ_ZOOM = "readzoom";
    public static final String KEY_BOOK_READ_OFFSET_X = "readoffsetx";
    public static final String KEY_BOOK_READ_OFFSET_Y = "readoffsety";

    public static final String KEY_BOOK_AUTHOR = "author";
    /**
     * Separate from the autoincrement id: queryBookById and deleteBookByBookId match this column,
     * while queryBook and updateBook match id.
     */
    public static final String KEY_BOOK_ID = "bookid";
    public static final String KEY_BOOK_ISBN = "isbn";
    public static final String KEY_BOOK_PUBLISHER = "pubisher";
    public static final String KEY_BOOK_PUBLISH_Date = "publishdate";
    public static final String KEY_BOOK_CLASS = "class";
    public static final String KEY_BOOK_TAGS = "tags";
    public static final String KEY_BOOK_DOWN_URL = "downurl";
    public static final String KEY_BOOK_DOWN_TOTAL_SIZE = "downtotalsize";
    public static final String KEY_BOOK_SHELF_WEIGHT = "shelfweight";
    public static final String KEY_BOOK_SHELF_CAN_DEL = "shelfcandel";
    public static final String KEY_BOOK_SHELF_HIDE = "shelfhide";
    public static final String KEY_BOOK_DOWN_STATUS = "downstatus";
    public static final String KEY_BOOK_NEW_CHAP_COUNT = "newchapcount";
    public static final String KEY_BOOK_AUTO_ORDER = "autoorder";
    public static final String KEY_BOOK_STATUS = "bookstatus";
    public static final String KEY_BOOK_TOTAL_PERCENT = "totalpercent";
    public static final String KEY_BOOK_DOWNLOAD_OVER = "downloadover";

    /**
     * Last column of booklist, added after the spare columns.
     */
    public static final String KEY_EXT_BOOK_LIST_INFOS = "infos";

    /**
     * Ten spare text columns and, below, ten spare integer columns, all created with the booklist
     * table.
     */
    public static final String KEY_EXT_BOOK_LIST_TXT1 = "ext_book_txt1";
    public static final String KEY_EXT_BOOK_LIST_TXT2 = "ext_book_txt2";
    public static final String KEY_EXT_BOOK_LIST_TXT3 = "ext_book_txt3";
    public static final String KEY_EXT_BOOK_LIST_TXT4 = "ext_book_txt4";
    public static final String KEY_EXT_BOOK_LIST_TXT5 = "ext_book_txt5";
    public static final String KEY_EXT_BOOK_LIST_TXT6 = "ext_book_txt6";
    public static final String KEY_EXT_BOOK_LIST_TXT7 = "ext_book_txt7";
    public static final String KEY_EXT_BOOK_LIST_TXT8 = "ext_book_txt8";
    public static final String KEY_EXT_BOOK_LIST_TXT9 = "ext_book_txt9";
    public static final String KEY_EXT_BOOK_LIST_TXT10 = "ext_book_txt10";

    public static final String KEY_EXT_BOOK_LIST_INT1 = "ext_book_int1";
    public static final String KEY_EXT_BOOK_LIST_INT2 = "ext_book_int2";
    public static final String KEY_EXT_BOOK_LIST_INT3 = "ext_book_int3";
    public static final String KEY_EXT_BOOK_LIST_INT4 = "ext_book_int4";
    public static final String KEY_EXT_BOOK_LIST_INT5 = "ext_book_int5";
    public static final String KEY_EXT_BOOK_LIST_INT6 = "ext_book_int6";
    public static final String KEY_EXT_BOOK_LIST_INT7 = "ext_book_int7";
    public static final String KEY_EXT_BOOK_LIST_INT8 = "ext_book_int8";
    public static final String KEY_EXT_BOOK_LIST_INT9 = "ext_book_int9";
    public static final String KEY_EXT_BOOK_LIST_INT10 = "ext_book_int10";

    /**
     * Assembled in the same way as getSQLCreateOpenMode; the order of the list is the column order
     * of the created table. DBHelper.onCreate reaches this method through getInstance.
     */
    public String getSQLCreateBookList() {
        ArrayList<Field> list = new ArrayList<Field>();
        list.add(new Field(KEY_ID, "integer primary key autoincrement"));
        list.add(new Field(KEY_BOOK_PATH, "text UNIQUE"));
        list.add(new Field(KEY_BOOK_NAME, "text"));
        list.add(new Field(KEY_BOOK_TYPE, "text"));
        list.add(new Field(KEY_BOOK_COVER_PATH, "text"));
        list.add(new Field(KEY_BOOK_COVER_USE_DEF, "integer"));
        list.add(new Field(KEY_BOOK_CHARSET, "text"));

        list.add(new Field(KEY_BOOK_PINYIN, "text"));
        list.add(new Field(KEY_BOOK_READ_POSITION, "text"));
        list.add(new Field(KEY_BOOK_READ_PERCENT, "real"));
        list.add(new Field(KEY_BOOK_READ_LAST_TIME, "text"));
        list.add(new Field(KEY_BOOK_READ_TOTAL_TIME, "integer"));
        list.add(new Field(KEY_BOOK_READ_SUMMARY, "text"));
        list.add(new Field(KEY_BOOK_READ_ZOOM, "integer"));
        list.add(new Field(KEY_BOOK_READ_OFFSET_X, "text"));
        list.add(new Field(KEY_BOOK_READ_OFFSET_Y, "text"));

        list.add(new Field(KEY_BOOK_AUTHOR, "text"));
        list.add(new Field(KEY_BOOK_ID, "integer"));
        list.add(new Field(KEY_BOOK_ISBN, "text"));
        list.add(new Field(KEY_BOOK_PUBLISHER, "text"));
        list.add(new Field(KEY_BOOK_PUBLISH_Date, "text"));
        list.add(new Field(KEY_BOOK_CLASS, "text"));
        list.add(new Field(KEY_BOOK_TAGS, "text"));
        list.add(new Field(KEY_BOOK_DOWN_URL, "text"));
        list.add(new Field(KEY_BOOK_DOWN_TOTAL_SIZE, "integer"));
        list.add(new Field(KEY_BOOK_SHELF_WEIGHT, "integer"));
        list.add(new Field(KEY_BOOK_SHELF_CAN_DEL, "integer"));
        list.add(new Field(KEY_BOOK_SHELF_HIDE, "integer"));
        list.add(new Field(KEY_BOOK_DOWN_STATUS, "integer"));
        list.add(new Field(KEY_BOOK_NEW_CHAP_COUNT, "integer"));
        list.add(new Field(KEY_BOOK_AUTO_ORDER, "integer"));
        list.add(new Field(KEY_BOOK_STATUS, "integer"));
        list.add(new Field(KEY_BOOK_TOTAL_PERCENT, "integer"));
        list.add(new Field(KEY_BOOK_DOWNLOAD_OVER, "integer"));

        list.add(new Field(KEY_EXT_BOOK_LIST_TXT1, "text"));
        list.add(new Field(KEY_EXT_BOOK_LIST_TXT2, "text"));
        list.add(new Field(KEY_EXT_BOOK_LIST_TXT3, "text"));
        list.add(new Field(KEY_EXT_BOOK_LIST_TXT4, "text"));
        list.add(new Field(KEY_EXT_BOOK_LIST_TXT5, "text"));
        list.add(new Field(KEY_EXT_BOOK_LIST_TXT6, "text"));
        list.add(new Field(KEY_EXT_BOOK_LIST_TXT7, "text"));
        list.add(new Field(KEY_EXT_BOOK_LIST_TXT8, "text"));
        list.add(new Field(KEY_EXT_BOOK_LIST_TXT9, "text"));
        list.add(new Field(KEY_EXT_BOOK_LIST_TXT10, "text"));

        list.add(new Field(KEY_EXT_BOOK_LIST_INT1, "integer"));
        list.add(new Field(KEY_EXT_BOOK_LIST_INT2, "integer"));
        list.add(new Field(KEY_EXT_BOOK_LIST_INT3, "integer"));
        list.add(new Field(KEY_EXT_BOOK_LIST_INT4, "integer"));
        list.add(new Field(KEY_EXT_BOOK_LIST_INT5, "integer"));
        list.add(new Field(KEY_EXT_BOOK_LIST_INT6, "integer"));
        list.add(new Field(KEY_EXT_BOOK_LIST_INT7, "integer"));
        list.add(new Field(KEY_EXT_BOOK_LIST_INT8, "integer"));
        list.add(new Field(KEY_EXT_BOOK_LIST_INT9, "integer"));
        list.add(new Field(KEY_EXT_BOOK_LIST_INT10, "integer"));

        list.add(new Field(KEY_EXT_BOOK_LIST_INFOS, "text"));
        StringBuilder buf = new StringBuilder();
        buf.append("create table if not exists ").append(TABLENAME_BOOKLIST)
                .append(" (");
        for (int i = 0, count = list.size(); i < count; i++) {
            Field field = list.get(i);
            if (field != null) {
                buf.append(field.FieldName).append(" ")
                        .append(field.FieldType);
                if (i != count - 1) {
                    buf.append(",");
                }
            }
        }
        buf.append(");");
        return buf.toString();
    }

    @Override
    public void init() {
        // The helper and the database are each fetched only when still null, so calling init again
        // after a successful open does nothing.
        if (mDBHelper == null) {
            mDBHelper = DBHelper.getInstance();
        }
        if (mDB == null) {
            // A failure to open is only logged and leaves mDB null; insertBook then skips its
            // overwrite branch and goes through the plain insert.
            try {
                mDB = mDBHelper.getWritableDatabase();
            } catch (Throwable e) {
                LOG.e(e);
            }
        }
    }

    @Override
    public synchronized void open() {
        // Runs init again only when isOpen reports the database closed.
        if (!isOpen()) {
            init();
        }
    }

    @Override
    public synchronized void close() {
        // The shared instance is cleared only when a database handle exists, so that the next
        // getInstance builds and opens a new adapter.
        if (mDB != null) {
            mDB.close();
            mAdapter = null;
        }
    }

    /**
     * Returns an empty list when the table has no rows or the query throws; the cursor is closed
     * in finally on every path.
     */
    public ArrayList<BookItem> queryALLBook() {// 得到书籍列表
        ArrayList<BookItem> list = new ArrayList<BookItem>();
        Cursor cursor = null;
        try {
            cursor = getInstance().execRawQuery(
                    "select * from " + TABLENAME_BOOKLIST);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Each row becomes one BookItem through buildByCursor, in the order the query
                    // returns them.
                    list.add(BookItem.buildByCursor(cursor));
                }
            }
        } catch (Exception e) {
            LOG.e(e.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Looks up by the bookid column and reads only the first match; returns null when nothing
     * matches or the query throws.
     */
    public BookItem queryBookById(int bookId) {
        BookItem book = null;
        Cursor cursor = null;
        try {
            cursor = query(TABLENAME_BOOKLIST, null, KEY_BOOK_ID + "="
                    + bookId, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                book = BookItem.buildByCursor(cursor);
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return book;
    }

    public BookItem queryBook(long id) {
        // Side effect on every call: rows whose path is null are deleted before the lookup by id.
        getInstance().execSQL("delete from " + TABLENAME_BOOKLIST
                + " where path is null");
        BookItem book = null;
        Cursor cursor = null;
        try {
            cursor = query(TABLENAME_BOOKLIST, null, KEY_ID + "=" + id, null,
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                book = BookItem.buildByCursor(cursor);
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return book;
    }

    public synchronized long insertBook(BookItem book) {
        return insertBook(book, true);
    }

    /**
     * Returns -1 for a null book. Strips the 《 and 》 marks from the name in place, which also
     * changes the caller's object. A book whose path already exists replaces that row when
     * allowOverwrite is set; otherwise it conflicts with the UNIQUE constraint on path and -1 is
     * returned.
     */
    public synchronized long insertBook(BookItem book, boolean allowOverwrite) {
        if (null == book) {
            return -1;
        }
        if (book.mName != null) {
            book.mName = book.mName.replace("《", "");
            book.mName = book.mName.replace("》", "");
        }
        // The replace-on-conflict insert is used only when mDB is set. When mDB is null, the call
        // falls through to the plain insert even if allowOverwrite is true.
        if (allowOverwrite && mDB != null) {
            try {
                return mDB.insertWithOnConflict(TABLENAME_BOOKLIST, null,
                        BookItem.toContentValue(book), SQLiteDatabase.CONFLICT_REPLACE);
            } catch (SQLException e) {
                LOG.e(e);
                return -1;
            }
        }
        return insert(TABLENAME_BOOKLIST, null,
                BookItem.toContentValue(book));
    }

    /**
     * book must be non-null, because the log line reads its fields before any check. Returns -1
     * when the update throws.
     */
    public int updateBook(BookItem book) {
        LOG.I("LOG", "UpdateBook:" + book.mDownStatus + " BookId:" + book.mBookID + " Path:" + book.mFile);
        // Same 《》 stripping as insertBook, so updated names match the way inserted names are
        // stored.
        if (null != book.mName) {
            book.mName = book.mName.replace("《", "");
            book.mName = book.mName.replace("》", "");
        }
        int ret = -1;
        try {
            // Rows are matched on id, so book.mID must hold the row id obtained from an earlier
            // insert or query.
            ret = update(TABLENAME_BOOKLIST, BookItem.toContentValue(book),
                    KEY_ID + "=" + book.mID, null);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        return ret;
    }

    /**
     * Returns true only when at least one row was removed; an exception is swallowed and reported
     * as false.
     */
    public boolean deleteBookByBookId(int bookId) {
        int ret = 0;
        boolean isOK = false;
        try {
            ret = delete(TABLENAME_BOOKLIST, KEY_BOOK_ID + "=" + bookId, null);
            isOK = ret > 0;
        } catch (Exception e) {

        }
        return isOK;
    }

    /**
     * Must run before the openmode methods are used, since DBHelper.onCreate creates only
     * booklist.
     */
    public void createOpenModeTB() {
        execSQL(getSQLCreateOpenMode());
    }

    /**
     * Deleting the row for the same book and screen mode before inserting keeps at most one row
     * per pair, as long as rows are written only here.
     */
    public void insertOpenModeAC(CartoonOpenType openModeAC) {
        try {
            String whereClause = KEY_AC_BOOKID + "= ? and " + KEY_AC_SCREEN_MODE
                    + " = ?";
            String[] args = new String[]{openModeAC.mBookId + "",
                    openModeAC.mScreenMode + ""};
            delete(TABLENAME_OPEN_MODE_AC, whereClause, args);
            ContentValues values = new ContentValues();

            values.put(KEY_AC_BOOKID, openModeAC.mBookId);
            values.put(KEY_AC_OPEN_TYPE_INIT, openModeAC.mInitialOpenType);
            values.put(KEY_AC_OPEN_TYPE_CUSTOM, openModeAC.mCustomOpenType);
            values.put(KEY_AC_READ_TYPE, openModeAC.mReadType);
            values.put(KEY_AC_SCREEN_MODE, openModeAC.mScreenMode);
            insert(TABLENAME_OPEN_MODE_AC, null, values);
        } catch (Exception e) {
            LOG.E("DB", e.toString());
        }
    }

    public CartoonOpenType queryCartoonOpenType(String bookId, boolean isLand) {
        CartoonOpenType openModeAC = null;
        String sql = "select * from " + TABLENAME_OPEN_MODE_AC + " where "
                + KEY_AC_BOOKID + " = ? and " + KEY_AC_SCREEN_MODE
                + " = ?";
        // Landscape maps to "1" and anything else to "2". Stored mScreenMode values must use the
        // same codes to be found: ("42", true) matches bookId 42 with screenMode 1.
        String[] args = new String[]{bookId, isLand ? "1" : "2"};
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, args);
            // Only the first matching row is read; null is returned when there is no row or the
            // query throws.
            if (cursor.moveToFirst()) {
                openModeAC = new CartoonOpenType();
                openModeAC.mBookId = cursor.getString(cursor
                        .getColumnIndex(KEY_AC_BOOKID));
                openModeAC.mInitialOpenType = cursor.getInt(cursor.
                        getColumnIndex(KEY_AC_OPEN_TYPE_INIT));
                openModeAC.mCustomOpenType = cursor.getInt(cursor
                        .getColumnIndex(KEY_AC_OPEN_TYPE_CUSTOM));
                openModeAC.mReadType = cursor.getInt(cursor
                        .getColumnIndex(KEY_AC_READ_TYPE));
                openModeAC.mScreenMode = cursor.getInt(cursor
                        .getColumnIndex(KEY_AC_SCREEN_MODE));
            }
        } catch (Exception e) {
            LOG.E("DB", e.toString());
        } finally {// 关闭游标
            Util.close(cursor);
        }
        return openModeAC;
    }

    /**
     * Matches on bookId alone, so the rows for both screen modes of the book are removed.
     */
    public void deleteOpenType(String bookId) {
        String whereClause = KEY_AC_BOOKID + "=?";
        String[] args = new String[]{bookId};
        try {
            delete(TABLENAME_OPEN_MODE_AC, whereClause, args);
        } catch (Exception e) {
            LOG.E("DB", e.toString());
        }
    }

    /**
     * A null where clause deletes every row, but the table itself stays.
     */
    public void clearOpenModeAC() {
        try {
            delete(TABLENAME_OPEN_MODE_AC, null, null);
        } catch (Exception e) {
            LOG.E("DB", e.toString());
        }
    }

}
