/*
 * Checks small helpers: toasts posted from a worker thread, string, time and phone rules, the
 * quick-click window, ranged file reads, log levels and the log file, and bitmap decoding by
 * sample size. Tests share static state such as the LOG debug flag, so the log test resets it to
 * false when done.
 */
package com.torbedor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SmallUtilsTest {

    @Test
    public void toastFromWorkerIsShownCentredOnMain() throws Exception {
        // The toast is requested off the main thread. Nothing shows until the main looper runs,
        // and it is then centred.
        Thread t = new Thread(() -> ToastUtil.centerShow("请检查网络"));
        t.start();
        t.join();
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void textAndTimeRules() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc"));
        // The literal text "null" counts as empty, while "0" does not.
        assertTrue(STR.isEmptyNull("null"));
        assertFalse(STR.isEmptyNull("0"));
        // 5,000 ms rounds up to one minute, so spans under a minute never show zero.
        assertEquals("1分钟", TimeUtils.getTimeSpanString(5_000));
        // 3,599,999 ms is 59.99 minutes and is truncated to 59; 3,600,000 ms switches to hours.
        assertEquals("59分钟", TimeUtils.getTimeSpanString(3_599_999));
        assertEquals("1小时", TimeUtils.getTimeSpanString(3_600_000));
        // Two days plus 5 ms shows as whole days.
        assertEquals("2天", TimeUtils.getTimeSpanString(2 * 86_400_000L + 5));
        assertTrue(PhoneNumberUtils.isMobile("13912345678"));
        // A number starting with 12 is rejected.
        assertFalse(PhoneNumberUtils.isMobile("12912345678"));
        assertFalse(StringUtils.isNumeric(""));
        // Both "/" and ":" become "_".
        assertEquals("a_b_c", Util.getLegalFileName("a/b:c"));
        // The suffix is lower-cased and the query string is dropped. With no suffix, "jpg" is the
        // default.
        assertEquals("png", Util.getImageSuffix("http://127.0.0.1/x/a.PNG?w=1"));
        assertEquals("jpg", Util.getImageSuffix("http://127.0.0.1/x/a"));
        assertNotEquals(MSG.MSG_JUMP_TO_MINE_TOP, MSG.MSG_PLUGIN_INSTALLFAILED);
    }

    @Test
    public void quickClickWindow() throws Exception {
        // This call only sets the time of the last click.
        Util.inQuickClick(0);
        // A second call within a 10,000 ms window counts as a quick click.
        assertTrue(Util.inQuickClick(10_000));
        Thread.sleep(30);
        // After 30 ms, a 20 ms window has passed, so it is not a quick click.
        assertFalse(Util.inQuickClick(20));
    }

    @Test
    public void fileReadDataNeedsAllBytes() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "data.bin");
        Files.write(f.toPath(), new byte[]{1, 2, 3, 4, 5});
        byte[] dst = new byte[4];
        // Reads 3 bytes from offset 2, the values 3, 4 and 5, into dst starting at index 1, so
        // dst[1] is 3 and dst[3] is 5.
        assertTrue(FILE.readData(f.getPath(), 2, 3, dst, 1));
        assertEquals(3, dst[1]);
        assertEquals(5, dst[3]);
        // Offset 3 plus length 3 needs 6 bytes but the file has 5, so the read fails rather than
        // returning a partial result.
        assertFalse(FILE.readData(f.getPath(), 3, 3, dst, 0));
        assertEquals("bin", FILE.getExt(f.getPath()));
        assertEquals(5, FILE.getSize(f.getPath()));
    }

    @Test
    public void logLevelsFollowDebugFlag() throws Exception {
        ShadowLog.clear();
        // With debug off, D is dropped, E is logged and log2File writes no file.
        LOG.init(false);
        LOG.D("T", "quiet");
        LOG.E("T", "loud");
        LOG.log2File("nothing");
        assertEquals(1, ShadowLog.getLogsForTag("T").size());
        assertFalse(new File(PATH.getLogDir() + "log.txt").exists());

        LOG.init(true);
        // A null message is logged as the text "null". It is entry 1 because entry 0 is "loud".
        LOG.D("T", null);
        LOG.log2File("line one");
        // Debug is turned off again so later tests do not log or write the file.
        LOG.init(false);
        assertEquals("null", ShadowLog.getLogsForTag("T").get(1).msg);
        String text = new String(Files.readAllBytes(new File(PATH.getLogDir() + "log.txt").toPath()), "UTF-8");
        // Only the end of the file is checked, since the line carries a prefix before " line one".
        assertTrue(text, text.endsWith(" line one\n"));
    }

    @Test
    public void bmDecodesLargePhotoNearSizeAndClosesUrlStream() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.write(f.toPath(), new byte[]{1});
        // Robolectric reports the file as 4000 by 3000 without real image data.
        ShadowBitmapFactory.provideWidthAndHeightHints(f.getPath(), 4000, 3000);
        Bitmap thumb = BM.extractThumbNail(f.getPath(), 1920, 1080, false);
        assertEquals(1080, thumb.getWidth());
        // Sampled by 3 (1333 wide, then scaled down), not by 5 (800 wide, then scaled up).
        assertEquals(1333, shadowOf(thumb).getCreatedFromBitmap().getWidth());

        // The stream opened for a URL is closed once decoded: no descriptor stays on the file.
        BM.decodeStreamURL(f.toURI().toString());
        // Each entry under /proc/self/fd links to an open file; canonical paths resolve the links
        // so they can be compared with the photo.
        File[] fds = new File("/proc/self/fd").listFiles();
        for (File fd : fds) {
            assertFalse(f.getCanonicalPath().equals(fd.getCanonicalPath()));
        }
    }
}
