/*
 * Opens the cartoon.db SQLite file, using the application context from ContextUtils and the name
 * and version constants from DBAdapter, and shares one helper through getInstance. On first
 * creation it runs only the booklist CREATE statement built by DBAdapter, and upgrade and
 * downgrade do nothing.
 */
package com.torbedor.utils.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.utils.ContextUtils;

public class DBHelper extends SQLiteOpenHelper {
    public static DBHelper instance;

    public DBHelper() {
        super(ContextUtils.getContext(), DBAdapter.DATABASE_NAME, null,
                DBAdapter.DATABASE_VER);
    }

    public static DBHelper getInstance() {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = DBAdapter.getInstance().getSQLCreateBookList();
        db.execSQL(sql);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Writes the book with BookItem.toBookListContentValues rather than the toContentValue mapping
     * that DBAdapter uses.
     */
    private synchronized void insertBook(SQLiteDatabase db, BookItem book) {
        db.insert(DBAdapter.TABLENAME_BOOKLIST, null,
                BookItem.toBookListContentValues(book));
    }
}
