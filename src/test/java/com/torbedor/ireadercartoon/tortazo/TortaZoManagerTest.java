/*
 * Tests TortaZoManager's campaign lookup against the book_info path on a StubServer. A stored
 * campaign marks the user in TortaZoPrefs and stops further requests. An empty answer, an HTTP 500
 * or a non-JSON page leave the user unmarked and lead to retries. Retry timing is checked by
 * advancing the looper clock and counting the requests the server recorded.
 */
package com.torbedor.ireadercartoon.tortazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.ireadercartoon.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.tortazo.TortaZoPrefs;
import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TortaZoManagerTest {

    private static final String PATH = "/bookstore/cartoon/tou_fang/book_info";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The number of requests the server has recorded on PATH so far.
     */
    private int requests() {
        return server.requests(PATH).size();
    }

    @Test
    public void init_serverHoldsCampaign_marksUserAndKeepsBook() throws Exception {
        Map<String, Object> campaign = new HashMap<>();
        campaign.put("resource_id", "12345");
        campaign.put("campaign_id", "c9");
        campaign.put("chapter", "3");
        campaign.put("source", "s1");
        campaign.put("platform", "p1");
        campaign.put("channel_id", "501");
        // The campaign is stored under this package name, and the first request's pkg_name query
        // must match it.
        server.putCampaign("com.vellelor.cata.bbks", campaign);

        TortaZoManager manager = TortaZoManager.getInstance();
        manager.init();
        // Waits up to 5 s for the answer to be applied.
        AppTestSupport.waitFor(manager::isTortaZo, 5000);

        assertTrue(manager.isTortaZo());
        assertEquals("12345", manager.getBookId());
        assertEquals("c9", manager.getBookInfo().campaign_id);
        assertTrue(TortaZoPrefs.isCartoonUser());
        assertEquals("12345", TortaZoPrefs.getFirstResourceId());
        assertEquals("com.vellelor.cata.bbks", server.requests(PATH).get(0).query.get("pkg_name"));

        // a marked user sends no further request
        manager.getBookInfoOnce();
        AppTestSupport.idle();
        assertEquals(1, requests());
    }

    @Test
    public void init_emptyAnswer_retriesAfterThreeSeconds() throws Exception {
        TortaZoManager manager = TortaZoManager.getInstance();
        manager.init();
        AppTestSupport.waitFor(() -> requests() == 1, 5000);
        // A condition that never holds turns waitFor into a 500 ms pause, so the empty answer is
        // handled before the checks.
        AppTestSupport.waitFor(() -> false, 500);
        assertFalse(manager.isTortaZo());
        assertEquals("", manager.getBookId());

        // 2900 ms of looper time gives no retry, and 100 ms more, 3000 in all, does.
        AppTestSupport.idleFor(2900);
        assertEquals(1, requests());
        AppTestSupport.idleFor(100);
        AppTestSupport.waitFor(() -> requests() == 2, 5000);
        assertEquals(2, requests());
    }

    @Test
    public void init_serverError_retriesThreeTimesThenStops() throws Exception {
        server.setStatus(PATH, 500);
        TortaZoManager.getInstance().init();
        for (int i = 1; i <= 5; i++) {
            // Expected counts run 1, 2, 3, 4, 4: the first request plus three retries, and no
            // fifth even after another second.
            final int expected = Math.min(i, 4);
            AppTestSupport.waitFor(() -> requests() == expected, 3000);
            AppTestSupport.waitFor(() -> false, 300);
            // One second of looper time per round is enough for the next retry here, unlike the 3
            // s wait after an empty answer.
            AppTestSupport.idleFor(1000);
        }
        assertEquals(4, requests());
        assertFalse(TortaZoManager.getInstance().isTortaZo());
    }

    @Test
    public void init_answerNotJson_reportsFailureAndRetries() throws Exception {
        // An HTML answer counts as a failure. One second later a second request goes out, and the
        // user stays unmarked.
        server.putPage(PATH, "text/html; charset=utf-8", "<html>busy</html>".getBytes(StandardCharsets.UTF_8));
        TortaZoManager.getInstance().init();
        AppTestSupport.waitFor(() -> requests() == 1, 3000);
        AppTestSupport.waitFor(() -> false, 300);
        AppTestSupport.idleFor(1000);
        AppTestSupport.waitFor(() -> requests() == 2, 3000);
        assertEquals(2, requests());
        assertFalse(TortaZoManager.getInstance().isTortaZo());
    }
}
