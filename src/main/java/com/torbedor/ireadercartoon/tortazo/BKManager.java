/*
 * Reads the install channel with WalleChannelReader and, for channels shaped like
 * bk_<book>_<chapter>, stores the book id and chapter id in static fields. Once a book id is
 * found, getBookId returns it without reading the channel again. A non-empty channel that is not a
 * BK channel is reported through PluginRely.captureMessage and yields an empty string. A separate
 * flag in SPHelperTemp records whether a BK book has been opened.
 */
package com.torbedor.ireadercartoon.tortazo;

import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.LOG;
import com.torbedor.utils.StringUtils;
import com.torbedor.utils.db.SPHelperTemp;

import com.meituan.android.walle.WalleChannelReader;

/**
 * BK 渠道书籍管理类
 */

public class BKManager {

    public static final String TAG = "BKManager";
    public static final String KEY_HAS_OPEN_BK_BOOK = "key_has_open_bk_book" ;

    /**
     * Cached result; non-empty only after a channel with a numeric second segment was parsed.
     */
    public static String bookId ;
    /**
     * The channel as read, before spaces are removed; null until getBookId reads the channel.
     */
    public static String originalChannel;

    /**
     * 从渠道信息中解析出的章节 id
     */
    public static int chapterId ;

    public static String getBookId() {
        if (!TextUtils.isEmpty(bookId)) {
            LOG.E(TAG, "BKManager # getBookId() 不为空  bookId" +
                    ": " + bookId);
            return bookId;
        }
        // 获取BK 书籍 id 所在的渠道
        originalChannel = WalleChannelReader.getChannel(ContextUtils.getContext());
        String channel = originalChannel ;
        if (!TextUtils.isEmpty(channel)) {
            // 过滤所有的空格
            channel = channel.replaceAll(" ", "") ;
        }
        LOG.E(TAG, "BKManager # getBookId()   channel: " + channel);

        // Only the exact prefixes bk_ and BK_ match. Example: "bk_12345_7" splits into [bk, 12345,
        // 7], giving bookId "12345" and chapterId 7.
        if (!TextUtils.isEmpty(channel) && (channel.startsWith("bk_") || channel.startsWith("BK_"))) {
            String[] bkChannels = channel.split("_") ;
            if (null != bkChannels) {
                if (bkChannels.length >= 3 && !TextUtils.isEmpty(bkChannels[2])
                        && StringUtils.isNumeric(bkChannels[2])) {
                    // 获取章节 id
                    try {
                        // The chapter is parsed before the book id, so it can be set even when the
                        // method then returns an empty string; a digit string too long for an int
                        // lands in the catch and resets it to 0.
                        chapterId = Integer.parseInt(bkChannels[2]);
                        LOG.E(TAG, "BKManager # getBookId() 最终  chapterId" +
                                ": " + chapterId);
                    } catch (Exception e) {
                        LOG.E(TAG, e.getMessage());
                        chapterId = 0 ;
                    }
                }
                if (bkChannels.length >= 2 && !TextUtils.isEmpty(bkChannels[1])
                        && StringUtils.isNumeric(bkChannels[1])) {
                    // 获取bookId
                    bookId = bkChannels[1] ;
                    LOG.E(TAG, "BKManager # getBookId() 最终  bookId" +
                            ": " + bookId);
                    return bookId ;
                }
            }
        } else {
            if (!TextUtils.isEmpty(channel)) {
                PluginRely.captureMessage("bk_book_open_error BK信息:" + channel, "book_id",  channel, null);
            }
        }
        // An empty channel, a non-BK channel or a non-numeric book segment all end here with
        // nothing cached, so the next call reads the channel again.
        return "";
    }

    public static int getChapterId() {
        return chapterId;
    }

    public static String getOriginalChannel() {
        return originalChannel ;
    }

    /* 是否打开过bk书籍 */
    public synchronized static boolean hasOpenBK() {
        return SPHelperTemp.getInstance().getBoolean(KEY_HAS_OPEN_BK_BOOK, false) ;
    }

    /* 设置打开过bk书籍的标示 */
    public synchronized static void setOpenBK() {
        SPHelperTemp.getInstance().setBoolean(KEY_HAS_OPEN_BK_BOOK, true);
    }
}
