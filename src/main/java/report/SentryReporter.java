/*
 * Static helpers that write each report to the local log and then pass it to Sentry. Some variants
 * attach an "extra" value or an "idTag" tag to the scope of that one capture. Exceptions are
 * logged at error level, and messages and events at info level.
 */
package report;

import com.torbedor.utils.LOG;

import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;

/**
 * 异常与事件上报。Sentry 未初始化时各调用都不做事，也不连网。
 */
public class SentryReporter {

    public static final String TAG = "SentryReporter";

    public static void captureException(Throwable tr) {
        LOG.E(TAG, String.valueOf(tr));
        Sentry.captureException(tr);
    }

    public static void captureExceptionWithExtra(Throwable tr, final Object extra) {
        LOG.E(TAG, tr + " extra: " + extra);
        // The extra is stored as a string, so a null extra is recorded as the text null.
        Sentry.captureException(tr, scope -> scope.setExtra("extra", String.valueOf(extra)));
    }

    public static void captureMessage(String msg) {
        LOG.I(TAG, msg);
        Sentry.captureMessage(msg);
    }

    public static void captureMessageWithLevel(String msg, SentryLevel level) {
        LOG.I(TAG, level + ": " + msg);
        Sentry.captureMessage(msg, level);
    }

    /**
     * Same as captureMessageWithLevel; report likewise only forwards to captureException.
     */
    public static void captureMessage(String msg, SentryLevel level) {
        captureMessageWithLevel(msg, level);
    }

    public static void capture(SentryEvent event) {
        // A null event is logged as a null message and is not dereferenced.
        LOG.I(TAG, "event: " + (event == null ? null : event.getMessage()));
        Sentry.captureEvent(event);
    }

    public static void captureWithExtra(SentryEvent event, final Object extra) {
        LOG.I(TAG, "event: " + (event == null ? null : event.getMessage()) + " extra: " + extra);
        Sentry.captureEvent(event, scope -> scope.setExtra("extra", String.valueOf(extra)));
    }

    public static void captureSpecialEvent(final String tag, String desc) {
        LOG.I(TAG, tag + ": " + desc);
        Sentry.captureMessage(desc, scope -> scope.setTag("idTag", String.valueOf(tag)));
    }

    public static void report(Throwable tr) {
        captureException(tr);
    }
}
