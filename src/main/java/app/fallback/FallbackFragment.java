/*
 * Builds a placeholder screen entirely in code, with no layout resource: a FrameLayout holding one
 * red TextView that tells the user the intended page failed to load.
 */
package app.fallback;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torbedor.base.mvp.BaseFragment;

/**
 * 替补Fragment，只显示页面未加载出来的提示
 */
public class FallbackFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(container.getContext());
        TextView textView = new TextView(container.getContext());
        textView.setText("加载出了这个页面，你的页面没加载出来，\r\n说明有问题！！！");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#FF0000"));
        // WRAP_CONTENT with center gravity places the text box in the middle of the frame;
        // setGravity above only centres the two text lines within that box.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        content.addView(textView, params);
        return content;
    }

}
