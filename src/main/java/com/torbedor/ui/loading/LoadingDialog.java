/*
 * Shows a modal loading dialog whose content is a BallProgressBar placed in an inflated layout,
 * with no background dimming. The ball animation starts in show() and stops in dismiss(), so it
 * runs only while the dialog is up. Each construction stores its activity in a static weak
 * reference shared by all instances, so the most recently built dialog decides which activity a
 * cancel will finish.
 */
package com.torbedor.ui.loading;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.torbedor.ui.R;

import java.lang.ref.WeakReference;

public class LoadingDialog extends Dialog implements DialogInterface.OnCancelListener {

    /**
     * Overwritten by every constructor call and cleared after a cancel finishes its activity.
     */
    public static WeakReference<Activity> sActivityWeakReference;

    public ObjectAnimator         animator;
    public BallProgressBar        ballProgressBar;

    public LoadingDialog(Activity activity) {
        super(activity,R.style.style_ios);
        this.initView(activity);
    }

    private void checkIsRunning() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    private void hideDim() {
        Window window = this.getWindow();
        if(window != null){
            window.setDimAmount(0F);
        }
    }

    private void initView(Activity activity) {
        this.ballProgressBar = new BallProgressBar(this.getContext());
        this.checkIsRunning();
        sActivityWeakReference = new WeakReference<>(activity);
        // A dim amount of 0 leaves the screen behind the dialog at full brightness.
        this.hideDim();
        this.setConfig();
        this.setView(activity);
    }

    private void setConfig() {
        this.setCancelable(true);
        // Touching outside does nothing, so back-key cancel or a cancel() call are the ways to
        // cancel.
        this.setCanceledOnTouchOutside(false);
        this.setOnCancelListener(this);
    }

    private void setView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.loading_ui_layout, null);
        this.setContentView(view);
        LinearLayout container = view.findViewById(R.id.toast_loading_container);
        // LayoutParams sizes are raw pixels, so the bar is 200 by 100 pixels at any screen
        // density.
        container.addView(this.ballProgressBar, new LinearLayout.LayoutParams(200, 100));
    }

    @Override
    public void dismiss() {
        if(this.ballProgressBar != null){
            this.ballProgressBar.stopBallAnimation();
        }
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the loading dialog also closes the activity it was shown for
        if (sActivityWeakReference.get() != null) {
            sActivityWeakReference.get().finish();
            // Clearing makes a second cancel a no-op until another dialog is constructed.
            sActivityWeakReference.clear();
        }
    }

    @Override
    public void show() {
        if(this.ballProgressBar != null){
            this.ballProgressBar.startBallAnimation();
        }
        super.show();
    }


}
