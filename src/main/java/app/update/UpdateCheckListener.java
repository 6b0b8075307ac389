/*
 * Handles the update-check response. A finished string is processed on the main thread: the
 * requesting flag is cleared, the loading view is dismissed and the data is parsed. An error
 * clears the flag on the calling thread and posts UpdateRetryTask to the main thread. Other events
 * are ignored.
 */
package app.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HTTP;
import com.torbedor.net.OnHttpEventListener;

/**
 * 升级检查回调：结果切到主线程处理，失败时交给 UpdateRetryTask 提示
 */
public class UpdateCheckListener implements OnHttpEventListener {

    final boolean background;
    final Context context;

    public UpdateCheckListener(boolean background, Context context) {
        this.background = background;
        this.context = context;
    }

    @Override
    public void onHttpEvent(AbsHttpChannel channel, int event, final Object content) {
        // A new main-looper Handler is made for each event, so the event's thread does not matter.
        Handler handler = new Handler(Looper.getMainLooper());
        if (event == HTTP.EVENT_ON_FINISH_STRING) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    UpdateUtil.setRequesting(false);
                    UpdateUtil.dismissLoading(context);
                    // Assumes that the finish event's content is a String; any other type throws
                    // ClassCastException on the main thread.
                    UpdateUtil.parseUpdateData(context, (String) content, background);
                }
            });
        } else if (event == HTTP.EVENT_ON_ERROR) {
            // Cleared at once here, before the retry task runs, so another check may start in
            // between.
            UpdateUtil.setRequesting(false);
            handler.post(new UpdateRetryTask(this));
        }
    }
}
