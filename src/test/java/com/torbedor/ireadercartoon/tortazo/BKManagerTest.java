/*
 * Checks how BKManager parses the Walle channel. A bk_book_chapter channel yields its book id and
 * chapter id, and any other channel yields an empty book id.
 */
package com.torbedor.ireadercartoon.tortazo;

import static org.junit.Assert.assertEquals;

import com.meituan.android.walle.WalleChannelReader;
import com.torbedor.ireadercartoon.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BKManagerTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
    }

    @After
    public void tearDown() {
        // Clears both statics so a channel or book id from one test does not carry into the next.
        WalleChannelReader.sChannel = null;
        BKManager.bookId = null;
    }

    @Test
    public void bkChannel_givesBookAndChapter() {
        // "bk_123_45" splits into book "123" and chapter 45. getOriginalChannel returns the
        // channel unchanged.
        WalleChannelReader.sChannel = "bk_123_45";
        assertEquals("123", BKManager.getBookId());
        assertEquals(45, BKManager.getChapterId());
        assertEquals("bk_123_45", BKManager.getOriginalChannel());
    }

    @Test
    public void otherOrMissingChannel_givesEmptyId() {
        WalleChannelReader.sChannel = "huawei_01";
        assertEquals("", BKManager.getBookId());
        WalleChannelReader.sChannel = null;
        assertEquals("", BKManager.getBookId());
        // A bk channel without the chapter part also gives "".
        WalleChannelReader.sChannel = "bk_abc";
        assertEquals("", BKManager.getBookId());
    }
}
