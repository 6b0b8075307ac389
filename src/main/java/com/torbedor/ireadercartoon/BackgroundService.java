/*
 * Keeps a notification showing the most recently read book, refreshed each time the screen turns
 * on, and sends display, read and close events for it. onCreate registers ScreenReceiver for
 * screen-on, screen-off, unlock and close-button broadcasts, then calls showNotificationInternal.
 * That method builds custom RemoteViews from the database's latest book, posts them under id 1 and
 * loads the cover asynchronously, posting again when it arrives. Fields carry state between the
 * builder and the receiver: timeSpan is computed on screen-on before the views are rebuilt, each
 * build sets reportPending and currentBookId for the next unlock, and the static
 * notificationClosed stops further shows once the close button is tapped.
 */
package com.torbedor.ireadercartoon;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.torbedor.base.APP;
import com.torbedor.network.URL;
import com.torbedor.utils.DeviceInfor;
import com.torbedor.utils.LOG;
import com.torbedor.utils.TimeUtils;
import com.torbedor.utils.dao.BookItem;
import com.torbedor.utils.dao.DBAdapter;
import com.torbedor.utils.event.SensorEventUtil;
import com.torbedor.utils.glide.ZyImageLoader;
import com.torbedor.utils.glide.ZyImageLoaderListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackgroundService extends Service {

    public static final String TAG = "BackgroundService";

    public ScreenReceiver screenReceiver;
    /**
     * Action of the broadcast sent by the notification's close button; the receiver registered in
     * onCreate listens for it and removes the notification.
     */
    public static final String ACTION_HIDE_NOTIFICATION = "com.cartoon.notification.hide";
    /**
     * Subtracted from the current time on screen-on to get the elapsed span; nothing in this class
     * assigns it.
     */
    public static long screenOffTime;
    /**
     * Static, so it outlives this service instance; once the close button sets it, screen-on
     * broadcasts stop reshowing the notification, and nothing in this class sets it back to false.
     */
    public static boolean notificationClosed;
    /**
     * Span text produced by TimeUtils on screen-on; it is null until the first screen-on, and then
     * the time view shows only the label.
     */
    public String timeSpan;
    public RemoteViews remoteViews;
    public NotificationManager notificationManager;
    public Notification notification;
    /**
     * Book id from the last successful build, used by the unlock and close events; static, so it
     * is shared across instances.
     */
    public static int currentBookId;
    /**
     * True from a build that showed a book until the next unlock sends its read event or the close
     * button clears it, so one display yields at most one read event.
     */
    public boolean reportPending;

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means every call matches the same broadcast
     * PendingIntent rather than stacking new ones.
     */
    private PendingIntent createHidePendingIntent(Context context) {
        Intent intent = new Intent(ACTION_HIDE_NOTIFICATION);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Fills the remoteViews field from the latest book and returns it; callers read the field,
     * which is null when there is no book. The views object is created once and reused, so later
     * builds only overwrite its texts, click target and cover.
     */
    private RemoteViews buildRemoteViews() {
        BookItem book = getLatestBook();
        if (book != null) {
            if (remoteViews == null) {
                remoteViews = new RemoteViews(getPackageName(), R.layout.view_notice);
            }
            remoteViews.setTextViewText(R.id.id_title, book.mName);
            // An empty last page title falls back to a fixed label.
            remoteViews.setTextViewText(R.id.id_msg, TextUtils.isEmpty(book.mLastPageTitle) ? "正在阅读" : book.mLastPageTitle);
            LOG.E(TAG, "开始显示通知栏的时间 ===" + timeSpan);
            remoteViews.setTextViewText(R.id.tv_time, timeSpan != null ? "星河卡通 " + timeSpan + "前" : "星河卡通 ");
            remoteViews.setOnClickPendingIntent(R.id.ll_close, createHidePendingIntent(this));
            // The cover URL appends the book id and the device screen type to a fixed base.
            String url = URL.URL_COVER_DOWNLOAD + book.mBookID + "&p5=" + DeviceInfor.getLCDType();
            // Held here: clearNotification may null the field before the cover answers.
            final RemoteViews views = remoteViews;
            // The load is asynchronous, so the views are already posted before a callback runs; on
            // failure the fallback drawable is only set in the views without posting again, so it
            // appears with the next post.
            ZyImageLoader.getInstance().get(url, new ZyImageLoaderListener() {
                @Override
                public void onError(Exception exception, String url, Drawable drawable) {
                    views.setImageViewResource(R.id.id_cover, R.drawable.drawable_notify);
                }

                @Override
                public void onResponse(Bitmap bitmap, String url, boolean isImmediate) {
                    // The fallback is set first and then replaced by the bitmap; posting the same
                    // notification object again under id 1 pushes the updated views, but only
                    // while a notification still exists.
                    views.setImageViewResource(R.id.id_cover, R.drawable.drawable_notify);
                    views.setImageViewBitmap(R.id.id_cover, bitmap);
                    if (notification != null && notificationManager != null) {
                        notificationManager.notify(1, notification);
                    }
                }
            }, 0, 0, null);
            currentBookId = book.mBookID;
            reportPending = true;
            // Sends a display event; for book 42, bookInfo is the string [{"book_id":42}]. Any
            // exception while building or sending the event is dropped and the build still returns
            // the views.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pointId", "2523");
                JSONArray array = new JSONArray();
                JSONObject info = new JSONObject();
                info.put("book_id", book.mBookID);
                array.put(info);
                jsonObject.put("bookInfo", array.toString());
                SensorEventUtil.trackEvent("get_general_content", jsonObject);
            } catch (Exception e) {
            }
        } else {
            // No book: dropping the views makes showNotificationInternal clear any notification
            // already shown.
            remoteViews = null;
        }
        return remoteViews;
    }


    /**
     * Returns the book with the largest mReadTime, or null when the query gives null or an empty
     * list.
     */
    private BookItem getLatestBook() {
        ArrayList<BookItem> list = DBAdapter.getInstance().queryALLBook();
        if (list != null && list.size() > 0) {
            Collections.sort(list, new Comparator<BookItem>() {
                public int compare(BookItem lhs, BookItem rhs) {
                    long a = lhs.mReadTime;
                    long b = rhs.mReadTime;
                    // Descending order: read times 5, 9 and 7 sort to 9, 7, 5 and the book read at
                    // 9 is returned; ties keep their query order because Collections.sort is
                    // stable.
                    return a > b ? -1 : (a == b ? 0 : 1);
                }
            });
            return list.get(0);
        }
        return null;
    }

    /**
     * stopForeground(true) leaves foreground state and removes its notification; cancelAll then
     * removes every notification this app posted, including one posted through notify without the
     * service being in the foreground.
     */
    private void clearNotification() {
        if (notification != null) {
            stopForeground(true);
            remoteViews = null;
            notification = null;
        }
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Rebuilds the views, then builds and posts a notification only when APP has a current
     * activity, whose class becomes the tap target; otherwise the previous notification object is
     * left as it was.
     */
    @SuppressLint("NewApi")
    private void showNotificationInternal() {
        buildRemoteViews();
        if (remoteViews == null) {
            clearNotification();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("imservice", "锁屏通知", NotificationManager.IMPORTANCE_DEFAULT);
            // The channel has no sound, so each screen-on refresh posts silently.
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            if (APP.getCurrActivity() != null) {
                Intent intent = new Intent(this, APP.getCurrActivity().getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                intent.putExtra("from_notify", "from_notify");
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                Notification.MediaStyle style = new Notification.MediaStyle();
                notification = new Notification.Builder(this, "imservice")
                        .setCustomContentView(remoteViews)
                        .setSmallIcon(R.drawable.notify_small)
                        .setContentIntent(pendingIntent)
                        .setStyle(style)
                        .setAutoCancel(true)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setOnlyAlertOnce(true)
                        .build();
                // Assigning rather than OR-ing replaces every flag the builder set, so the
                // notification ends up ongoing and without auto-cancel.
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                notificationManager.notify(1, notification);
                // Uses the same id 1 as notify, so entering the foreground reuses the posted
                // notification instead of adding a second one.
                startForeground(1, notification);
            }
        } else {
            // Below API 26 no channel is used and startForeground is never called, so the service
            // does not enter the foreground on this path.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.MediaStyle style = new Notification.MediaStyle();
            if (APP.getCurrActivity() != null) {
                Intent intent = new Intent(this, APP.getCurrActivity().getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // marks launches that come from the notification
                intent.putExtra("from_notify", "from_notify");
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                // setCustomContentView needs API 24; below it no notification is built or posted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    notification = new Notification.Builder(this)
                            .setCustomContentView(remoteViews)
                            .setSmallIcon(R.drawable.notify_small)
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.notify_small))
                            .setContentIntent(pendingIntent)
                            .setStyle(style)
                            .setAutoCancel(true)
                            .setVisibility(Notification.VISIBILITY_PUBLIC)
                            .setOnlyAlertOnce(true)
                            .build();
                    notification.flags = Notification.FLAG_ONGOING_EVENT;
                    notificationManager.notify(1, notification);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver is an inner class, so it reads and writes this instance's fields; it stays
        // registered until onDestroy.
        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(ACTION_HIDE_NOTIFICATION);
        // From API 33 a receiver of a non-system action (the close button) must say whether other
        // apps may reach it; the close broadcast comes from this app's own PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(screenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(screenReceiver, filter);
        }
        // The first show happens before any screen-on has set timeSpan, so it carries no elapsed
        // time.
        showNotificationInternal();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the notification itself is not cleared here.
        unregisterReceiver(screenReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the base Service result, so the restart behaviour is the platform default.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Handles all four registered actions on the main thread, sharing the outer service's fields
     * with the builder.
     */
    public class ScreenReceiver extends BroadcastReceiver {
        public ScreenReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LOG.E(TAG, "-----------");
            if (intent != null) {
                String action = intent.getAction();
                LOG.E(TAG, "------action ==== -----" + action);
                if (Intent.ACTION_SCREEN_ON.equals(action)) { //开屏
                    // Elapsed milliseconds since screenOffTime, turned into the span text that the
                    // rebuild places in the time view.
                    long time = System.currentTimeMillis() - screenOffTime;
                    LOG.E(TAG, "收到广播-------" + time);
                    timeSpan = TimeUtils.getTimeSpanString(time);
                    if (!notificationClosed) {
                        showNotificationInternal();
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { //锁屏

                } else if (Intent.ACTION_USER_PRESENT.equals(action)) { //解锁
                    // Only the first unlock after a build sends the read event; the flag is
                    // cleared first, so later unlocks without a new build send nothing.
                    if (reportPending) {
                        reportPending = false;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("pointId", "2522");
                            jsonObject.put("position", "lock_notifcation");
                            jsonObject.put("click_area", "read");
                            JSONArray array = new JSONArray();
                            JSONObject info = new JSONObject();
                            info.put("book_id", currentBookId);
                            array.put(info);
                            jsonObject.put("bookInfo", array.toString());
                            SensorEventUtil.trackEvent("click_general_content", jsonObject);
                        } catch (Exception e) {
                        }
                    }
                } else if (ACTION_HIDE_NOTIFICATION.equals(action)) {
                    // The close button marks the notification closed for the whole process,
                    // disarms the pending read event, removes the notification and sends a close
                    // event for the last shown book.
                    notificationClosed = true;
                    reportPending = false;
                    clearNotification();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("pointId", "2522");
                        jsonObject.put("position", "lock_notifcation");
                        jsonObject.put("click_area", "close");
                        JSONArray array = new JSONArray();
                        JSONObject info = new JSONObject();
                        info.put("book_id", currentBookId);
                        array.put(info);
                        jsonObject.put("bookInfo", array.toString());
                        SensorEventUtil.trackEvent("click_general_content", jsonObject);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
