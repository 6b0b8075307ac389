/*
 * Records that finish happened and forwards it to a single static listener on the UI thread.
 */
package app.lifecycle;

import com.torbedor.utils.HandlerUtil;

/**
 * 记录finish状态，并在UI线程通知监听者
 */
public class FinishNotifier {
    public static volatile boolean finished = false;
    public static OnFinishListener listener;

    public static void notifyFinish() {
        // Set before the listener check, so the finished state is kept even when nobody is
        // listening.
        finished = true;
        if (listener == null) {
            return;
        }

        HandlerUtil.runOnUiThread(() -> {
            // The listener is read again when the task runs, so a listener cleared in the meantime
            // is skipped and one replaced in the meantime gets the call.
            OnFinishListener current = listener;
            if (current != null) {
                current.onFinish();
            }
        });
    }

    public interface OnFinishListener {
        void onFinish();
    }

    public static void setOnFinishListener(OnFinishListener listener) {
        FinishNotifier.listener = listener;
    }
}
