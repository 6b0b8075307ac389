/*
 * Keeps state in SPHelperTemp: the opened books as a JSON array, plus flags for opened, cartoon
 * user and channel id. Books match when resource_id, campaign_id, source and platform all pass
 * isSameId. addOpenBook reads the stored list, appends a book that is not yet present and writes
 * the whole array back.
 */
package app.tortazo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.ireadercartoon.tortazo.bean.BookInfoResponse;
import com.torbedor.utils.db.SPHelperTemp;

import java.util.ArrayList;
import java.util.List;

public class TortaZoPrefs {
    public static final String KEY_HAS_OPEN = "key_tou_fang_has_open_flag";
    public static final String KEY_CARTOON_USER = "key_cartoon_tou_fang_user_flag";
    public static final String KEY_CHANNEL_ID = "key_tou_fang_channel_id_flag";
    public static final String KEY_OPEN_BOOK = "key_tou_fang_open_book_flag";

    /**
     * Returns false for a null or empty list, or for a book without a resource_id. Null entries
     * are skipped, and a match needs all four fields equal.
     */
    public static boolean containsBook(List<BookInfoResponse.Body> books, BookInfoResponse.Body book) {
        if (books != null && books.size() != 0 && book != null && !TextUtils.isEmpty(book.resource_id)) {
            for (BookInfoResponse.Body b : books) {
                if (b != null) {
                    if (!isSameId(b.resource_id, book.resource_id)) {
                        continue;
                    }
                    if (!isSameId(b.campaign_id, book.campaign_id)) {
                        continue;
                    }
                    if (!isSameId(b.source, book.source)) {
                        continue;
                    }
                    if (isSameId(b.platform, book.platform)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns "" when nothing is stored or when the first entry is null.
     */
    public static String getFirstResourceId() {
        List<BookInfoResponse.Body> books = getOpenBooks();
        if (books != null && books.size() > 0) {
            BookInfoResponse.Body book = books.get(0);
            return book == null ? "" : book.resource_id;
        }
        return "";
    }

    public static BookInfoResponse.Body getFirstBook() {
        List<BookInfoResponse.Body> books = getOpenBooks();
        return books != null && books.size() >= 1 ? books.get(0) : null;
    }

    public static String getChannelId() {
        return SPHelperTemp.getInstance().getString(KEY_CHANNEL_ID, "");
    }

    /**
     * Returns null when nothing is stored. If parsing fails, the stored value is cleared and null
     * is returned, so later calls also see an empty store.
     */
    public static List<BookInfoResponse.Body> getOpenBooks() {
        String openBookJson = SPHelperTemp.getInstance().getString(KEY_OPEN_BOOK, "");
        if (TextUtils.isEmpty(openBookJson)) {
            return null;
        } else {
            List<BookInfoResponse.Body> list = null;
            try {
                list = JSON.parseArray(openBookJson, BookInfoResponse.Body.class);
            } catch (Exception e) {
                SPHelperTemp.getInstance().setString(KEY_OPEN_BOOK, "");
            }

            return list;
        }
    }

    public static boolean hasOpened() {
        return SPHelperTemp.getInstance().getBoolean(KEY_HAS_OPEN, false);
    }

    public static boolean isBookOpened(BookInfoResponse.Body book) {
        return book != null && !TextUtils.isEmpty(book.resource_id) ? containsBook(getOpenBooks(), book) : false;
    }

    /**
     * Empty and null are equal to each other. One empty value against a non-empty one gives false.
     * Otherwise the ids are compared ignoring case, so "AB" and "ab" match, null and "" match, and
     * "a" and null do not.
     */
    public static boolean isSameId(String id1, String id2) {
        if (TextUtils.isEmpty(id1) && TextUtils.isEmpty(id2)) {
            return true;
        } else {
            return !TextUtils.isEmpty(id1) && !TextUtils.isEmpty(id2) ? id1.equalsIgnoreCase(id2) : false;
        }
    }

    public static boolean isCartoonUser() {
        return SPHelperTemp.getInstance().getBoolean(KEY_CARTOON_USER, false);
    }

    /**
     * A null book, or one without a resource_id, is ignored. A book already present leaves storage
     * unchanged, so duplicates are never written.
     */
    public static void addOpenBook(BookInfoResponse.Body book) {
        if (book != null && !TextUtils.isEmpty(book.resource_id)) {
            List<BookInfoResponse.Body> books = getOpenBooks();
            if (books == null) {
                books = new ArrayList<>();
            }

            if (!containsBook(books, book)) {
                books.add(book);
                String bookListJson = JSON.toJSONString(books);
                SPHelperTemp.getInstance().setString(KEY_OPEN_BOOK, bookListJson);
            }
        }
    }

    public static void saveChannelId(String channelId) {
        SPHelperTemp.getInstance().setString(KEY_CHANNEL_ID, channelId);
    }

    public static void markOpened() {
        SPHelperTemp.getInstance().setBoolean(KEY_HAS_OPEN, true);
    }

    public static void markCartoonUser() {
        SPHelperTemp.getInstance().setBoolean(KEY_CARTOON_USER, true);
    }

}
