/*
 * Wraps a SQLiteDatabase held in mDB behind null-guarded helpers for table DDL, CRUD, raw queries
 * and transactions. Open, init and close are left to subclasses, which assign mDB. While mDB is
 * null, most helpers return a sentinel (0, -1, false or null) instead of touching the database.
 * Delete, execSQL and the transaction helpers catch and log exceptions, while insert, update,
 * query, rawQuery and compileStatement let SQLite exceptions reach the caller. Transactions follow
 * the platform order: beginTransaction, the writes, setTransactionSuccessful, then endTransaction,
 * which commits only if the success mark was set.
 */
package com.torbedor.utils.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torbedor.utils.LOG;
import com.torbedor.utils.Util;

import java.util.List;

/**
 * 数据库工具类
 */
public abstract class AbsDBAdapter {

    /**
     * A column name and SQL type pair used to assemble a create-table statement. FieldType is
     * appended verbatim, so it may carry constraints as well as the type.
     */
    public static class Field {

        public String FieldName;// 字段名

        public String FieldType;// 字段类型

        public Field(String fieldName, String fieldType) {
            FieldName = fieldName;
            FieldType = fieldType;
        }
    }

    public static final String TAG = "AbsDBAdapter";

    /**
     * Assigned by subclasses; while it is null, the helpers below return their sentinels or do
     * nothing.
     */
    public SQLiteDatabase mDB;

    /**
     * 生成创建表的Sql语句
     * 
     * @param tableName
     *            表名
     * @param fields
     *            表中需要的字段list
     * @return 生成的创建表的sql语句
     */
    public static String generateCreateTableSql(String tableName, final List<Field> fields) {
        // Null entries are skipped. For table "book" with fields id integer and name text, the
        // result is "create table if not exists book (id integer,name text);".
        StringBuilder createSql = new StringBuilder();
        createSql.append("create table if not exists ");
        createSql.append(tableName);
        createSql.append(" (");

        Field field;
        int size = fields.size();
        for (int i = 0; i < size; i++) {
            field = fields.get(i);
            if (field != null) {
                createSql.append(field.FieldName);
                createSql.append(" ");
                createSql.append(field.FieldType);
                if (i != size - 1) {
                    createSql.append(",");
                }
            }
        }
        createSql.append(");");
        LOG.D(TAG, "generateCreateTableSql: " + createSql.toString());
        return createSql.toString();
    }

    /**
     * 开启事务
     */
    public void beginTransaction() {
        try {
            if (mDB != null) {
                mDB.beginTransaction();
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /**
     * 预编译stmt,数据库未打开时会先调用init再进行编译。
     * 
     * @param sql
     * @return
     * @throws SQLException
     */
    public SQLiteStatement compileStatement(String sql) throws SQLException {
        // When mDB is null, this calls init first and relies on it to assign mDB before compiling;
        // compile errors propagate as SQLException.
        if (mDB != null) {
            return mDB.compileStatement(sql);
        } else if (!isOpen()) {
            init();
            return mDB.compileStatement(sql);
        } else {
            return null;
        }
    }

    /**
     * 创建表
     * 
     * @param createSql
     */
    public void createTable(String createSql) {
        execSQL(createSql);
    }

    /**
     * 删除
     * 
     * @param table
     * @param whereClause
     * @param whereArgs
     * @return
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        // Returns the number of rows removed, or 0 when there is no database or the delete throws.
        if (mDB == null) {
            return 0;
        }
        try {
            return mDB.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            LOG.e(e);
        }
        return 0;
    }

    /** drop a table from the database if it exists */
    public void drop(String tableName) {
        execSQL("drop table if exists " + tableName);
    }

    /**
     * 结束事务
     */
    public void endTransaction() {
        try {
            if (mDB != null) {
                // Pairs with each beginTransaction; without a prior setTransactionSuccessful, the
                // platform rolls the transaction back here.
                mDB.endTransaction();
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * @param sql
     *            直接执行查询sql
     * @return
     */
    public Cursor execRawQuery(String sql) {
        try {
            if (mDB != null) {
                // The caller owns the returned cursor and must close it; null means there is no
                // database or the query failed.
                return mDB.rawQuery(sql, null);
            }
        } catch (Exception e) {
            LOG.e(e);
        }
        return null;
    }

    /**
     * 执行sql语句
     * 
     * @param sql
     */
    public boolean execSQL(String sql) {
        try {
            if (mDB != null) {
                // True only when the statement ran without throwing; false covers both a missing
                // database and a logged SQL error.
                mDB.execSQL(sql);
                return true;
            }
        } catch (Exception e) {
            LOG.e(e);
        }
        return false;
    }

    /**
     * 插入
     * 
     * @param table
     * @param nullColumnHack
     * @param values
     * @return
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        if (mDB != null) {
            // SQLiteDatabase.insert returns the new row id, or -1 on error, so -1 here also stands
            // for no database.
            return mDB.insert(table, nullColumnHack, values);
        } else {
            return -1;
        }
    }

    /**
     * 打开数据库方法
     */
    public abstract void open();

    /**
     * 初始化数据库方法
     */
    public abstract void init();

    /**
     * 关闭数据库方法
     */
    public abstract void close();

    /**
     * 数据库是否已打开
     * 
     * @return
     */
    public boolean isOpen() {
        return mDB != null && mDB.isOpen();
    }

    /**
     * 是否存在对应名字的表在database里
     * 
     * @param tableName
     *            表名
     * @return 存在该表时返回true
     */
    public boolean isTBExist(String tableName) {
        int count = -1;
        Cursor cursor = null;
        try {
            // Bound parameters keep the table name out of the SQL text; the count is 1 when a
            // table of that name exists and 0 otherwise.
            cursor = rawQuery("select count(*) from sqlite_master where type == ? and name == ?", new String[] {
                    "table",
                    tableName
            });
            // Reads only the first row. If the query throws or yields no cursor, count stays -1
            // and the method answers false.
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
                break;
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            Util.close(cursor);
        }
        return count > 0 ? true : false;
    }

    /**
     * 查询
     * 
     * @param table
     * @param columns
     * @param selection
     * @param selectionArgs
     * @param groupBy
     * @param having
     * @param orderBy
     * @return
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having,
            String orderBy) {
        Cursor cursor = null;
        // Uses isOpen rather than a null check, so a database that is assigned but closed also
        // yields null.
        if (isOpen()) {
            cursor = mDB.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        }
        return cursor;

    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        if (mDB != null) {
            return mDB.rawQuery(sql, selectionArgs);
        } else {
            return null;
        }
    }

    /**
     * 事务成功
     */
    public void setTransactionSuccessful() {
        try {
            if (mDB != null) {
                mDB.setTransactionSuccessful();
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 更新
     * 
     * @param table
     * @param values
     * @param whereClause
     * @param whereArgs
     * @return
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (mDB != null) {
            // Returns the count of affected rows; 0 also means there was no database.
            return mDB.update(table, values, whereClause, whereArgs);
        } else {
            return 0;
        }
    }

    /**
     * Unlike the one-argument execSQL, this returns no result; failures are only logged.
     */
    public void execSQL(String sql, Object[] bindArgs) {
        try {
            if (mDB != null) {
                mDB.execSQL(sql, bindArgs);
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 生成创建表的Sql语句
     * 
     * @param tableName
     *            表名
     * @param fields
     *            表中需要的字段list
     * @param primaryKeys
     *            需要设置联合主键的列
     * @return 生成的创建表的sql语句
     */
    public String generateCreateTableSql(String tableName, final List<Field> fields, String... primaryKeys) {
        // Instance twin of the static generator that adds an optional composite primary key and
        // does not log the statement.
        StringBuilder createSql = new StringBuilder();
        createSql.append("create table if not exists ");
        createSql.append(tableName);
        createSql.append(" (");

        Field field;
        int size = fields.size();
        for (int i = 0; i < size; i++) {
            field = fields.get(i);
            if (field != null) {
                createSql.append(field.FieldName);
                createSql.append(" ");
                createSql.append(field.FieldType);
                if (i != size - 1) {
                    createSql.append(",");
                }
            }
        }
        // 设置联合主键
        if (primaryKeys.length > 0) {
            // Appends a composite key after the columns. Fields id integer and name text with keys
            // "id" and "name" give "... (id integer,name text,primary key (id,name));".
            createSql.append(",primary key (");
            for (int i = 0; i < primaryKeys.length; i++) {
                if (i != 0) {
                    createSql.append(",");
                }
                createSql.append(primaryKeys[i]);
            }
            createSql.append(")");
        }
        createSql.append(");");
        return createSql.toString();
    }

}
