/*
 * Stores and reads download records in one SQLite table, with one row per id holding url, file
 * path, size, download position and status. The constructor opens a writable database through
 * DownloadDbHelper and keeps it for all methods. save and deleteById first ask existsById whether
 * the row is there, so save either inserts or updates and delete runs only for a present id.
 * findById also deletes any record whose file is gone from disk.
 */
package app.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.torbedor.network.download.FileInfo;
import com.torbedor.network.download.config.InnerConstant;

import java.io.File;

public class DownloadInfoDao {
    public SQLiteDatabase database;
    public Context context;

    public DownloadInfoDao(Context context) {
        this.context = context;
        // The database is opened once here and kept in the field; no method of this class closes
        // it.
        this.database = new DownloadDbHelper(context).getWritableDatabase();
    }

    /**
     * 判断数据库中是否已存在该主键的数据
     *
     * @param id 主键
     * @return 是否存在
     */
    private boolean existsById(String id) {
        Cursor cursor = this.database.query(InnerConstant.Db.NAME_TABLE, null, " id = ? ", new String[]{id}, null, null, null);
        // True when the query yields at least one row; the cursor is closed before the result is
        // returned.
        boolean result = cursor.moveToNext();
        cursor.close();
        return result;
    }

    public void deleteById(String id) {
        if (existsById(id)) {
            this.database.delete(InnerConstant.Db.NAME_TABLE, "id = ?", new String[]{id});
        }
    }

    /**
     * 根据主键查询下载信息
     *
     * @param id 主键
     * @return 下载信息；本地文件不存在时删除记录并返回null
     */
    public FileInfo findById(String id) {
        Cursor cursor = this.database.query(InnerConstant.Db.NAME_TABLE, null, " id = ? ", new String[]{id}, null, null, null);
        FileInfo fileInfo = null;
        // If several rows share the id, each one overwrites fileInfo and the last row read is
        // returned; no rows leaves the result null.
        while (cursor.moveToNext()) {
            fileInfo = new FileInfo();
            fileInfo.setId(cursor.getString(cursor.getColumnIndex(InnerConstant.Db.id)));
            fileInfo.setDownloadUrl(cursor.getString(cursor.getColumnIndex(InnerConstant.Db.downloadUrl)));
            fileInfo.setFilePath(cursor.getString(cursor.getColumnIndex(InnerConstant.Db.filePath)));
            fileInfo.setSize(cursor.getLong(cursor.getColumnIndex(InnerConstant.Db.size)));
            fileInfo.setDownloadLocation(
                    cursor.getLong(cursor.getColumnIndex(InnerConstant.Db.downloadLocation)));
            fileInfo.setDownloadStatus(
                    cursor.getInt(cursor.getColumnIndex(InnerConstant.Db.downloadStatus)));
            // A record whose file no longer exists is treated as stale. The cursor is closed
            // first, then the row is deleted and null is returned, the same result as an unknown
            // id.
            if (!new File(fileInfo.getFilePath()).exists()) {
                cursor.close();
                deleteById(id);
                return null;
            }

        }
        cursor.close();
        return fileInfo;
    }

    /**
     * 新增或更新下载信息
     *
     * @param fileInfo 下载信息
     */
    public void save(FileInfo fileInfo) {
        if (fileInfo == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(InnerConstant.Db.id, fileInfo.getId());
        values.put(InnerConstant.Db.downloadUrl, fileInfo.getDownloadUrl());
        values.put(InnerConstant.Db.filePath, fileInfo.getFilePath());
        values.put(InnerConstant.Db.size, fileInfo.getSize());
        values.put(InnerConstant.Db.downloadLocation, fileInfo.getDownloadLocation());
        values.put(InnerConstant.Db.downloadStatus, fileInfo.getDownloadStatus());
        // The existence check followed by update or insert keeps one row per id; an id not yet
        // stored is inserted as a new row.
        if (existsById(fileInfo.getId())) {
            this.database.update(InnerConstant.Db.NAME_TABLE, values, "id = ?",
                    new String[]{fileInfo.getId()});
        } else {
            this.database.insert(InnerConstant.Db.NAME_TABLE, null, values);
        }
    }

    /**
     * 更新下载状态
     *
     * @param id 主键
     * @param downloadStatus 下载状态
     */
    public void updateStatus(String id, int downloadStatus) {
        // An empty or null id returns without writing. An id with no row makes the update touch
        // zero rows, and nothing else happens.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(InnerConstant.Db.downloadStatus, downloadStatus);
        // Only the status column changes; the url, path, size and position keep their stored
        // values.
        this.database.update(InnerConstant.Db.NAME_TABLE, values, "id = ?", new String[]{id});
    }
}
