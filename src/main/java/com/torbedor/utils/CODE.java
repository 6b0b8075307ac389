/*
 * Holds int constants, grouped by app area in the comments, for use as request and result codes. A
 * caller has to compare a returned value against the same constant it sent. Values are written in
 * hex and several groups share the low range, so a new code must be checked against every group,
 * not only its own; as declared, no two constants share a value.
 */
package com.torbedor.utils;

public final class CODE {
    // 【BookShelf】模块
    public static final int CODE_BOOKSHELF_OPEN_BOOK = 0x4;
    public static final int CODE_BOOKSHELF_OPEN_BOOK_NONE = 0x6;
    public static final int CODE_BOOKSHELF_2_SETTING = 0x7;
    public static final int CODE_ONLINE_2_BOOKSHELF = 0x8;
    public static final int CODE_LOCAL_APPLY_IMAGE = 0x9;
    /**
     * Values are hexadecimal: 0x10 is 16, so bookshelf, read and setting codes share the range 0x1
     * to 0x1A and must not collide across groups.
     */
    public static final int CODE_BOOKSHELF_2_SELECT_BOOK = 0x10;
    public static final int CODE_LOCAL_ADD_BOOK = 0x13;
    public static final int CODE_BOOKSHELF_SHOW_SIMILARITY_FLOAT = 0x14;
    public static final int CODE_BOOKSHELF_UPDATE_USER_GUIDE = 0x16;
    public static final int CODE_BOOKSHELF_OPEN_BOOK_JUMP = 0x17;
    public static final int CODE_BOOKSHELF_OPEN_VOICE_BOOK = 0x18;

    // 【READ】模块
    public final static int CODE_READ_SETTING = 0x11;
    public final static int CODE_READ_FONT = 0x12;
    public final static int CODE_READ_GO_BOOK_DETAIL = 0x19;

    // 【Setting】模块
    public static final int CODE_SETTING_DEFAULT_2_READ = 0x1;
    public static final int CODE_SETTING_DEFAULT_2_GESTURE = 0x2;
    public static final int CODE_SETTING_SKIN_MORE = 0x3;

    // 【Bookbrower】模块
    public static final int CODE_BOOKBROWER_RESULT2FONT = 0x5;


    // 【BookList】模块
    public static final int CODE_BOOKLIST_DETAIL = 0x1101;
    public static final int CODE_BOOKLIST_EDIT = 0x1102;
    public static final int CODE_BOOKLIST_COMMENT = 0x1103;
    public static final int CODE_BOOKLIST_COMMENT_DETAIL_FROM_COMMENT = 0x1104;
    public static final int CODE_BOOKLIST_COMMENT_DETAIL_FROM_DETAIL = 0x1105;
    public static final int CODE_BOOKLIST_DETAIL_FROM_DETAIL_EDITS = 0x1106;
    public static final int CODE_BOOKLIST_DETAIL_FROM_DETAIL_SELF = 0x1107;
    public static final int CODE_BOOKLIST_CREATE = 0x1108;
    public static final int CODE_BOOKLIST_DETAIL_FROM_DETAIL_SELF_PRIVATE = 0x1109;

    // 【SCAN】模块
    public static final int CODE_SCAN_BOOK = 0x8000;

    // 【ONLINE】模块
    public static final int CODE_ONLINE_RESPONSE = 0x1002;// 用于登陆成功后，刷新浏览器返回页面
    /**
     * Together with the register codes 0x1000 and 0x1001, this forms the single run 0x1000 to
     * 0x1004 across two groups.
     */
    public static final int CODE_ONLINE_SHARE_RESULT = 0x1003;
    public static final int CODE_ONLINE_CLOSE_AC = 0x1004;// 用于网页关闭Activity，刷新页面

    // 【Login】模块
    public static final int CODE_LOGIN_ACTIVITY = 0x7000;
    /**
     * 0x2103 falls inside the message block that runs from 0x2100 to 0x2109.
     */
    public static final int CODE_LOGIN_ACTIVITY_NEW = 0x2103;

    //	Order页面的Result
    public static final int CODE_RESP_ACTIVITY_RESULT_ORDER = 0x6000;

    //	Knowledge页面的Result
    public static final int CODE_KNOWLEDGE_OPEN = 0x3001;
    public static final int CODE_KNOWLEDGE_FLOAT_SHOW = 0x3002;
    public static final int CODE_REQUEST_AUDIO_FEE = 0x3003;
    public static final int CODE_REQUEST_SELECTIONS_FRAGMENT = 0x3004;

    // 【REGISTER】模块
    public static final int CODE_REQUEST_OPEN_NOTIFICATION = 0x3005;
    public static final int CODE_REQUEST_START_FEE_INTENT = 0x1000;
    public static final int CODE_REQUEST_START_REFEE_INTENT = 0x1001;

    public static final int CODE_TTS_ACTIVITY = 0x3006;

    /**
     * ================ MessageActivity返回结果码==================
     */
    public static final int CODE_MESSAGE_RESULT_COMPLETE = 0x2100;
    public static final int CODE_VIDEO_RESULT_COMPLETE = 0x2101;
    public static final int CODE_WEB_SAFE_RESULT_COMPLETE = 0x2102;
    public static final int CODE_VOICE_ACTIVITY = 0x2104;
    public static final int CODE_REQUEST_EMOT_FEE = 0x2106;
    public static final int CODE_REQUEST_MODIFY_IDEA = 0x2107;
    public static final int CODE_REQUEST_JS_EDIT_TOPIC = 0x2108;
    public static final int CODE_REQUEST_SEND_GIFT = 0x2109;
    /**
     * 0x2105 is declared last, so this block is not in value order.
     */
    public static final int CODE_REQUEST_SHELF_TO_READTIME = 0x2105;

    /**
     * ================UE页面返回结果码==================
     */
    public static final int CODE_REQUEST_START_CLOUD = 0x9000;
    /**
     * 0x9002 is declared before 0x9001, so look up codes by value, not by position.
     */
    public static final int CODE_TURN_ON_UPDATE_NOTIFY = 0x9002;
    public static final int CODE_REORDER_CLOSE = 0x9001;
    public static final int CODE_REQUEST_FOR_RESULT_OPEN_NOTEBOOK = 0x9100;
    public static final int CODE_REQUEST_FOR_RESULT_OPEN_READ_TO_DETIAL = 0x9333;

    /**
     * ================更新部分==================
     */
    public static final int CODE_ERROR_UPDATE_APK_P3 = 0x5000;

    public static final int COMMENT_REQUEST = 0x7c01;
    /**
     * 0x7c01 is 31745 and 0x10004 is 65540, the only value above 0xFFFF.
     */
    public static final int COMMENT_SUCCESS = 0x10004;
    /**
     * 0x001A and 0x0015 fill gaps in the low range used by the bookshelf, read and setting codes.
     */
    public final static int CODE_UPDATE_USER_GUIDE_BOOK_CLUB = 0x001A;
    public static final int CODE_BOOKSHELF_OPEN_OFFICE = 0x2110;
    public final static int CODE_SETTING_AUTO_BUY = 0x0015;
}
