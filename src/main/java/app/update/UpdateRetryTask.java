/*
 * Runnable that, unless the listener's check runs in the background, hides the loading indicator
 * on the listener's context and shows a network-error toast.
 */
package app.update;

import com.torbedor.login.R;
import com.torbedor.utils.ToastUtil;

public class UpdateRetryTask implements Runnable{

    private final UpdateCheckListener listener;

    public UpdateRetryTask(UpdateCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.background) {
            return;
        }
        UpdateUtil.dismissLoading(listener.context);
        ToastUtil.showShort(R.string.tip_net_error);
    }

}
