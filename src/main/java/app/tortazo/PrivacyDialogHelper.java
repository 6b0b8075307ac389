/*
 * Static helpers for the privacy-consent dialog and the network-warning flag. The flag is stored
 * in SPHelper and backed by a marker file. Together with the dialog-decline timestamp, these
 * values decide whether each prompt is needed. createPrivacyDialog builds the consent dialog with
 * shadows that follow scrolling and with clickable policy links from setAgreementText. It reports
 * agree as event 11 and cancel as event 12.
 */
package app.tortazo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.vellelor.cata.bbks.R;
import com.torbedor.base.web.H5Activity;
import com.torbedor.ui.dialog.IDefaultFooterListener;
import com.torbedor.ui.dialog.ZYDialog;
import com.torbedor.ui.scroll.SmartScrollView;
import com.torbedor.utils.APPUtil;
import com.torbedor.utils.FILE;
import com.torbedor.utils.Util;
import com.torbedor.utils.ZYPlatformUtil;
import com.torbedor.utils.db.SPHelper;
import com.torbedor.utils.db.SPHelperTemp;
import com.torbedor.utils.threadpool.ThreadPool;

import app.util.ReflectionUtil;

/**
 * 隐私政策弹窗与网络提示辅助类
 */
public class PrivacyDialogHelper {

    /**
     * In-memory override, ORed into isNetWarnAccepted.
     */
    public static boolean netWarnFlag = false;

    public static final String KEY_PERSONAL_CLIPBOARD = "PERSONAL_CLIPBOARD";

    public static final int STATUS_NONE = 0;
    public static final int STATUS_DONE = 1;
    public static int privacyStatus = STATUS_NONE;

    /**
     * Writes the preference flag at once and the marker file on a pool thread. Either one alone
     * makes isNetWarnAccepted return true.
     */
    public static void markNetWarnShown() {
        SPHelper.getInstance().setBoolean("net_warn_key", true);
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                FILE.savePrivacyMarkFile(ReflectionUtil.getContext(), "privacyMarkFile");
            }
        });
    }

    public static boolean hasClickedPrivacyDialog() {
        return SPHelper.getInstance().getBoolean("has_click_privacy_dialog", false);
    }

    /**
     * The resource string must contain all four phrases, because their indexOf offsets go straight
     * into setSpan.
     */
    public static void setAgreementText(final Activity activity, TextView tvBottom) {
        if (tvBottom == null) {
            return;
        }
        String str = tvBottom.getContext().getResources().getString(R.string.user_agreement_bottom1);
        SpannableStringBuilder spanStr = new SpannableStringBuilder(str);
        // If the bracketed phrase comes first, the bare phrase is found inside it. For "xx《隐私政策》",
        // start3 is 2 and start1 is 3, so the link covers 3..7 and the colour covers 2..8.
        int start1 = str.indexOf("隐私政策");
        int start2 = str.indexOf("用户协议");
        int start3 = str.indexOf("《隐私政策》");
        int start4 = str.indexOf("《用户协议》");
        // ARGB colour whose alpha byte is 0xcc.
        int linkColor = Color.parseColor("#cc60a6f8");


        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                H5Activity.startToH5(activity, ZYPlatformUtil.getPrivacy(), "隐私政策", true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Set before calling super, because ClickableSpan.updateDrawState colours and
                // underlines the text from ds.linkColor.
                ds.linkColor = linkColor;
                super.updateDrawState(ds);
            }
        };
        spanStr.setSpan(clickableSpan1, start1, start1 + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(linkColor), start3, start3 + 6,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                H5Activity.startToH5(activity, ZYPlatformUtil.getProtocol(), "用户协议", true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.linkColor = linkColor;
                super.updateDrawState(ds);
            }
        };
        spanStr.setSpan(clickableSpan2, start2, start2 + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(linkColor), start4, start4 + 6,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tvBottom.setText(spanStr);
        // Without LinkMovementMethod, taps never reach the ClickableSpan onClick handlers.
        tvBottom.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static boolean isNetWarnShown() {
        return SPHelper.getInstance().getBoolean("net_warn_key", false);
    }

    /**
     * True if the preference flag, the marker file or netWarnFlag is set. The non-short-circuit OR
     * still evaluates netWarnFlag when accepted is already true.
     */
    public static boolean isNetWarnAccepted() {
        boolean accepted = SPHelper.getInstance().getBoolean("net_warn_key", false);
        accepted = accepted || FILE.hasPrivacyMarkFile(ReflectionUtil.getContext(), "privacyMarkFile");
        return netWarnFlag | accepted;
    }

    /**
     * Shows the dialog when there has been no decline (the stored value is 0) or when at least
     * 86,400,000 ms (24 hours) have passed. A decline at time T keeps this false until T+24h.
     */
    public static boolean shouldShowPrivacyDialog() {
        long disagreeTime = SPHelper.getInstance().getLong("privacydialog_disagree_key", 0L);
        return disagreeTime <= 0 || System.currentTimeMillis() - disagreeTime >= 24*60*60*1000;
    }

    /**
     * The stored time is what shouldShowPrivacyDialog measures its 24-hour wait from.
     */
    public static void recordPrivacyDisagreeTime() {
        SPHelper.getInstance().setLong("privacydialog_disagree_key", System.currentTimeMillis());
    }

    /**
     * Builds the dialog and shows it. Under IS_TORTAZO it is never shown, and event 11 is reported
     * straight away.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static Dialog createPrivacyDialog(final Activity activity, final IDefaultFooterListener listener) {
        final ViewGroup dlg = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.alert_user_agreement, null);
        final TextView tvBottom = dlg.findViewById(R.id.tv_bottom);
        final SmartScrollView scrollView = dlg.findViewById(R.id.privacy_scroll_view);
        final View shadowTop = dlg.findViewById(R.id.privacy_shadow_top);
        final View shadowBottom = dlg.findViewById(R.id.privacy_shadow_bottom);

        // The dialog opens at the top, so only the bottom shadow starts visible.
        shadowTop.setVisibility(View.GONE);
        shadowBottom.setVisibility(View.VISIBLE);

        final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The visible height is taken to be 288dp. The bottom counts as reached when
                // scrollY equals the text view's bottom edge minus that height, and this must
                // match exactly.
                int scrollY = scrollView.getScrollY();
                shadowTop.setVisibility(scrollY == 0 ? View.GONE : View.VISIBLE);
                shadowBottom.setVisibility(
                        scrollY == tvBottom.getBottom() - Util.dipToPixel2(288) ? View.GONE : View.VISIBLE);
            }
        };

        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);

        // These callbacks use INVISIBLE where the scroll listener uses GONE. Both write the same
        // views, so whichever runs last decides the shadows.
        scrollView.setScanScrollChangedListener(new SmartScrollView.ISmartScrollChangedListener() {
            @Override
            public void onScrolledToBottom() {
                shadowBottom.setVisibility(View.INVISIBLE);
                shadowTop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrolledToTop() {
                shadowTop.setVisibility(View.INVISIBLE);
                shadowBottom.setVisibility(View.VISIBLE);
            }
        });

        setAgreementText(activity, tvBottom);
        final Dialog dialog = ZYDialog.newDialog(activity).setGravity(Gravity.CENTER).setWindowWidth(-1).setRootView(dlg).create();

        // The dialog cannot be cancelled with back or an outside tap, so closing it has to go
        // through agree or cancel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Detaches both scroll hooks on dismissal so they no longer refer to the dialog's views.
        dialog.setOnDismissListener(dialog1 -> {
            if (scrollView.getViewTreeObserver() != null) {
                scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            }
            scrollView.setScanScrollChangedListener(null);
        });

        TextView tvAgree = dlg.findViewById(R.id.tv_agreement_agree);
        TextView tvCancel = dlg.findViewById(R.id.tv_agreement_cancel);
        // Dismisses the dialog first, then reports event 11 (agree).
        tvAgree.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onEvent(11, null);
            }
        });
        // Cancel reports event 12 and then clears KEY_PERSONAL_CLIPBOARD in SPHelperTemp, after
        // the listener has run.
        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onEvent(12, null);
            }
            SPHelperTemp.getInstance().setBoolean(KEY_PERSONAL_CLIPBOARD, false);
        });
        // In this mode event 11 reaches the listener synchronously, before the method returns. The
        // dialog is built and returned but never shown, so callers must not expect it to be
        // showing.
        if (APPUtil.IS_TORTAZO) {
            // the dialog is skipped and treated as agreed
            if (listener != null) {
                listener.onEvent(11, null);
            }
        }else {
            dialog.show();
        }
        return dialog;
    }
}
