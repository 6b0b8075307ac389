/*
 * Holds one shelf book's metadata and reading state, and maps it to and from rows of a book table
 * whose column names appear as literals in the three static methods. buildByCursor reads the
 * current cursor row into a new item. toBookListContentValues and toContentValue turn an item into
 * ContentValues for an insert or update, and neither writes the id column. The two writers differ:
 * only the first writes pinyin, and only the second writes bookstatus and infos. setFileName
 * derives the display name from a file path by stripping folders, the extension and book-title
 * marks.
 */
package com.torbedor.utils.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.utils.LOG;

import java.util.Calendar;

public class BookItem { // 可以扩展的通用书籍Item

    public String mAuthor;

    /**
     * Defaults to -1 for new items; buildByCursor overwrites it with the autoorder column.
     */
    public int mAutoOrder = -1;

    public int mBookCloudStatus = 0;

    public int mBookID;

    public int mBookMarkNum = 0;

    public int mBookNoteNum = 0;

    public int mBookOverStatus; // 书籍完结 0:未完结 1:已完结

    public int mBookSrc;

    public String mCharset;

    public String mClass; // 书籍所属分类

    public String mCoverPath;

    /**
     * Stored in, and read from, the publishdate column.
     */
    public String mDRMToken;

    public int mDownStatus; // 下载状态

    public int mDownTotalSize;

    public String mDownUrl;
    
    public String mFile;

    /**
     * Loaded from the id column, but the ContentValues builders leave it out, so the row key is
     * never written from this class.
     */
    public long mID;

    public String mISBN;

    /**
     * Persisted as the shelfcandel column; a stored value above 0 reads back as true.
     */
    public boolean mIsDeleteable;

    /**
     * Persisted as the coverusedef column, and read back as true when the stored value is above 0.
     */
    public boolean mIsUserDefCover;

    public long mLastDate;

    /** 最后阅读章节名称 */
    public String mLastPageTitle;

    /** 最后一次修改阅读记录日期 */
    public String mLastRestoreDate;

    public long mLastUpdateDate;

    /* 最后一次上传时间 */
    public String mLastUploadDate;

    public String mName; // 书名

    public int mNewChapCount;

    public String mPicUrl;

    public String mPinYin;

    public String mPinYinAll;

    public String mPublisher;

    public float mReadOffsetX; // x偏移大小

    public float mReadOffsetY; // y偏移大小

    /**
     * Kept in the readpercent column by the reader and both writers.
     */
    public float mReadPercent;

    public String mReadPosition;

    public String mReadSumary;

    public long mReadTime;

    public int mReadTotalTime;

    public int mReadZoom;

    public int mResourceId;

    public String mResourceName;

    /** 资源类型 1 杂志， 2 漫画 */
    public int mResourceType;

    /** 资源版本号 */
    public int mResourceVersion;

    /**
     * Kept in the shelfhide column, and read back as true when the stored value is above 0.
     */
    public boolean mShelfHide;

    public int mShelfOrderWeight; // 书架排序权重

    public String mTags;

    /**
     * Kept in the ext_book_int1 column.
     */
    public int mTotalChapters;

    public int mType;

    public float totalPercent; // 总的阅读进度

    /**
     * Written only by toContentValue, under the infos column; buildByCursor does not read it back.
     */
    public String infos;

    /**
     * Kept in the ext_book_int2 column by buildByCursor and both writers.
     */
    public int mIsOperateADDBK = 0;

    public BookItem() {
    }

    /**
     * Sets mID to -1, whereas the no-argument constructor leaves it at 0, then derives mFile and
     * mName from the path.
     */
    public BookItem(String fileName) {
        mID = -1;
        setFileName(fileName);
    }

    public static BookItem buildByCursor(Cursor cursor) {
        BookItem bookItem = new BookItem();
        int columnIndex = 0;
        // getColumnIndex returns -1 for a column the cursor lacks. The cursor must therefore be
        // positioned on a row, and its projection must contain every column read below.
        columnIndex = cursor.getColumnIndex("id");
        bookItem.mID = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("name");
        bookItem.mName = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("path");
        bookItem.mFile = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("type");
        bookItem.mType = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("coverpath");
        bookItem.mCoverPath = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("coverusedef");
        // Booleans come back as integers, and any value above 0 means true.
        boolean coverdef = (cursor.getInt(columnIndex) > 0);
        bookItem.mIsUserDefCover = coverdef;

        columnIndex = cursor.getColumnIndex("charset");
        bookItem.mCharset = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("pinyin");
        bookItem.mPinYin = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("readposition");
        bookItem.mReadPosition = cursor.getString(columnIndex);

        /* 对应DB新增字段 */
        columnIndex = cursor.getColumnIndex("ext_book_txt1");
        bookItem.mLastPageTitle = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("readpercent");
        bookItem.mReadPercent = cursor.getFloat(columnIndex);

        columnIndex = cursor.getColumnIndex("readsummary");
        bookItem.mReadSumary = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("readlasttime");
        bookItem.mReadTime = cursor.getLong(columnIndex);

        columnIndex = cursor.getColumnIndex("readtotaltime");
        bookItem.mReadTotalTime = cursor.getInt(columnIndex);
        columnIndex = cursor.getColumnIndex("readzoom");
        bookItem.mReadZoom = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("readoffsetx");
        bookItem.mReadOffsetX = cursor.getFloat(columnIndex);

        columnIndex = cursor.getColumnIndex("readoffsety");
        bookItem.mReadOffsetY = cursor.getFloat(columnIndex);

        columnIndex = cursor.getColumnIndex("author");
        bookItem.mAuthor = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("isbn");
        bookItem.mISBN = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("bookid");
        bookItem.mBookID = cursor.getInt(columnIndex);

        // The column name is spelled pubisher, which matches the writers below.
        columnIndex = cursor.getColumnIndex("pubisher");
        bookItem.mPublisher = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("publishdate");
        // The publishdate column feeds mDRMToken.
        bookItem.mDRMToken = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("class");
        bookItem.mClass = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("tags");
        bookItem.mTags = cursor.getString(columnIndex);

        // down
        columnIndex = cursor.getColumnIndex("downstatus");
        bookItem.mDownStatus = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("downtotalsize");
        bookItem.mDownTotalSize = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("shelfcandel");
        bookItem.mIsDeleteable = cursor.getInt(columnIndex) > 0 ? true : false;

        columnIndex = cursor.getColumnIndex("shelfweight");
        bookItem.mShelfOrderWeight = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("shelfhide");
        bookItem.mShelfHide = cursor.getInt(columnIndex) > 0 ? true : false;

        columnIndex = cursor.getColumnIndex("newchapcount");
        bookItem.mNewChapCount = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("autoorder");
        bookItem.mAutoOrder = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("bookstatus");
        bookItem.mBookOverStatus = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("ext_book_int1");
        bookItem.mTotalChapters = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("ext_book_int2");
        bookItem.mIsOperateADDBK = cursor.getInt(columnIndex);

        return bookItem;

    }

    /**
     * Leaves out id, bookstatus and infos, so an update built from it keeps those columns as they
     * already are in the row.
     */
    public static ContentValues toBookListContentValues(BookItem bookItem) {
        ContentValues cv = new ContentValues();

        cv.put("name", bookItem.mName);
        cv.put("path", bookItem.mFile);
        cv.put("type", bookItem.mType);
        cv.put("coverpath", bookItem.mCoverPath);
        // SQLite stores the boolean as 1 or 0, which buildByCursor reads back with its above-0
        // test.
        cv.put("coverusedef", bookItem.mIsUserDefCover);
        cv.put("charset", bookItem.mCharset);
        cv.put("pinyin", bookItem.mPinYin);
        cv.put("readposition", bookItem.mReadPosition);
        cv.put("ext_book_txt1", bookItem.mLastPageTitle);
        cv.put("readpercent", bookItem.mReadPercent);
        cv.put("readlasttime", bookItem.mReadTime);

        cv.put("readtotaltime", bookItem.mReadTotalTime);
        cv.put("readsummary", bookItem.mReadSumary);
        cv.put("readzoom", bookItem.mReadZoom);
        cv.put("readoffsetx", bookItem.mReadOffsetX);
        cv.put("readoffsety", bookItem.mReadOffsetY);
        cv.put("author", bookItem.mAuthor);
        cv.put("bookid", bookItem.mBookID);
        cv.put("isbn", bookItem.mISBN);
        cv.put("pubisher", bookItem.mPublisher);
        cv.put("publishdate", bookItem.mDRMToken);

        cv.put("class", bookItem.mClass);
        cv.put("tags", bookItem.mTags);

        // down
        cv.put("downstatus", bookItem.mDownStatus);
        cv.put("downtotalsize", bookItem.mDownTotalSize);

        cv.put("downurl", bookItem.mDownUrl);

        cv.put("shelfcandel", bookItem.mIsDeleteable);
        cv.put("shelfweight", bookItem.mShelfOrderWeight);
        cv.put("shelfhide", bookItem.mShelfHide);
        cv.put("newchapcount", bookItem.mNewChapCount);
        cv.put("autoorder", bookItem.mAutoOrder);
        cv.put("ext_book_int1", bookItem.mTotalChapters);
        cv.put("ext_book_int2", bookItem.mIsOperateADDBK);

        return cv;
    }

    /**
     * Differs from toBookListContentValues by omitting pinyin and adding bookstatus and infos.
     */
    public static ContentValues toContentValue(BookItem bookItem) {
        ContentValues cv = new ContentValues();

        cv.put("name", bookItem.mName);
        cv.put("path", bookItem.mFile);
        cv.put("type", bookItem.mType);
        cv.put("coverpath", bookItem.mCoverPath);
        cv.put("coverusedef", bookItem.mIsUserDefCover);
        cv.put("charset", bookItem.mCharset);
        cv.put("readposition", bookItem.mReadPosition);
        cv.put("ext_book_txt1", bookItem.mLastPageTitle);
        cv.put("readpercent", bookItem.mReadPercent);
        cv.put("readlasttime", bookItem.mReadTime);
        cv.put("readtotaltime", bookItem.mReadTotalTime);
        cv.put("readsummary", bookItem.mReadSumary);
        cv.put("readzoom", bookItem.mReadZoom);
        cv.put("readoffsetx", bookItem.mReadOffsetX);
        cv.put("readoffsety", bookItem.mReadOffsetY);
        cv.put("author", bookItem.mAuthor);
        cv.put("bookid", bookItem.mBookID);
        cv.put("isbn", bookItem.mISBN);
        cv.put("pubisher", bookItem.mPublisher);
        cv.put("publishdate", bookItem.mDRMToken);

        cv.put("class", bookItem.mClass);
        cv.put("tags", bookItem.mTags);

        // down
        cv.put("downstatus", bookItem.mDownStatus);
        cv.put("downtotalsize", bookItem.mDownTotalSize);

        cv.put("downurl", bookItem.mDownUrl);

        cv.put("shelfcandel", bookItem.mIsDeleteable);
        cv.put("shelfweight", bookItem.mShelfOrderWeight);
        cv.put("shelfhide", bookItem.mShelfHide);
        cv.put("newchapcount", bookItem.mNewChapCount);
        cv.put("autoorder", bookItem.mAutoOrder);
        cv.put("bookstatus", bookItem.mBookOverStatus);
        cv.put("infos", bookItem.infos);
        cv.put("ext_book_int1", bookItem.mTotalChapters);
        cv.put("ext_book_int2", bookItem.mIsOperateADDBK);

        return cv;
    }

    /**
     * buildByCursor does not fill mResourceType, so for a loaded item this is true only after the
     * field is set directly.
     */
    public boolean isCartoon() {
        return (mResourceType == 2);
    }

    /**
     * Reads the finished flag that buildByCursor loads from the bookstatus column.
     */
    public boolean isEnd() {
        return mBookOverStatus == 1 ? true : false;
    }

    public boolean isMagazine() {
        return (mResourceType == 1);
    }

    // 取出书名号《》之间的书名
    public String replaceBookTitle(String content) {
        String title = "";

        // Uses the first 《 and the last 》, so "a《b》c《d》" yields "b》c《d". If either mark is
        // missing, or they are out of order, the whole content is returned.
        int openIndex = content.indexOf("《");// 筛选出书名号的位置
        int closeIndex = content.lastIndexOf("》");
        if (openIndex != -1 && closeIndex != -1 && openIndex < closeIndex) {
            if (openIndex + 1 <= content.length()) {
                title = content.substring(openIndex + 1, closeIndex);
            }
        } else {
            title = content;
        }
        return title;
    }

    public void setFileName(String fileName) {
        try {
            mFile = fileName;

            // For "/sdcard/books/《Tales》.txt" the name goes from "《Tales》.txt" to "《Tales》", and
            // then to "Tales" after replaceBookTitle; a path without a slash is used whole.
            int point = mFile.lastIndexOf('/');
            if (-1 != point) {
                mName = mFile.substring(point + 1, mFile.length());
            } else {
                mName = mFile;
            }
            point = mName.lastIndexOf(".");
            if (-1 != point) {
                mName = mName.substring(0, point);
            }
            mName = replaceBookTitle(mName);

        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public final void setLastDate() {
        // Stores wall-clock time in milliseconds since the epoch.
        mLastDate = Calendar.getInstance().getTimeInMillis();
    }
}
