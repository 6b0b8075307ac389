/*
 * Tests the analytics event pipeline end to end against a local StubServer. Each test records
 * events through EventTracker, drains background work with idle(), then checks what the server
 * received and which files remain on disk. setUp clears tracker state, starts the app and the
 * server, and points the app at the server before init runs. tearDown clears the state again and
 * stops the server, so neither leaks into the next test. Batch logs pass through ".iz" archives
 * before upload, realtime events are sent one at a time, and failed sends land in repair or cache
 * directories for a later upload.
 */
package app.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.ArrayMap;

import analytics.AnalysisConstants;
import analytics.ExtraEvent;
import analytics.UploadConfig;
import analytics.UploadListener;

import backend.StubServer;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.network.URL;
import com.torbedor.utils.db.SPHelperTemp;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Uploads of the event log to the stand-in server: batch, realtime, repair, scenes, UC cache. */
@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {
    /**
     * Created fresh in every setUp and stopped in tearDown, so each test sees only its own
     * requests.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        EventTrackerTest.reset();
        EventTrackerTest.startApp();
        server = StubServer.start();
        server.pointAppAt();
        // The privacy flag is stored before init, so init already sees it set; moving this after
        // init changes what init sees.
        SPHelperTemp.getInstance().setBoolean("KEY_PRIVACY_ACTION", true);
        EventTrackerTest.init();
    }

    @After
    public void tearDown() {
        EventTrackerTest.reset();
        server.stop();
    }

    /**
     * Called after every record or trigger so background work finishes before any assertion reads
     * the server or the disk.
     */
    private static void idle() {
        EventTrackerTest.idle();
    }

    /** Records enough events for the log file to pass minFileSize (5120 bytes). */
    private static File fillLog() {
        // Forty events each carry a 200-character value, which is 8000 characters of padding
        // alone, well past the 5120-byte threshold checked below.
        ArrayMap<String, String> map = new ArrayMap<>();
        // new char[200] holds 200 NUL characters; replace turns them into 200 'p's.
        map.put("pad", new String(new char[200]).replace('\0', 'p'));
        for (int i = 0; i < 40; i++) {
            EventTracker.recordEventWithMap("big" + i, map);
        }
        EventTracker.recordAppBackground();
        idle();
        // The log length is read only after the background call and idle(), and the file is
        // returned so callers can check later that it was deleted.
        File log = new File(EventTracker.eventDir, "mob_analysis.sjbd");
        assertTrue(log.length() >= 5120);
        return log;
    }

    /**
     * Counts only names ending in ".iz" in the event directory; other files are ignored.
     */
    private static int archives() {
        int n = 0;
        for (File f : new File(EventTracker.eventDir).listFiles()) {
            n += f.getName().endsWith(".iz") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void batchUploadSendsDecodedLogAndDeletesIt() {
        File log = fillLog();
        // Fires the upload at once; the test expects exactly one upload under DEFAULT_TOPIC, with
        // both the log and any archive gone afterwards.
        EventTracker.triggerUploadTimer(0, 0);
        idle();

        List<StubServer.Upload> uploads = server.uploads();
        assertEquals(1, uploads.size());
        assertEquals(AnalysisConstants.DEFAULT_TOPIC, uploads.get(0).topic);
        String text = uploads.get(0).entries.get("mob_analysis.sjbd");
        // The entry arrives as readable JSON lines beginning with a header record, not in the
        // stored form.
        assertTrue(text.startsWith("{\"type\":\"header\""));
        assertTrue(text.contains("\"name\":\"big39\""));
        assertFalse(log.exists());
        assertEquals(0, archives());
    }

    @Test
    public void smallLogWaitsAndServerErrorKeepsArchive() {
        // One small event stays below the minimum file size, so the first trigger sends nothing to
        // /log/upload.
        EventTracker.recordEventName("small");
        EventTracker.recordAppBackground();
        idle();
        EventTracker.triggerUploadTimer(0, 0);
        idle();
        assertEquals(0, server.requests("/log/upload").size());

        fillLog();
        // With the server answering 500, the log is still archived but not accepted, which leaves
        // exactly one .iz file.
        server.setStatus("/log/upload", 500);
        EventTracker.triggerUploadTimer(0, 0);
        idle();
        assertEquals(0, server.uploads().size());
        assertEquals(1, archives());

        // Status 0 returns the route to its normal answer, so the next trigger sends the kept
        // archive and removes it.
        server.setStatus("/log/upload", 0);
        EventTracker.triggerUploadTimer(0, 0);
        idle();
        assertEquals(1, server.uploads().size());
        // The single upload contains "small", so the event that waited was kept in the same log
        // and sent together with the padding.
        assertTrue(server.uploads().get(0).entries.get("mob_analysis.sjbd").contains("small"));
        assertEquals(0, archives());
    }

    @Test
    public void realtimeEventIsSignedAndSentUnderItsTopic() throws Exception {
        // A one-element array lets the anonymous listener set a flag that the test can read
        // afterwards.
        final boolean[] success = new boolean[1];
        UploadConfig config = new UploadConfig.Builder().setUploadListener(new UploadListener() {
            @Override
            public boolean onSuccess() {
                success[0] = true;
                return true;
            }

            @Override
            public boolean onFail() {
                return false;
            }
        }).build();
        ArrayMap<String, String> plain = new ArrayMap<>();
        plain.put("k", "v");
        ArrayMap<String, String> topical = new ArrayMap<>();
        topical.put("topic", "custom.topic");
        topical.put("k", "w");
        // rt1 goes through the config that carries the listener. rt2's "topic" parameter becomes
        // its upload topic and is removed from params (checked below). rt3 has no topic, so it
        // falls back to DEFAULT_TOPIC.
        EventTracker.recordEvent(null, false, "rt1", plain, true, config);
        EventTracker.recordEventWithFlag("rt2", topical, true);
        EventTracker.recordEventWithFlag("rt3", plain, true);
        idle();

        List<Map<String, String>> events = server.events();
        assertEquals(3, events.size());
        assertTrue(success[0]);
        assertEquals(AnalysisConstants.DEFAULT_TOPIC, events.get(0).get("topic"));
        JSONObject data = new JSONObject(events.get(0).get("data"));
        assertEquals("rt1", data.getString("event_id"));
        assertEquals("v", data.getJSONObject("params").getString("k"));
        // Public parameters travel in their own field, separate from data, and include device_id.
        assertTrue(new JSONObject(events.get(0).get("public_params")).has("device_id"));
        assertEquals("custom.topic", events.get(1).get("topic"));
        assertFalse(new JSONObject(events.get(1).get("data")).getJSONObject("params").has("topic"));
        assertEquals(AnalysisConstants.DEFAULT_TOPIC, events.get(2).get("topic"));
    }

    @Test
    public void failedRealtimeEventIsRepairedLater() {
        String realtimeUrl = URL.URL_REALTIME_BEHAVIOR_UPLOAD;
        // Port 1 on loopback refuses the connection. The URL is restored before any assertion, so
        // a failing check cannot leave later tests pointed at a dead address.
        URL.URL_REALTIME_BEHAVIOR_UPLOAD = "http://127.0.0.1:1/log/realtime";
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("k", "v");
        EventTracker.recordEventWithFlag("lost", map, true);
        idle();
        URL.URL_REALTIME_BEHAVIOR_UPLOAD = realtimeUrl;
        // The failed realtime event is written to the repair manager's log instead of being lost.
        assertTrue(new File(EventTracker.realtimeRepairManager.logPath, "mob_analysis.sjbd").exists());

        EventTracker.realtimeRepairManager.uploadNow();
        idle();
        List<StubServer.Upload> uploads = server.uploads();
        assertEquals(1, uploads.size());
        assertEquals(AnalysisConstants.TOPIC_REALTIME_REPAIR, uploads.get(0).topic);
        // Repair log lines are tab-separated: column 1 holds the event name and column 3 holds the
        // params JSON.
        String[] cols = uploads.get(0).entries.get("mob_analysis.sjbd").trim().split("\t");
        assertEquals("lost", cols[1]);
        assertTrue(cols[3].contains("\"k\":\"v\""));
    }

    @Test
    public void realtimeEventRefusedInTheBodyIsRepairedLater() {
        final boolean[] failed = new boolean[1];
        UploadConfig config = new UploadConfig.Builder().setUploadListener(new UploadListener() {
            @Override
            public boolean onSuccess() {
                return true;
            }

            @Override
            public boolean onFail() {
                failed[0] = true;
                return false;
            }
        }).build();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("k", "v");
        // Here onFail runs and the event goes to repair even though the HTTP status is 200, so the
        // client judges success by the code in the body.
        server.setStatus("/log/realtime", 200); // HTTP 200 with {"code":200}
        EventTracker.recordEvent(null, false, "refused", map, true, config);
        idle();

        assertTrue(failed[0]);
        assertTrue(new File(EventTracker.realtimeRepairManager.logPath, "mob_analysis.sjbd").exists());
    }

    @Test
    public void pluginSceneEventIsUploadedUnderSceneTopic() {
        String logPath = RuntimeEnvironment.getApplication().getFilesDir() + "/scene6";
        // With cache size and minimum file size both zero, one event is enough to trigger an
        // upload from the separate scene log path.
        UploadConfig config = new UploadConfig.Builder().setScene(6).setLogPath(logPath)
                .setCacheSize(0).setMinFileSize(0).setTopic("scene.six").build();
        PluginRely.event("read_book", "{\"bid\":\"9\"}", config);
        idle();

        List<StubServer.Upload> uploads = server.uploads();
        assertEquals(1, uploads.size());
        assertEquals("scene.six", uploads.get(0).topic);
        String line = uploads.get(0).entries.get("mob_analysis.sjbd");
        assertTrue(line.contains("\tread_book\t"));
        assertTrue(line.contains("{\"bid\":\"9\"}"));
    }

    @Test
    public void ucCacheIsSentAsOneArrayAndCleared() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("uid", "7");
        // The empty-key entry is dropped: the stored object ends up with only "uid", as the length
        // check of 1 below shows.
        data.put("", "dropped");
        EventTracker.postExtraEvent(new ExtraEvent(AnalysisConstants.TOPIC_UC_EVENT, data));
        idle();
        String cacheDir = EventTracker.getUcEventCache().cacheDir;
        assertTrue(new File(cacheDir, "mob_analysis.sjbd").exists());

        // Sends the UC cache as a single event whose data is a JSON array; the whole cache
        // directory is deleted afterwards.
        EventTracker.scheduleUpload(0, 1, EventTracker.getUcEventCache().getConfig());
        idle();
        List<Map<String, String>> events = server.events();
        assertEquals(1, events.size());
        assertEquals(AnalysisConstants.TOPIC_UC_EVENT, events.get(0).get("topic"));
        JSONArray array = new JSONArray(events.get(0).get("data"));
        assertEquals(1, array.length());
        assertEquals("7", array.getJSONObject(0).getString("uid"));
        assertEquals(1, array.getJSONObject(0).length());
        assertFalse(new File(cacheDir).exists());
    }
}
