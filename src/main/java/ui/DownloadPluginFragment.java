/*
 * Builds a plain view in code that names the missing plugin and offers a retry button. A retry
 * installs the plugin on a background pool and hands the result back to the UI thread. There,
 * success reopens the saved url and finishes the activity, while failure re-enables the button.
 */
package ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torbedor.plugin.plugin.PluginUtil;
import com.torbedor.plugin.plugin.dync.DyncEnterManager;
import com.torbedor.utils.FILE;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.threadpool.ThreadPool;

import app.dictionary.shared.PluginInstaller;
import app.dictionary.shared.PluginRegistry;

/**
 * 插件未安装时的页面：提示并可重试安装，成功后重新打开 url
 */
public class DownloadPluginFragment extends Fragment {
    public TextView mTip;
    public Button mRetry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments fall back to an empty Bundle, so pluginId and url are then null and
        // the tip reads "null not installed".
        final Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final String pluginId = args.getString("pluginId");
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        mTip = new TextView(inflater.getContext());
        mTip.setText(pluginId + " not installed");
        layout.addView(mTip);
        mRetry = new Button(inflater.getContext());
        mRetry.setText("重试");
        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until a result arrives, so repeated taps cannot start parallel
                // installs.
                mRetry.setEnabled(false);
                ThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        PluginInstaller installer = PluginRegistry.getInstaller(pluginId);
                        // If a zip already exists at the plugin's zip path, update() is used;
                        // otherwise the plugin is installed from assets.
                        final boolean success = FILE.isExist(PluginUtil.getZipPath(pluginId))
                                ? installer.update() : installer.installFromAssets();
                        HandlerUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onInstallResult(success, args.getString("url"));
                            }
                        });
                    }
                });
            }
        });
        layout.addView(mRetry);
        return layout;
    }

    public void onInstallResult(boolean success, String url) {
        Activity activity = getActivity();
        // If the fragment has left its activity by then, the result is dropped and the button
        // stays disabled.
        if (activity == null) {
            return;
        }
        if (!success) {
            mRetry.setEnabled(true);
            return;
        }
        // The url is read from the arguments when the result arrives, not when retry was tapped.
        DyncEnterManager.startActivityOrFragment(activity, url, null);
        activity.finish();
    }
}
