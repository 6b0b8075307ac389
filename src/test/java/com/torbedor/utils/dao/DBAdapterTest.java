/*
 * Exercises the book table and the cartoon open-mode table through their singletons, with
 * Robolectric giving each test its own Android database. setUp nulls the three static instances so
 * that no adapter or helper from an earlier test carries over into the next one.
 */
package com.torbedor.utils.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torbedor.utils.dao.catooon.CartoonDBAdapter;
import com.torbedor.utils.dao.catooon.CartoonOpenType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

    @Before
    public void setUp() {
        DBAdapter.mAdapter = null;
        DBHelper.instance = null;
        CartoonDBAdapter.mInstance = null;
    }

    @Test
    public void insertedBookIsFoundById() {
        BookItem book = new BookItem();
        book.mBookID = 4711;
        book.mName = "《海边》";
        book.mFile = "/sdcard/iReaderCartoon/books/4711.zyepub";
        assertTrue(DBAdapter.getInstance().insertBook(book) > 0);

        BookItem read = DBAdapter.getInstance().queryBookById(4711);
        // The name was stored with the 《》 marks and comes back without them, so the marks are
        // stripped on the way in or out.
        assertEquals("海边", read.mName);
        assertNull(DBAdapter.getInstance().queryBookById(4712));

        // The same path again overwrites the stored row.
        book.mName = "海边 新版";
        // Inserting again with the same file path replaces the stored row instead of adding one,
        // as the count of 1 below confirms.
        assertTrue(DBAdapter.getInstance().insertBook(book) > 0);
        assertEquals("海边 新版", DBAdapter.getInstance().queryBookById(4711).mName);
        assertEquals(1, DBAdapter.getInstance().queryALLBook().size());
        // The two-argument form with false returns -1 here, where a row for this book already
        // exists.
        assertEquals(-1, DBAdapter.getInstance().insertBook(book, false));
    }

    @Test
    public void openModeKeptPerCartoonAndScreen() {
        CartoonOpenType type = new CartoonOpenType();
        type.mBookId = "88";
        type.mCustomOpenType = 2;
        type.mScreenMode = 1;
        CartoonDBAdapter.getInstance().insertOpenModeAC(type);

        assertEquals(2, CartoonDBAdapter.getInstance().queryCartoonOpenType("88", true).mCustomOpenType);
        // Open mode is keyed by book id and screen flag: the row saved with mScreenMode 1 answers
        // only the query passing true.
        assertNull(CartoonDBAdapter.getInstance().queryCartoonOpenType("88", false));
        CartoonDBAdapter.getInstance().clearOpenMode("88");
        // clearOpenMode removes the row for that book id, so the same query that found it now
        // gives null.
        assertNull(CartoonDBAdapter.getInstance().queryCartoonOpenType("88", true));
    }
}
