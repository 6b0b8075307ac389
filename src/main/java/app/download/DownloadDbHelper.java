/*
 * Creates the download-record SQLite database, at schema version 1, with one table keyed by a text
 * id that stores URL, file path, size, location and status.
 */
package app.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.network.download.config.InnerConstant;

public class DownloadDbHelper extends SQLiteOpenHelper {

    public DownloadDbHelper(Context context) {
        super(context, InnerConstant.Db.NAME_DB, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; the column names come from
        // InnerConstant.Db.
        db.execSQL("create table " + InnerConstant.Db.NAME_TABLE + "("
                + InnerConstant.Db.id + " TEXT PRIMARY KEY, "
                + InnerConstant.Db.downloadUrl + " TEXT, "
                + InnerConstant.Db.filePath + " TEXT, "
                + InnerConstant.Db.size + " INTEGER, "
                + InnerConstant.Db.downloadLocation + " INTEGER, "
                + InnerConstant.Db.downloadStatus + " INTEGER)");
    }

    /**
     * No migration: if the version passed in the constructor were raised, existing databases would
     * keep their current table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
