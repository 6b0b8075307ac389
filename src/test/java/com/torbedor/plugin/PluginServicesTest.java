/*
 * Checks two small plugin helpers: the current reading book is never null, and the final .so name
 * carries the md5 when one is given.
 */
package com.torbedor.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.torbedor.datadispense.bean.BookInfoBean;
import com.torbedor.datadispense.read.ReadPluginUtils;
import com.torbedor.plugin.plugin.PluginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginServicesTest {

    @Test
    public void readingBook_neverNull() {
        // Setting null leaves a placeholder book whose bookId is null, rather than a null
        // reference.
        ReadPluginUtils.setCurrentReadingBook(null);
        assertNotNull(ReadPluginUtils.getCurrentReadingBook());
        assertNull(ReadPluginUtils.getCurrentReadingBook().bookId);
        BookInfoBean book = new BookInfoBean();
        book.bookId = "7";
        ReadPluginUtils.setCurrentReadingBook(book);
        assertSame(book, ReadPluginUtils.getCurrentReadingBook());
    }

    @Test
    public void finalSoName_carriesMd5() {
        // With md5 "ab", libpdf.so becomes libpdf_ab.so: the md5 goes before .so, after an
        // underscore.
        assertEquals("libpdf_ab.so", PluginUtil.getFinalSoName("libpdf.so", "ab"));
        // An empty md5 leaves the name as given.
        assertEquals("libpdf.so", PluginUtil.getFinalSoName("libpdf.so", ""));
    }
}
