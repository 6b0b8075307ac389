/*
 * Keeps one shared BookInfoBean for the book being read in a static field, which is created lazily
 * on first read and can be replaced through the setter.
 */
package com.torbedor.datadispense.read;

import com.torbedor.datadispense.bean.BookInfoBean;

public class ReadPluginUtils {

    public static BookInfoBean bookInfoBean;

    /**
     * Never returns null: after setCurrentReadingBook(null), the next call stores and returns a
     * fresh bean whose bookId is null.
     */
    public static BookInfoBean getCurrentReadingBook() {
        if (bookInfoBean == null) {
            bookInfoBean = new BookInfoBean();
        }
        return bookInfoBean;
    }

    public static void setCurrentReadingBook(BookInfoBean bookInfoBean) {
        ReadPluginUtils.bookInfoBean = bookInfoBean;
    }

}
