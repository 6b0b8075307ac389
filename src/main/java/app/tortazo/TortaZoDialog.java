/*
 * Shows a non-cancelable dialog with a cover image for a resource id and open and cancel buttons
 * that forward to a listener. The activity is held weakly. showDialogIfNeeded is the entry point:
 * it builds the views, loads the cover through Glide and then sizes the window.
 */
package app.tortazo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.torbedor.base.R;
import com.torbedor.network.URL;
import com.torbedor.ui.rc.RCImageView;
import com.torbedor.utils.DeviceInfor;
import com.torbedor.utils.Util;

import java.lang.ref.WeakReference;

public class TortaZoDialog {

    /**
     * Held weakly so the dialog holder does not keep the activity alive. showDialog does nothing
     * once the activity has been collected.
     */
    public WeakReference<Activity> activityRef;
    public String resourceId;
    public TortaZoDialogListener listener;
    public AlertDialog dialog;
    public TextView cancelButton;
    public TextView openButton;
    public TextView textView;
    public RCImageView coverImage;

    public TortaZoDialog(Activity activity, String resourceId, TortaZoDialogListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.resourceId = resourceId;
        this.listener = listener;
    }

    private void showDialog() {
        if (this.activityRef != null && this.activityRef.get() != null) {
            Activity activity = this.activityRef.get();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.style_ios);
            View rootView = LayoutInflater.from(activity).inflate(com.vellelor.cata.bbks.R.layout.dialog_tou_fang_tip, null);
            this.dialog = builder.create();
            this.dialog.setCancelable(false);
            this.coverImage = rootView.findViewById(com.vellelor.cata.bbks.R.id.dtft_rc_img);
            // The cover URL is the download base, then the resource id, then a p5 parameter
            // carrying the LCD type.
            Glide.with(activity)
                    .load(URL.URL_COVER_DOWNLOAD + resourceId + "&p5=" + DeviceInfor.getLCDType())
                    .into(coverImage);
            this.textView = rootView.findViewById(com.vellelor.cata.bbks.R.id.dtft_text);
            this.cancelButton = rootView.findViewById(com.vellelor.cata.bbks.R.id.dtft_cancel);
            this.openButton = rootView.findViewById(com.vellelor.cata.bbks.R.id.dtft_open);
            // Both buttons dismiss before notifying, so the listener sees the dialog already
            // closed.
            this.cancelButton.setOnClickListener(v -> {
                TortaZoDialog.this.dismissDialog();
                if(TortaZoDialog.this.listener != null) {
                    listener.onCancelClicked();
                }
            });
            this.openButton.setOnClickListener(v -> {
                TortaZoDialog.this.dismissDialog();
                if(TortaZoDialog.this.listener != null) {
                    listener.onOpenClicked();
                }
            });
            // The content view and size are applied to the window after show(). If getWindow()
            // returns null, the dialog stays shown without rootView.
            this.dialog.show();
            Window window = this.dialog.getWindow();
            if (window == null) {
                return;
            }
            window.setContentView(rootView);
            window.setWindowAnimations(com.vellelor.cata.bbks.R.style.ios_anim_style);
            WindowManager.LayoutParams params = window.getAttributes();
            // Fixed width of 290dp; the height wraps the content.
            params.width = Util.dipToPixel2(290);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * Does nothing if the dialog was never built or is already dismissed.
     */
    public void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public void showDialogIfNeeded() {
        // A null or empty id skips the dialog entirely.
        if (TextUtils.isEmpty(this.resourceId)) {
            return;
        }
        this.showDialog();
    }

    public interface TortaZoDialogListener {
        void onOpenClicked();
        void onCancelClicked();
    }

}
