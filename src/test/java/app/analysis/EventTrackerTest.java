/*
 * Robolectric tests of EventTracker, whose engine lives in static fields and writes events on a
 * handler thread to a XOR-encoded log file. Each test starts and ends with a stopped engine via
 * reset. It calls init, records events, and drives the handler looper with idle before decoding
 * the log with readLog. The tests check the header and session lines, sequence numbers, event
 * formats and the close events written at exit. They also check that saved scenes and upload
 * settings take effect only at the next init.
 */
package app.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.ArrayMap;

import analytics.AnalysisConstants;
import analytics.AppConfig;
import analytics.UploadConfig;
import analytics.XorInputStream;

import com.torbedor.utils.db.SPHelper;
import com.torbedor.utils.db.SPHelperTemp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's event log: engine start, records, page hooks, close/exit and upload settings. */
@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    @Before
    public void setUp() {
        // reset runs first so a stale engine left by another test cannot carry its thread or
        // statics into this one.
        reset();
        startApp();
    }

    /** The preference singletons outlive a test: reopen them on this test's application. */
    public static void startApp() {
        SPHelperTemp.mSPTHelper = null;
        SPHelper.mSPHelper = null;
    }

    @After
    public void tearDown() {
        reset();
    }

    /** EventTracker keeps its engine in statics; each test starts from a stopped one. */
    static void reset() {
        // The previous engine's thread is quit before its reference is dropped.
        if (EventTracker.handlerThread != null) {
            EventTracker.handlerThread.quit();
        }
        EventTracker.initialized = false;
        EventTracker.handlerThread = null;
        EventTracker.uploadHandler = null;
        EventTracker.eventWriter = null;
        EventTracker.realtimeConfigs = null;
        EventTracker.realtimeWriters = null;
        EventTracker.fallbackWriter = null;
        EventTracker.ucEventCache = null;
        EventTracker.realtimeRepairManager = null;
        EventTracker.appContext = null;
        // AppConfig holds settings that init can overwrite, and these values restore them for the
        // next test.
        AppConfig.allowNetworkType = "-1";
        AppConfig.reserveDays = 30;
        AppConfig.uploadTimerMillis = 900000;
    }

    static void init() {
        EventTracker.init(RuntimeEnvironment.getApplication());
        // idle then runs whatever init queued on the handler thread before any assertion.
        idle();
    }

    static void idle() {
        // Runs the tasks queued on the engine's looper and returns when they are done;
        // handlerThread must exist, so init has to come first.
        shadowOf(EventTracker.handlerThread.getLooper()).idle();
    }

    /** Decodes a XOR'd log file into its lines. */
    static List<String> readLog(String dir) throws IOException {
        List<String> lines = new ArrayList<>();
        // A missing log file yields an empty list rather than an error.
        File file = new File(dir, "mob_analysis.sjbd");
        if (!file.exists()) {
            return lines;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new XorInputStream(new FileInputStream(file)), "UTF-8"))) {
            // Each decoded text line is one record, either JSON or tab-separated.
            for (String line; (line = reader.readLine()) != null; ) {
                lines.add(line);
            }
        }
        return lines;
    }

    static JSONObject findByName(List<String> lines, String name) throws Exception {
        for (String line : lines) {
            // Only lines starting with { are parsed, so tab-separated coded lines are skipped; the
            // first line with a matching name wins.
            if (line.startsWith("{") && name.equals(new JSONObject(line).optString("name"))) {
                return new JSONObject(line);
            }
        }
        return null;
    }

    @Test
    public void initStartsEngineAndSession() {
        init();
        assertTrue(EventTracker.initialized);
        assertNotNull(EventTracker.getEventWriter());
        assertEquals("MobAnalysis", EventTracker.getHandlerThread().getName());
        assertTrue(new File(EventTracker.eventDir).isDirectory());
        // A session id is stored in preferences during init.
        assertFalse(SPHelperTemp.getInstance().getString(AppConfig.SESSION_ID_KEY, "").isEmpty());
    }

    @Test
    public void recordsBeforeInitAreDropped() throws Exception {
        // This event is recorded before init, so it must never reach the log.
        EventTracker.recordEventName("early");
        init();
        // A later event after init, followed by idle, ensures writing has happened before the log
        // is read.
        EventTracker.recordAppBackground();
        idle();
        assertEquals(null, findByName(readLog(EventTracker.eventDir), "early"));
    }

    @Test
    public void namedEventsAreWrittenAsJsonLines() throws Exception {
        init();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("k", "v");
        EventTracker.recordEventName("e1");
        EventTracker.recordEventWithMap("e2", map);
        EventTracker.recordEventWithKey("e3", 7);
        EventTracker.recordEventWithSwitch("e4", false);
        EventTracker.recordEventWithFlag("e5", null, false);
        EventTracker.recordJsonEvent("e6", "{\"j\":1}");
        EventTracker.recordJsonEvent("e7", "not json");
        EventTracker.recordEventOrPage("page", "e8", "{}", false);
        EventTracker.recordEventOrPage("event", "e9", "{}", false);
        idle();

        List<String> lines = readLog(EventTracker.eventDir);
        // The header and session lines plus the nine events give 11 lines.
        assertEquals(11, lines.size());
        JSONObject header = new JSONObject(lines.get(0));
        JSONObject session = new JSONObject(lines.get(1));
        assertEquals("header", header.getString("type"));
        assertEquals("session", session.getString("type"));
        assertEquals(0, session.getInt("sn"));
        String sessionId = session.getString("session_id");
        assertEquals(sessionId, header.getString("session_id"));
        // Event ei is at line i+1, carries sequence number i and shares the header's session id;
        // the session line has sn 0.
        for (int i = 1; i <= 9; i++) {
            JSONObject line = new JSONObject(lines.get(i + 1));
            assertEquals("e" + i, line.getString("name"));
            assertEquals(i, line.getInt("sn"));
            assertEquals(sessionId, line.getString("session_id"));
        }
        assertEquals("v", new JSONObject(lines.get(3)).getJSONObject("para").getString("k"));
        assertEquals("7", new JSONObject(lines.get(4)).getJSONObject("para").getString("key"));
        assertEquals("not json", new JSONObject(lines.get(8)).getJSONObject("para").getString("key"));
        // e8 and e9 show the first argument of recordEventOrPage choosing between pageInfo and
        // eventInfo.
        assertEquals("pageInfo", new JSONObject(lines.get(9)).getString("type"));
        assertEquals("eventInfo", new JSONObject(lines.get(10)).getString("type"));
    }

    @Test
    public void logReadByteByByteGivesTheWrittenBytes() throws Exception {
        init();
        EventTracker.recordAppBackground();
        idle();
        try (XorInputStream in = new XorInputStream(new FileInputStream(new File(EventTracker.eventDir, "mob_analysis.sjbd")))) {
            // A single-byte read must decode the same way as the reader path; the first record
            // starts with {.
            assertEquals('{', in.read());
        }
    }

    @Test
    public void emptyKeyDropsEventAndCrashMarkIsRemoved() throws Exception {
        init();
        ArrayMap<String, String> bad = new ArrayMap<>();
        bad.put("", "x");
        EventTracker.recordEventWithMap("bad", bad);
        ArrayMap<String, String> crash = new ArrayMap<>();
        crash.put(EventTracker.CRASH_MARK_KEY, "true");
        crash.put("k", "v");
        EventTracker.recordEventWithMap("crash", crash);
        // The crash mark is removed from the caller's map at record time, before the looper runs.
        assertFalse(crash.containsKey(EventTracker.CRASH_MARK_KEY));
        EventTracker.recordAppBackground();
        idle();

        List<String> lines = readLog(EventTracker.eventDir);
        // A map with an empty key drops the whole event.
        assertEquals(null, findByName(lines, "bad"));
        JSONObject para = findByName(lines, "crash").getJSONObject("para");
        assertEquals("v", para.getString("k"));
        assertFalse(para.has(EventTracker.CRASH_MARK_KEY));
    }

    @Test
    public void codedEventIsATabLine() throws Exception {
        init();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("book", "12");
        EventTracker.recordEventTypeC(map, false, null);
        EventTracker.recordEventTypePQ(map, false, null);
        EventTracker.recordAppBackground();
        idle();

        List<String> codes = new ArrayList<>();
        for (String line : readLog(EventTracker.eventDir)) {
            String[] cols = line.split("\t");
            // Coded events have four tab-separated columns, with the type code in column 1 and the
            // map as JSON in column 3.
            if (cols.length == 4) {
                codes.add(cols[1]);
                assertEquals("12", new JSONObject(cols[3]).getString("book"));
            }
        }
        assertEquals(2, codes.size());
        // recordEventTypeC writes EVENT_TYPE_C and recordEventTypePQ writes EVENT_TYPE_Q, in call
        // order.
        assertEquals(AnalysisConstants.EVENT_TYPE_C, codes.get(0));
        assertEquals(AnalysisConstants.EVENT_TYPE_Q, codes.get(1));
    }

    @Test
    public void activityResumeIsAPageLine() throws Exception {
        init();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        EventTracker.recordActivityResume(activity);
        EventTracker.recordAppBackground();
        idle();

        // The page event is named after the activity's class.
        JSONObject line = findByName(readLog(EventTracker.eventDir), Activity.class.getName());
        assertEquals("pageInfo", line.getString("type"));
        assertEquals("onActivityResume", line.getJSONObject("para").getString("lifeCycle"));
    }

    @Test
    public void exitWritesCloseAndSavesScenesForNextInit() throws Exception {
        init();
        String logPath = RuntimeEnvironment.getApplication().getFilesDir() + "/scene6";
        UploadConfig config = new UploadConfig.Builder().setScene(6).setLogPath(logPath)
                .setTopic("scene.six").build();
        // Scene 6 gets its own config, which exit must persist for the next init.
        EventTracker.postRealtimeEvent("s6", "{}", config);
        EventTracker.recordAppBackground();
        idle();
        String eventDir = EventTracker.eventDir;

        EventTracker.saveAndExit(1);
        // Main-looper tasks queued by saveAndExit are run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = readLog(eventDir);
        assertNotNull(findByName(lines, "app_backgroud"));
        // Exit logs an app_backgroud event and an app_close event carrying the exit type 1 as a
        // string.
        assertEquals("1", findByName(lines, "app_close").getJSONObject("para").getString("type"));
        assertFalse(EventTracker.initialized);
        assertTrue(new File(EventTracker.configFilePath).exists());

        // Waits up to five seconds for the handler thread to end before reset and a fresh init.
        EventTracker.handlerThread.join(5000);
        reset();
        init();
        // The new engine reloads scene 6 from the saved config file.
        UploadConfig saved = EventTracker.getRealtimeConfigs().get(6);
        assertEquals("scene.six", saved.getTopic());
    }

    @Test
    public void uploadSettingsApplyAtNextInit() {
        init();
        EventTracker.saveUploadSettings(1000L, 7, 50, "1", 120000L);
        // Saving does not change the running settings.
        assertEquals("-1", AppConfig.allowNetworkType);

        reset();
        init();
        // After a restart, the saved network type, reserve days and upload timer are in effect.
        assertEquals("1", AppConfig.allowNetworkType);
        assertEquals(7, AppConfig.reserveDays);
        assertEquals(120000L, AppConfig.uploadTimerMillis);
    }
}
