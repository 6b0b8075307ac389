/*
 * String helpers: null and empty checks, URL query appending handed to ZYUrlParamUtil, and
 * splitting text into display lines that fit a pixel width measured with a TextPaint.
 */
package com.torbedor.utils;

import android.text.TextPaint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

public class STR {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * null、空串或文本 "null" 都视为空
     */
    public static boolean isEmptyNull(String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }

    public static String appendUrlQuery(String url, Map<String, String> query) {
        return ZYUrlParamUtil.appendUrlQuery(url, query);
    }

    /**
     * 按换行拆分，再按宽度截断成多行
     */
    public static ArrayList<String> parser(TextPaint paint, String text, int width) {
        ArrayList<String> lines = new ArrayList<>();
        // A null paint or null text gives an empty list instead of throwing.
        if (paint == null || text == null) {
            return lines;
        }
        // The -1 limit keeps trailing empty strings, so "a\n" gives the paragraphs "a" and "", and
        // the blank last line survives as an empty entry.
        String[] paragraphs = text.split("\n", -1);
        for (String paragraph : paragraphs) {
            if (paragraph.length() == 0) {
                lines.add("");
                continue;
            }
            int start = 0;
            while (start < paragraph.length()) {
                // breakText counts forward from start and returns how many characters fit within
                // width.
                int count = paint.breakText(paragraph, start, paragraph.length(), true, width, null);
                // Forcing at least one character keeps the loop moving when a single glyph is
                // wider than width, or width is zero, so it cannot spin forever.
                if (count <= 0) {
                    count = 1;
                }
                lines.add(paragraph.substring(start, start + count));
                start += count;
            }
        }
        return lines;
    }
}
