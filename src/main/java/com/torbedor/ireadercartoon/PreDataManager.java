/*
 * Holds two fixed lists of five preset books, grouped under two category labels in sHashMap. init
 * fills them once per process, and on the first run of an install it writes to the database each
 * preset not already stored with a name. insertPreBook takes the id an install came with and
 * deletes the other list's presets from the database, sparing books found in the database during
 * seeding. All state is static; sSeed switches getBookItem's database writes on and off. init must
 * run before insertPreBook, since the lists are empty until then.
 */
package com.torbedor.ireadercartoon;

import com.torbedor.utils.dao.BookItem;
import com.torbedor.utils.dao.DBAdapter;
import com.torbedor.utils.db.SPHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 管理预加载数据
 */

public class PreDataManager {
    /**
     * The instance is created when the holder class is first loaded. Both getInstance methods
     * return it.
     */
    public static class SingletonHolder {
        public static PreDataManager instance = new PreDataManager();

        public static PreDataManager getInstance() {
            return instance;
        }
    }

    /**
     * Keyed by the two category labels, each mapping to the shared list object filled by init.
     */
    public static HashMap<String, ArrayList<BookItem>> sHashMap = new HashMap<String, ArrayList<BookItem>>();
    public static ArrayList<BookItem> mListBoy = new ArrayList<BookItem>();
    public static ArrayList<BookItem> mListGirl = new ArrayList<BookItem>();
    /**
     * Filled only while seeding, so on later runs it stays empty.
     */
    public static ArrayList<BookItem> mListExist = new ArrayList<>();//数据库中已有数据

    /**
     * The returned item is always the newly built one. While init seeds, it goes into the database only when no row
     * with a name exists for that id. Existing rows are collected in mListExist so insertPreBook
     * will not delete them.
     */
    public static BookItem getBookItem(int bookId, String name, int total, float readPer) {
        BookItem bookItem = new BookItem();
        bookItem.mBookID = bookId;
        bookItem.mName = name;
        bookItem.mTotalChapters = total;
        bookItem.mReadPercent = readPer;
        // Outside seeding there is no database access; the item is only built.
        if (!sSeed) {
            return bookItem;
        }
        BookItem item = DBAdapter.getInstance().queryBookById(bookId);

        // A stored row with a null name counts as absent, and the preset is inserted.
        if (item != null && item.mName != null) {
            mListExist.add(item);
        } else {
            DBAdapter.getInstance().insertBook(bookItem);
        }
        return bookItem;
    }

    public static PreDataManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * True while init seeds the database, on the run where predata_install is still unset.
     */
    public static boolean sSeed;

    /**
     * The empty check on mListGirl stops a second call from adding the ten presets twice.
     */
    public void init() {
        // The lists are filled once per process; the preset books are seeded only once per install.
        if (mListGirl.isEmpty()) {
            sSeed = !SPHelper.getInstance().getBoolean("predata_install", false);

            mListGirl.add(getBookItem(11858873, "女帝的后宫", 399, 0f));
            mListGirl.add(getBookItem(11745189, "萌师在上", 406, 0f));
            mListGirl.add(getBookItem(12833033, "我的七个夫君不好惹", 420, 0f));
            mListGirl.add(getBookItem(12441389, "萌虎重生：将军大人要抱抱", 167, 0f));
            mListGirl.add(getBookItem(12557177, "徒谋不轨", 123, 0f));

            mListBoy.add(getBookItem(11870105, "终极兵王混都市", 153, 0f));
            mListBoy.add(getBookItem(12556987, "天界代购店", 169, 0f));
            mListBoy.add(getBookItem(12459634, "仙尊洛无极", 169, 0f));
            mListBoy.add(getBookItem(11870107, "万古神王", 388, 0f));
            mListBoy.add(getBookItem(12045408, "桃运小神农", 224, 0f));

            sHashMap.put("男频", mListBoy);
            sHashMap.put("女频", mListGirl);

            // The install flag is stored after all ten presets are handled. sSeed is reset so
            // later getBookItem calls do not touch the database.
            if (sSeed) {
                SPHelper.getInstance().setBoolean("predata_install", true);
                sSeed = false;
            }
        }
    }

    /**
     * Worked example: 11745189 is in the girl list, so every boy preset not in mListExist is
     * deleted. 11870105 is in the boy list, so girl presets are deleted instead. An id in neither
     * list deletes nothing.
     */
    public void insertPreBook(int bookId) {
        boolean isGirl = false;
        for (int i = 0; i < mListGirl.size(); i++) {
            if (bookId == mListGirl.get(i).mBookID) {
                isGirl = true;
                break;
            }
        }

        boolean needMaleBook = false;
        if (!isGirl) {

            for (int i = 0; i < mListBoy.size(); i++) {
                if (bookId == mListBoy.get(i).mBookID) {
                    needMaleBook = true;
                    break;
                }
            }
        } else {
            for (int i = 0; i < mListBoy.size(); i++) {
                //清理男频本地数据库
                BookItem item = mListBoy.get(i);
                boolean needDelete = true;
                // There is no break after a match, but the result is the same: any match keeps the
                // book.
                for (int j = 0; j < mListExist.size(); j++) {
                    if (item.mBookID == mListExist.get(j).mBookID) {
                        needDelete = false;
                    }
                }
                if (needDelete) {
                    DBAdapter.getInstance().deleteBookByBookId(mListBoy.get(i).mBookID);
                }
            }
        }
        if (needMaleBook) {
            for (int i = 0; i < mListGirl.size(); i++) {
                //清理女频本地数据库
                BookItem item = mListGirl.get(i);
                boolean needDelete = true;
                for (int j = 0; j < mListExist.size(); j++) {
                    if (item.mBookID == mListExist.get(j).mBookID) {
                        needDelete = false;
                    }
                }
                if (needDelete) {
                    DBAdapter.getInstance().deleteBookByBookId(mListGirl.get(i).mBookID);
                }
            }
        }

    }
}
