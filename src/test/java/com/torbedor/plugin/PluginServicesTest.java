package com.torbedor.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;
import org.robolectric.RuntimeEnvironment;

import com.torbedor.datadispense.bean.BookInfoBean;
import com.torbedor.datadispense.read.ReadPluginUtils;
import com.torbedor.plugin.plugin.PluginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PluginServicesTest {

    @Test
    public void updateApk_getsContentUri() throws Exception {
        // FileProvider keeps the roots it read first, which an earlier test's storage folder may have made
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        File apk = new File(Environment.getExternalStorageDirectory(), "iReaderCartoon/iDown/update.apk");
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                "com.vellelor.cata.bbks.fileprovider", apk);
        assertEquals("content", uri.getScheme());
        assertEquals("com.vellelor.cata.bbks.fileprovider", uri.getAuthority());
    }

    @Test
    public void readingBook_neverNull() {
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
        assertEquals("libpdf_ab.so", PluginUtil.getFinalSoName("libpdf.so", "ab"));
        assertEquals("libpdf.so", PluginUtil.getFinalSoName("libpdf.so", ""));
    }
}
