/*
 * Walks the cold start end to end under Robolectric with native graphics: the manifest's launcher
 * activity, the privacy dialog's agree button, the wait on FinishNotifier, then MainActivity.
 * Every network call in the run goes to a StubServer on the local machine. At each screen,
 * screen() prints the visible texts and renders the view tree into a PNG under target/screens. The
 * test drains the main looper with idle() after each step. It polls with short sleeps where it
 * waits on a flag or on a recorded request.
 */
package com.torbedor.ireadercartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.ireadercartoon.splash.SplashActivity;
import com.torbedor.login.open.config.ZYLoginURL;
import com.torbedor.network.dns.DnsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.lifecycle.FinishNotifier;
import backend.StubServer;

/**
 * The start: launcher intent → IreaderApplication → SplashActivity → privacy dialog (agree) →
 * FinishNotifier → MainActivity, against the stand-in server on 127.0.0.1. Prints each screen's
 * activity and visible texts and saves a PNG of each under target/screens/.
 * Run: mvn -B test-compile surefire:test@start-runner (README)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            server.pointAppAt();
            ZYLoginURL.host = server.baseUrl();
            // Replaces the config URL list so the config fetch goes only to the test server.
            // Clearing first keeps any earlier entry out.
            DnsManager.getInstance().mConfUrls.clear();
            DnsManager.getInstance().mConfUrls.add(server.baseUrl() + "/cloudconf/confs");

            // The launcher intent, resolved as the device launcher does.
            IreaderApplication app = (IreaderApplication) RuntimeEnvironment.getApplication();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
            // Fails early if the manifest's launcher entry is not SplashActivity.
            assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);
            // The explicit component is added on top of the MAIN action and LAUNCHER category, so
            // the splash sees the same intent a launcher tap would send.
            launcher.setClassName(app.getPackageName(), found.get(0).activityInfo.name);

            ActivityController<SplashActivity> splashController =
                    Robolectric.buildActivity(SplashActivity.class, launcher).setup();
            SplashActivity splash = splashController.get();
            // setup() runs create, start and resume. idle() then runs the work those steps posted,
            // such as showing the privacy dialog found below.
            idle();
            screen("1_splash", splash.getClass().getName(), splash.getWindow().getDecorView());

            Dialog privacy = ShadowDialog.getLatestDialog();
            assertNotNull("privacy dialog", privacy);
            screen("2_privacy_dialog", splash.getClass().getName() + " / privacy dialog",
                    privacy.getWindow().getDecorView());
            privacy.findViewById(R.id.tv_agreement_agree).performClick();
            idle();

            // Polls at most 400 times 25 ms, about 10 s. If the flag is still unset, the assert
            // below fails with a message instead of the test hanging.
            for (int i = 0; i < 400 && !FinishNotifier.finished; i++) {
                Thread.sleep(25);
            }
            assertTrue("FinishNotifier fired", FinishNotifier.finished);
            // Drains the looper so any jump posted after the notifier fired has run before the
            // started intent is read.
            idle();

            // Robolectric records started intents without launching them, so the test takes the
            // MainActivity intent and builds that activity itself.
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertNotNull("splash started the next screen", next);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
            // The splash is torn down only after MainActivity is set up, the same order a real
            // switch follows.
            splashController.pause().stop().destroy();
            MainActivity main = mainController.get();

            // Advances the looper clock in two steps, 200 ms and then 1 s, so delayed posts from
            // MainActivity's start-up get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Waits at most 200 times 25 ms, about 5 s, for the first request on the book_info
            // path. It idles between checks so callbacks can land.
            for (int i = 0; i < 200 && server.requests("/bookstore/cartoon/tou_fang/book_info").isEmpty(); i++) {
                Thread.sleep(25);
                idle();
            }
            // A last 300 ms pause and idle let that response be handled before the pager position
            // is read.
            Thread.sleep(300);
            idle();
            // Expects the pager to sit on page index 1 once start-up is done.
            assertEquals(1, main.viewPager.getCurrentItem());
            screen("3_main", main.getClass().getName(), main.getWindow().getDecorView());
        } finally {
            // Stopped in finally so a failing assertion does not leave the server running.
            server.stop();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Prints the title and the visible texts, lays out a root that has no size yet, then draws it
     * on a white bitmap. The bitmap is written as name.png.
     */
    private static void screen(String name, String title, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + title);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        // A view that has not been laid out reports 0, so a default size of 720 by 1280 is used.
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        // Only a root with zero width is measured: exact width, height capped at 1280. The
        // measured height is then kept, at least 1 because createBitmap rejects zero. For example,
        // a dialog decor measuring 430 px gives a 720 by 430 image.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            height = Math.max(root.getMeasuredHeight(), 1);
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills with white first, so areas no view paints come out white rather than transparent.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File("target/screens");
        // The mkdirs result is ignored, and an existing directory is fine.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   [" + file.getPath() + "]");
    }

    /**
     * Walks depth first, each parent before its children in child order. A view that is not shown
     * prunes its whole subtree. A TextView counts only when some part of it is on screen and its
     * text is non-empty.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
