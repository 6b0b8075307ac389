/*
 * Maps a notification type to a channel id and makes sure the matching Android notification
 * channel exists before the id is used. getChannelId is the entry point: it picks the id and calls
 * one of three create methods. Each create method builds its channel once, caches it in a static
 * volatile field and registers it with the system NotificationManager. Below API 26 the create
 * methods return at once, so only the id string is produced.
 */
package app.launch;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.torbedor.utils.ContextUtils;

public class NotificationChannels {

    /**
     * 活动通知ID，用一个
     */
    public static final int TYPE_ACTIVITY = 1;
    /**
     * 音频通知
     */
    public static final int TYPE_AUDIO = 2;
    /**
     * 进度通知
     */
    public static final int TYPE_PROGRESS = 3;
    /**
     * 其他
     */
    public static final int TYPE_OTHER = 4;
    public static final String CHANNEL_ID_ACTIVITY = "1";//活动通知ID，用一个
    public static final String CHANNEL_NAME_ACTIVITY = "活动通知";
    public static final String CHANNEL_ID_AUDIO = "2";//音频通知ID
    public static final String CHANNEL_NAME_AUDIO = "音频通知";
    public static final String CHANNEL_ID_PROGRESS = "3";//进度通知ID
    public static final String CHANNEL_NAME_PROGRESS = "进度通知";
    public static volatile NotificationChannel activityChannel;
    public static volatile NotificationChannel audioChannel;
    public static volatile NotificationChannel progressChannel;

    /**
     * Any type other than audio or progress, including TYPE_OTHER and unknown values, falls
     * through to the activity channel; for example, getChannelId(4) returns "1" and creates the
     * activity channel.
     */
    public static String getChannelId(int type) {
        String channelId;
        switch (type) {
            case TYPE_AUDIO:
                channelId = CHANNEL_ID_AUDIO;
                createAudioChannel();
                break;
            case TYPE_PROGRESS:
                channelId = CHANNEL_ID_PROGRESS;
                createProgressChannel();
                break;
            case TYPE_ACTIVITY:
            default:
                channelId = CHANNEL_ID_ACTIVITY;
                createActivityChannel();
                break;
        }
        return channelId;
    }

    @SuppressLint("WrongConstant")
    public static void createAudioChannel() {
        // NotificationChannel exists only from API 26 on, so older devices skip creation and the
        // audioChannel field stays null.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        if (audioChannel == null) {
            // Audio uses IMPORTANCE_LOW, so its notifications appear without sound, unlike the
            // activity channel.
            audioChannel = new NotificationChannel(CHANNEL_ID_AUDIO, CHANNEL_NAME_AUDIO, NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) ContextUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(audioChannel);
            }
        }

    }

    @SuppressLint("WrongConstant")
    public static void createProgressChannel() {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        if (progressChannel == null) {
            progressChannel = new NotificationChannel(CHANNEL_ID_PROGRESS, CHANNEL_NAME_PROGRESS, NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) ContextUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(progressChannel);
            }
        }
    }

    @SuppressLint("WrongConstant")
    public static void createActivityChannel() {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }

        if (activityChannel == null) {
            // Activity notifications use IMPORTANCE_DEFAULT, the only channel here that may make
            // sound.
            activityChannel = new NotificationChannel(CHANNEL_ID_ACTIVITY, CHANNEL_NAME_ACTIVITY, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) ContextUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(activityChannel);
            }
        }
    }
}
