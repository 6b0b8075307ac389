/*
 * Shows a titled AlertDialog listing three fixed case labels. Tapping an entry only logs the
 * chosen label and triggers no other action. The labels array is final so that the anonymous click
 * listener can index into it.
 */
package com.torbedor.iReader.tools;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.torbedor.utils.LOG;

/**
 * 测试case选择弹窗
 */
public class TestMockUtils {

    public static void showDialog(Activity activity) {
        final String[] cases = {"\u4e0b\u8f7d\u7c7b\u5e7f\u544a",
                "\u975e\u4e0b\u8f7d\u7c7b\u5e7f\u544a\uff0c\u8bf7\u6c42\u6fc0\u52b1\u89c6\u9891",
                "\u6fc0\u52b1\u89c6\u9891\u672a\u586b\u5145"};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("\u6d4b\u8bd5case : ");

        //添加列表
        builder.setItems(cases, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped item in cases.
                LOG.D("\u7ae0\u8282\u89e3\u9501", "\u9009\u4e2d   \u4f4d\u7f6e  : " + cases[which]);
            }
        });
        //显示dialog
        builder.show();
    }
}
