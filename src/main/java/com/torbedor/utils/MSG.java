/*
 * Holds the integer event codes, plus eleven string keys, that parts of the app pass to one
 * another to say which event happened or which action to take: book opening, page turning,
 * downloads, payment results, notebooks, native rendering callbacks and more. Every member is a
 * public static final field with a constant initializer, so the compiler copies each value into
 * the code that uses it, and changing a value only reaches callers that are recompiled. Codes are
 * matched by value alone, so two codes that one receiver must tell apart need different numbers,
 * and a switch will not compile if two of its case labels are equal. Related codes are grouped
 * into numeric bands, but declaration order often differs from numeric order.
 */
package com.torbedor.utils;

/**
 * 消息类型常量
 */
public class MSG {

    /**
     * 绘制图表
     */
    public final static int DRAW_DIAGRAM = 6002;

    /**
     * SCREEN_PICTURE shares the 6001–6004 band with DRAW_DIAGRAM and the two account-experience
     * codes, declared in the order 6002, 6004, 6001, 6003, so a new code here must be checked
     * against all four values and not just the neighbouring lines.
     */
    public final static int SCREEN_PICTURE = 6004;

    /**
     * The SUCESS spelling is part of the identifier and every reference must use it as written;
     * only the value 6001 travels with a message, so renaming the field changes source code but
     * not behaviour.
     */
    public final static int GET_ACCOUNT_EXPERIENCE_SUCESS = 6001;
    /**
     * 6003 is the empty-result counterpart of 6001, but the two account outcomes are not adjacent:
     * DRAW_DIAGRAM (6002) sits between them in value.
     */
    public final static int GET_ACCOUNT_EXPERIENCE_NULL = 6003;

    /**
     * 无效消息
     */
    public final static int MSG_APP_INVALID = 0;
    /**
     * 初始化结束
     */
    public final static int MSG_APP_INIT_FINISHED = 1;
    /**
     * 显示吐司
     */
    public final static int MSG_APP_SHOW_TOAST = 2;
    /**
     * 显示进度对话框
     */
    public final static int MSG_APP_SHOW_PROGRESS_DIALOG = 3;
    /**
     * 隐藏进度对话框
     */
    public final static int MSG_APP_HIDE_PROGRESS_DIALOG = 4;
    /**
     * 取消进度对话框
     */
    public final static int MSG_APP_CANCEL_PROGRESS_DIALOG = 5;
    /**
     * 短信发送超时
     */
    public final static int MSG_SMS_SEND_TIMEOUT = 6;
    /**
     * 根据资源ID显示吐司
     */
    public final static int MSG_APP_SHOW_TOAST_ID = 9;
    /**
     * 应用退出
     */
    public final static int MSG_APP_EXIT = 10;
    /**
     * 绑定手机号
     */
    public final static int MSG_APP_BIND_PHONE_NUM = 13;
    /**
     * 显示书架
     */
    public final static int MSG_APP_SHOW_BOOKSHELF = 15;
    /**
     * 手机自动注册
     */
    public final static int MSG_APP_PHONE_AUTO_REGISTER = 16;
    /**
     * 手机自动注册重试
     */
    public final static int MSG_APP_PHONE_AUTO_REGISTER_RETRY = 17;
    /**
     * 手机自动注册结果
     */
    public final static int MSG_APP_PHONE_AUTO_REGISTER_RESULT = 18;
    /**
     * 手机自动注册错误
     */
    public final static int MSG_APP_PHONE_AUTO_REGISTER_ERROR = 19;
    /**
     * 显示提示框
     */
    public final static int MSG_APP_SHOW_TOAST_SP = 20;
    /**
     * 安装
     */
    public final static int MSG_APP_INSTALL = 21;
    /**
     * 动态Splash页
     */
    public final static int MSG_SHOW_DYNA_SPLASH = 22;

    /**
     * 书架点滴刷新
     */
    public final static int MSG_BOOKSHELF_POINT_REFRESH = 23;
    /**
     * 开始载入开机页
     */
    public final static int MSG_LOAD_DYNA_SPLASH = 24;
    /**
     * 返回书架并移动到第一个
     */
    public final static int MSG_BOOKSHELF_MOVE_TO_FIRST = 25;
    /**
     * 通知书架有新的推荐书
     */
    public final static int MSG_BOOKSHELF_NEW_REC_BOOK = 26;
    /**
     * 显示广告
     */
    public final static int MSG_APP_SHOW_AD = 27;
    /**
     * 载入广告
     */
    public final static int MSG_APP_LOAD_AD = 28;

    /**
     * 网络加载太慢，超时处理
     */
    public final static int MSG_APP_TIMEOUT_AD = 29;
    /**
     * 打开默认样式(带确认取消)的弹窗对话框
     */
    public final static int MSG_APP_SHOW_DIALOG_DEFAULT = 3100;
    /**
     * 打开单个确认按钮的弹窗对话框
     */
    public final static int MSG_APP_SHOW_DIALOG_SINGLE_OK = 3101;
    /**
     * 打开单个取消按钮的弹窗对话框
     */
    public final static int MSG_APP_SHOW_DIALOG_SINGLE_CANCHE = 3102;
    /**
     * 打开自定义view的弹窗对话框
     */
    public final static int MSG_APP_SHOW_DIALOG_CUSTOM = 3103;
    /**
     * 打开兼容样式的弹窗对话框
     */
    public final static int MSG_APP_SHOW_DIALOG_COMPAT = 3104;

    // 在线内容
    public final static int MSG_ONLINE_JAVASCRIPT_LOAD_URL = 100;
    /**
     * The online-content codes occupy 100–182 plus 250, directly above the application codes at
     * 0–29, so a new online code must also avoid the bookshelf codes at 200–214 and 220 declared
     * further down.
     */
    public final static int MSG_ONLINE_LOAD_CANCAL = 101;
    /**
     * Chapter outcomes sit on consecutive values, with download finish and error at 111 and 112
     * and chapter-list finish and error at 113 and 114, so there is no spare value between a
     * success and its error.
     */
    public final static int MSG_ONLINE_CHAP_OPEN = 110;
    public final static int MSG_ONLINE_CHAP_DOWNLOAD_FINISH = 111;
    public final static int MSG_ONLINE_CHAP_DOWNLOAD_ERROR = 112;
    public final static int MSG_ONLINE_CHAP_LIST_FINISH = 113;
    public final static int MSG_ONLINE_CHAP_LIST_ERROR = 114;
    /**
     * A negative value is a legal int code: -114 is the arithmetic negative of
     * MSG_ONLINE_CHAP_LIST_ERROR (114), yet the two are different codes and a case for 114 never
     * matches this one; anything that range-checks codes as positive numbers must allow for it.
     */
    public final static int MSG_ONLINE_BOOKSTATUS_FINISH = -114;
    public final static int MSG_ONLINE_CHAP_HAVE_NEW = 116;
    public final static int MSG_ONLINE_CHAP_CACHE_STOP_FEE = 117;
    public final static int MSG_ONLINE_CHAP_CACHE_STOP_NET = 118;
    public final static int MSG_ONLINE_PACK_DOWNLOAD_ERROR = 119;
    /**
     * -119 likewise negates MSG_ONLINE_PACK_DOWNLOAD_ERROR (119) just above; only the sign
     * separates the read-now error from the pack download error.
     */
    public final static int MSG_ONLINE_CHAP_READ_NOW_ERROR = -119;
    /**
     * The EBK3 download codes run 120–124 in the order error, receive, finish, tip, status, and
     * continue at 140 with the cover-finished code, so this set is split across two places in the
     * value range.
     */
    public final static int MSG_ONLINE_EBK3_DOWNLOAD_ERROR = 120;
    public final static int MSG_ONLINE_EBK3_DOWNLOAD_RECV = 121;
    public final static int MSG_ONLINE_EBK3_DOWNLOAD_FINISH = 122;
    public final static int MSG_ONLINE_EBK3_DOWNLOAD_TIP = 123;
    public final static int MSG_ONLINE_EBK3_DOWNLOAD_STATUS = 124;
    /**
     * The generic file download codes repeat the error, receive, finish order of the EBK3 group at
     * 125–127, then add list, image, finish, list-error, list-start and skin events up to 133.
     */
    public final static int MSG_ONLINE_FILE_DOWNLOAD_ERROR = 125;
    public final static int MSG_ONLINE_FILE_DOWNLOAD_RECV = 126;
    public final static int MSG_ONLINE_FILE_DOWNLOAD_FINISH = 127;
    public final static int MSG_ONLINE_FILE_LIST_UPDATE = 128;
    public final static int MSG_ONLINE_FILE_DOWNLOAD_IMAGE_FINISH = 129;
    public final static int MSG_ONLINE_FILE_FINISH = 130;
    public final static int MSG_ONLINE_FILE_LIST_UPDATE_ERROR = 131;
    public final static int MSG_ONLINE_FILE_LIST_START = 132;
    public final static int MSG_ONLINE_FILE_SKIN_UPDATE = 133;
    /**
     * 140 leaves 134–139 unassigned in this class; the chapter-list parse-finish code at 141 is
     * its only neighbour.
     */
    public final static int MSG_ONLINE_EBK3_DOWNLOAD_FINISH_COVER = 140;
    public final static int MSG_ONLINE_CHAP_LIST_PARSE_FINISH = 141;
    /**
     * The app download codes 150–153 run error, start, receive, finish, which differs from the
     * file and EBK3 groups, where receive comes directly after error and there is no start code.
     */
    public final static int MSG_ONLINE_APP_DOWNLOAD_ERROR = 150;
    public final static int MSG_ONLINE_APP_DOWNLOAD_START = 151;
    public final static int MSG_ONLINE_APP_DOWNLOAD_RECV = 152;
    public final static int MSG_ONLINE_APP_DOWNLOAD_FINISH = 153;
    /**
     * The version check reports one of three consecutive codes, 170 for no new version, 171 for a
     * new version and 172 for a failed check, so a receiver waiting on a check has exactly these
     * three values to handle.
     */
    public final static int MSG_ONLINE_APP_NOT_HAVE_NEW_VERSION = 170;
    public final static int MSG_ONLINE_APP_HAVE_NEW_VERSION = 171;
    public final static int MSG_ONLINE_APP_VERSION_CHECK_ERROR = 172;
    public final static int MSG_ONLINE_UPDATE_NAVI = 173;
    /**
     * 180 and 181 are separate codes with nearly identical names; a case written for one does not
     * match the other.
     */
    public final static int MSG_SELECTBOOK_GOTO_BOOKSHELF = 180;
    public final static int MSG_SELECTBOOK_GOTO_BOOKSHELF2 = 181;
    /**
     * 250 stands apart from the 100–182 online band and above the bookshelf codes, as the only
     * online-content code in that region.
     */
    public final static int MSG_ONLINE_CHAP_PARSE_ERROR = 250;

    // 支付
    public final static int MSG_ONLINE_FEE_SHOW_ORDER = 600;
    /**
     * Success, fail and cancel take 601–603, the three values directly after the show-order code
     * at 600.
     */
    public final static int MSG_ONLINE_FEE_SUCCESS = 601;
    public final static int MSG_ONLINE_FEE_FAIL = 602;
    public final static int MSG_ONLINE_FEE_CANCEL = 603;
    public final static int MSG_ONLINE_FEE_START_DOWNLOAD = 604;
    public final static int MSG_ONLINE_FEE_SEND_CONFIRM = 605;
    public final static int MSG_ONLINE_FEE_SMS_SEND_NEXT = 606;
    /**
     * MSG_ONLINE_FEE_BACKGROUND_SUCCESS (607) is distinct from MSG_ONLINE_FEE_SUCCESS (601); code
     * that counts both as a completed charge must list both values.
     */
    public final static int MSG_ONLINE_FEE_BACKGROUND_SUCCESS = 607;
    public final static int MSG_ONLINE_FEE_SHOW_PAGE = 608;
    /**
     * MSG_ONLINE_FEE_SHOW_HUAFUBAO and MSG_ONLINE_FEE_HUAFUBAO_INSTALL form a show/install pair at
     * 609 and 610, the same pattern as the ZHIFUBAO pair at 611 and 612 that follows.
     */
    public final static int MSG_ONLINE_FEE_SHOW_HUAFUBAO = 609;
    public final static int MSG_ONLINE_FEE_HUAFUBAO_INSTALL = 610;
    public final static int MSG_ONLINE_FEE_SHOW_ZHIFUBAO = 611;
    public final static int MSG_ONLINE_FEE_ZHIFUBAO_INSTALL = 612;
    /**
     * MSG_ONLINE_FEE_ZHIFUBAO_RESULT (613) is its own code, separate from the success and fail
     * codes at 614 and 615, so a receiver for this channel sees up to three distinct result
     * values.
     */
    public final static int MSG_ONLINE_FEE_ZHIFUBAO_RESULT = 613;
    public final static int MSG_ONLINE_FEE_ZHIFUBAO_SUCCESS = 614;
    public final static int MSG_ONLINE_FEE_ZHIFUBAO_FAIL = 615;
    public final static int MSG_ONLINE_FEE_SHOW_ZHIFUBAO_CLIENT = 616;
    public final static int MSG_ONLINE_FEE_SHOW_ZHIFUBAO_SDK = 617;
    /**
     * 619 skips 618, which no constant in this class is assigned.
     */
    public final static int MSG_ORDER_VOICE_SUCCESS = 619;
    /**
     * 620–623 carry no FEE in their names but sit inside the 600–634 payment band, so membership
     * of the band alone does not make a code payment-related.
     */
    public final static int MSG_ONLINE_ACCOUNT_REGISTER_FINISH = 620;
    public final static int MSG_ONLINE_NET_RESOTRE_SUCCESS = 621;
    public final static int MSG_ONLINE_NET_MYFEADBACK = 622;
    public final static int MSG_ONLINE_TAB_ANMINATION_DELAY = 623;
    /**
     * The MSG_ONLINE_FEE_WX codes follow success, fail, start at 624–626, and the
     * MSG_ONLINE_FEE_QQ codes repeat that order at 629–631, whereas the MSG_ONLINE_FEE_PAYECO
     * codes at 632–634 put start first.
     */
    public final static int MSG_ONLINE_FEE_WX_SUCCESS = 624;
    public final static int MSG_ONLINE_FEE_WX_FAIL = 625;
    public final static int MSG_ONLINE_FEE_WX_STAFRT = 626;
    public final static int MSG_ONLINE_FEE_SHOW_REORDER = 627;
    /**
     * MSG_FEE_MM_GET_TOKEN_RESULT lacks the ONLINE prefix but still takes 628 inside the payment
     * band, between the reorder code and the MSG_ONLINE_FEE_QQ codes.
     */
    public final static int MSG_FEE_MM_GET_TOKEN_RESULT = 628;
    public final static int MSG_ONLINE_FEE_QQ_SUCCESS = 629;
    public final static int MSG_ONLINE_FEE_QQ_FAIL = 630;
    public final static int MSG_ONLINE_FEE_QQ_STAFRT = 631;
    public final static int MSG_ONLINE_FEE_PAYECO_START = 632;
    public final static int MSG_ONLINE_FEE_PAYECO_SUCCESS = 633;
    public final static int MSG_ONLINE_FEE_PAYECO_FAIL = 634;
    /**
     * 80050 carries the FEE prefix yet lies far outside the 600–634 payment band, so a range check
     * on the 600s would not catch it.
     */
    public final static int MSG_ONLINE_FEE_ORDER_RETRIEVCE = 80050;

    // 支付结果广播
    public static final String RECEIVER_AUTO_PAY_SIGN_WEIXIN = "com.torbedor.iReader.RECEIVER_AUTO_PAY_SIGN_WX";
    /**
     * The result broadcast strings share one package-style prefix and differ only in their suffix;
     * sender and receiver match only when the whole string is equal, so the value, not the
     * constant name, is what both sides must agree on.
     */
    public static final String RECEIVER_AUTO_PAY_SIGN_ZHIFUBAO = "com.torbedor.iReader.RECEIVER_AUTO_PAY_SIGN_ZHIFUBAO";
    public static final String RECEIVER_FEE_PAYECO_FAIL = "com.torbedor.iReader.RECEIVER_FEE_PAYECO_FAIL";
    /**
     * The value ends in OK while the constant name says SUCCESS, and the same holds for the other
     * SUCCESS constants in this group; anyone writing the action by hand must copy the value.
     */
    public static final String RECEIVER_FEE_PAYECO_SUCCESS = "com.torbedor.iReader.RECEIVER_FEE_PAYECO_OK";
    /**
     * The RECEIVER_FEE_QQ and RECEIVER_FEE_WX values include REGISTER in the action text, which
     * their constant names leave out.
     */
    public static final String RECEIVER_FEE_QQ_FAIL = "com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_FAIL";
    public static final String RECEIVER_FEE_QQ_SUCCESS = "com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_OK";
    public static final String RECEIVER_FEE_WX_FAIL = "com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL";
    public static final String RECEIVER_FEE_WX_SUCCESS = "com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK";
    /**
     * Each outcome has its own action string, so a component that wants both the fail and the
     * success result for one channel has to listen for two strings.
     */
    public static final String RECEIVER_FEE_ZHIFUBAO_FAIL = "com.torbedor.iReader.RECEIVER_FEE_ZHIFUBAO_FAIL";
    public static final String RECEIVER_FEE_ZHIFUBAO_SUCCESS = "com.torbedor.iReader.RECEIVER_FEE_ZHIFUBAO_OK";

    /**
     * 开始打开
     */
    public final static int MSG_BOOKOPEN_START = 400;
    /**
     * 打开成功
     */
    public final static int MSG_BOOKOPEN_SUCESS = 401;
    /**
     * 打开失败
     */
    public final static int MSG_BOOKOPEN_FAIL = 402;
    /**
     * 不支持打开
     */
    public final static int MSG_BOOKOPEN_FAIL_NOSUPPORT = 403;
    /**
     * drm token 过期
     */
    public final static int MSG_BOOKOPEN_FAIL_INVALID_TOKEN = 405;
    /**
     * drm 时间戳过期
     */
    public final static int MSG_BOOKOPEN_FAIL_INVALID_TIMESTAMP = 406;
    /**
     * 打开失败，需要购买
     */
    public final static int MSG_BOOKOPEN_DRM_ERROR_NEED_BUY = 412;
    /**
     * 重新打开
     */
    public final static int MSG_BOOKOPEN_REOPEN = 410;
    /**
     * 异步更新页，重新解析刷新文字
     */
    public final static int MSG_RELOAD_CHAPTER_FOOT_PATCH = 411;
    /**
     * 来自投放渠道的打开
     */
    public final static int MSG_BOOKOPEN_FROM_TORTAZO = 414;
    /**
     * 请求token登录
     */
    public final static int MSG_BOOKOPEN_REQUEST_TOKEN_LOGIN = 413;

    /**
     * The book-activity codes 450–453 follow the book-open codes at 400–414; 451–453 handle rest
     * reminders, progress and closing, next to the zoom-view code at 450.
     */
    public final static int MSG_BOOKACTIVITY_SHOW_ZOOMVIEW = 450;
    public final static int MSG_BOOKACTIVITY_RESTMIND = 451;
    public final static int MSG_REST_UPDATE_PROGRESS = 452;
    public final static int MSG_REST_FINISH_ACTIVITY = 453;
    /**
     * //解码图像
     */
    public final static int DECODE = 7005;
    /**
     * //退出
     */
    public final static int QUIT = 7006;
    /**
     * //重绘制
     */
    public final static int MSG_HIGHLIGHT_REDRAW = 7007;
    /**
     * 高亮可见表示
     */
    public final static int MSG_HIGHLIGHT_VISIBILITY = 7009;
    /**
     * MSG_HIGHLIGHT_REFRESH is 7008 though declared after 7009; the 7000s band also holds
     * 7001–7006 and 7011 declared below, and 7010 is the only value in 7001–7011 left unassigned.
     */
    public final static int MSG_HIGHLIGHT_REFRESH = 7008;

    /**
     * 广告下一页
     */
    public final static int MSG_AD_NEXT_PAGE = 200301;
    /**
     * 广告上一页
     */
    public final static int MSG_AD_PREV_PAGE = 200302;

    /**
     * 200001 is close in value to the ad page codes 200301 and 200302 above but is not part of
     * that next/previous pair.
     */
    public final static int MSG_KNOWLEDGE_SCREEN_SHOT = 200001;

    /**
     * //动画--刷新
     */
    public final static int MSG_DRAW_REFRESH = 300;
    /**
     * // 动画--刷新缓存
     */
    public final static int MSG_DRAW_REFRESH_CACHE = 301;
    /**
     * //动画--下一页
     */
    public final static int MSG_DRAW_NEXT_PAGE = 302;
    /**
     * //动画--上一页
     */
    public final static int MSG_DRAW_BACK_PAGE = 303;
    /**
     * //手指触摸拖动
     */
    public final static int MSG_DRAW_DRAGGING = 304;
    /**
     * //翻页动画进行中
     */
    public final static int MSG_PAGETURN_TURNING = 305;

    /**
     * AUTO_FAUSE opens the run 7001–7004; the lowercase decode_succeeded and decode_failed are
     * separate identifiers from DECODE at 7005, and only their values reach a receiver.
     */
    public final static int AUTO_FAUSE = 7001;
    /**
     * // 重新开始预览
     */
    public final static int RESTART_PREVIEW = 7002;
    /**
     * // 解码成功
     */
    public final static int decode_succeeded = 7003;
    /**
     * //解码失败
     */
    public final static int decode_failed = 7004;

    /**
     * REFRESH_QR_LIGHT_UI takes 7011, one past the 7010 that no constant here uses.
     */
    public final static int REFRESH_QR_LIGHT_UI = 7011;

    /**
     * //自动滚屏翻页
     */
    public final static int MSG_AUTOSCROLL_FLIP = 307;
    /**
     * 自动滚屏滚动中
     */
    public final static int MSG_AUTOSCROLL_SCROLLING = 308;
    /**
     * //刷新侧边书签栏
     */
    public final static int MSG_REFRESH_BOOKMARK = 309;
    /**
     * //线程，缓存章节
     */
    public final static int MSG_DOWNLOAD_CHAP = 360;
    /**
     * //线程，滚屏模式缓存章节
     */
    public final static int MSG_DOWNLOAD_CHAP_SCROLL = 361;
    /**
     * //线程，滚屏模式立即缓存章节
     */
    public final static int MSG_DOWNLOAD_CHAP_SCROLL_NOW = 362;
    /**
     * //缓存状态
     */
    public final static int MSG_CACHE_STATUS = 363;
    /**
     * //阅读器翻页--线程向UI线程发送消息需要刷新缓存页
     */
    public final static int MSG_LOADCHAP_NEED_REFRESH_CACHE = 350;
    /**
     * //阅读器翻页--线程向UI线程发送消息需要向后翻页
     */
    public final static int MSG_LOADCHAP_NEED_NEXT_PAGE = 351;
    /**
     * //阅读器翻页--线程向UI线程发送消息需要向前翻页
     */
    public final static int MSG_LOADCHAP_NEED_BACK_PAGE = 352;
    /**
     * //阅读器翻页--UI向缓存载入线程发出调用拖动
     */
    public final static int MSG_LOADCHAP_DRAGGING = 353;
    /**
     * //阅读器翻页--UI向缓存载入线程发出按百分比移动
     */
    public final static int MSG_LOADCHAP_GOTO_PERCENT = 354;
    /**
     * //阅读器翻页--UI向缓存载入线程发出移动到指定位置
     */
    public final static int MSG_LOADCHAP_GOTO_POSITION = 355;
    /**
     * //阅读器翻页--线程向UI线程发送消息需要向后翻页(自动滚屏)
     */
    public final static int MSG_LOADCHAP_AUTOSCROLL_NEXT_PAGE = 356;
    /**
     * //阅读器翻页--线程向UI线程发送消息需要向前翻页(自动滚屏)
     */
    public final static int MSG_LOADCHAP_AUTOSCROLL_BACK_PAGE = 357;
    /**
     * 已经到书籍第一页
     */
    public final static int MSG_TURNPAGE_ALREADY_FIRST_PAGE = 511;
    /**
     * 已经到书籍最后页
     */
    public final static int MSG_TURNPAGE_ALREADY_LAST_PAGE = 510;

    /**
     * 512 continues the turn-page boundary codes, whose declaration order (511 for first page
     * before 510 for last page) does not follow their values.
     */
    public final static int MSG_TURNPAGE_ALREADY_REMOVE_MOREBOOK = 512;

    /**
     * //搜索字符开始
     */
    public final static int MSG_BOOK_SEARCH_FONT_START = 501;
    /**
     * //搜索字符结束
     */
    public final static int MSG_BOOK_SEARCH_FONT_END = 502;
    /**
     * //加载搜索项
     */
    public final static int MSG_BOOK_SEARCH_FONT_ITEM = 503;
    /**
     * 阅读界面 搜索ok
     */
    public final static int MSG_BOOK_SEARCH_FONT_OK = 504;

    /**
     * 阅读界面 点击高亮
     */
    public final static int MSG_BOOKVIEW_HIGHLIGHT_TAP = 500;

    /**
     * 更新章节名称进度
     */
    public final static int MSG_REFRESH_BOOK_CHAP_NAME = 5000;

    /**
     * 阅读器阅读进度进行跳转
     */
    public final static int MSG_READ_GOTO = 5001;

    /**
     * 2006 shares the 2000–2006 band with the highlight codes 2000–2003 below and the backup and
     * restore codes, declared as 2005 then 2004.
     */
    public final static int MSG_READ_CLOUD_FINISH = 2006;

    /**
     * 显示阅读界面划线气泡
     */
    public final static int MSG_READ_HIGH_SHOWWINDOW = 2000;
    /**
     * 高亮单点超出范围
     */
    public final static int MSG_READ_HIGH_SINGLE_OUTSIZE = 2001;
    /**
     * 高亮两点选择
     */
    public final static int MSG_READ_HIGH_TWOPOINT = 2002;
    /**
     * //隐藏高亮气泡
     */
    public final static int MSG_READ_HIGH_HIDEWINDOW = 2003;
    /**
     * 显示高亮组件
     */
    public final static int MSG_HIGHLIGHT_SHOWVIEW = 8000;
    /**
     * 隐藏高亮组件
     */
    public final static int MSG_HIGHLIGHT_HIDEVIEW = 8001;

    /**
     * GET_HEIGHT_SUCESS at 8002 follows the highlight view show/hide pair at 8000 and 8001; the
     * share codes at 8003–8005 and the file codes at 8006–8008 fill the rest of the run, so
     * 8000–8008 has no free value.
     */
    public final static int GET_HEIGHT_SUCESS = 8002;

    /**
     * 备份成功
     */
    public final static int MSG_SOFT_SET_BACKUP_SUCCESS = 2005;
    /**
     * 还原成功
     */
    public final static int MSG_SOFT_SET_RESOTRE_SUCCESS = 2004;

    /**
     * 3001–3003 pair with the push add-book codes 3004–3006 declared near the end, just below the
     * dialog-style codes at 3100–3104.
     */
    public final static int MSG_CLOUD_TO_RESTORE = 3001;
    public final static int MSG_RECOMMEND_ADDFILE2SHELF_FOR_LOAD = 3002;
    public final static int MSG_RECOMMEND_POP = 3003;

    /**
     * 网络图片分享
     */
    public final static int MSG_PIC_SHARE = 10101;
    /**
     * 网络图片存储到本地
     */
    public final static int MSG_PIC_SAVELOCAL = 10102;

    // 分享
    public final static int MSG_WEIXIN_SHARE = 8003;
    /**
     * MSG_WEIBO_SHARE and MSG_WEIXIN_ADD_BOOK continue the share group begun at 8003, all three
     * sitting between the highlight and file codes.
     */
    public final static int MSG_WEIBO_SHARE = 8004;
    public final static int MSG_WEIXIN_ADD_BOOK = 8005;

    /**
     * 上传成功
     */
    public final static int MSG_UPLOAD_SUCCESS = 8100;
    /**
     * 上传失败
     */
    public final static int MSG_UPLOAD_ERROR = 8101;
    /**
     * 编辑头像
     */
    public final static int MSG_UPLOAD_ICON_EDIT = 8102;

    /**
     * 8160 and 8161 sit well above the upload codes 8100–8102, with the values between them
     * unassigned here.
     */
    public final static int MSG_INDEX_SHOW_CHECKED = 8160;
    public final static int MSG_TAB_ANINMATION = 8161;

    /**
     * 显示更新
     */
    public final static int MSG_IREADER_UPDATE_SHOW = 9001;
    /**
     * 安装更新
     */
    public final static int MSG_IREADER_UPDATE_INSTALL = 9002;
    /**
     * 离开下载页
     */
    public final static int MSG_DOWNLOAD_CANCEL_TASK = 9003;
    /**
     * 切换到下载页
     */
    public final static int MSG_DOWNLOAD_TAB_SWITCH = 9004;
    /**
     * 重新下载任务
     */
    public final static int MSG_DOWNLOAD_RE_TASK = 9005;

    /**
     * 扫描文件结束
     */
    public final static int MSG_EXP_FILELIST_FINISH = 8007;
    /**
     * 文件下载
     */
    public final static int MSG_EXP_FILEDOWNLOAD = 8006;
    /**
     * 下载出错
     */
    public final static int MSG_EXP_EVENT_DOWNLOAD_ERROR = 8008;

    /**
     * LBS取得书籍列表成功
     */
    public final static int MSG_LBS_GET_BOOK_SUCCESS = 4002;
    /**
     * LBS定位失败
     */
    public final static int MSG_LBS_LOCATION_FAIL = 4000;
    /**
     * LBS获取偷书
     */
    public final static int MSG_LBS_GET_STEAL_BOOK = 4003;
    /**
     * LBS定位成功
     */
    public final static int MSG_LBS_LOCATION_SUCCESS = 4004;

    /**
     * 根据书的名称获取信息
     */
    public final static int MSG_LOCAL_SEARCH_SHOW_INFOR = 798;
    /**
     * 本地搜索项
     */
    public final static int MSG_LOCAL_SEARCH_ITEM = 799;
    /**
     * 本地目录错误
     */
    public final static int MSG_LOCAL_DIR_ERROR = 800;
    /**
     * 本地搜索结束
     */
    public final static int MSG_LOCAL_SEARCH_OVER = 802;
    /**
     * 创建 搜索
     */
    public final static int MSG_LOCAL_SEARCH_OBSERVER_CREATE = 803;
    /**
     * 删除 搜索
     */
    public final static int MSG_LOCAL_SEARCH_OBSERVER_DELETE = 804;
    /**
     * 本地文件添加到书架完成
     */
    public final static int MSG_LOCAL_ADDFILE2SHELF_OVER = 805;

    /**
     * 本地文件删除完成
     */
    public final static int MSG_LOCAL_DELETE_OVER = 806;
    /**
     * 显示当前目录
     */
    public final static int MSG_LOCAL_SHOW_CURR_DRI = 807;
    /**
     * 显示当前全部被勾选的文件个数
     */
    public final static int MSG_LOCAL_SHOW_CHECKED = 808;

    /**
     * 显示进度
     */
    public final static int MSG_LOCAL_SHOW_PROGRESS = 809;
    /**
     * 本地任务运行中
     */
    public final static int MSG_LOCAL_RUNNING = 810;
    /**
     * 正在显示当前目录
     */
    public final static int MSG_LOCAL_SHOW_CURR_DRIING = 813;

    /**
     * 应用背景图
     */
    public final static int MSG_LOCAL_APPLAY_IMAGE = 811;
    /**
     * 搜索本地文件完成
     */
    public final static int MSG_SEARCH_BOOK_NET_LOCAL_OVER = 812;
    /**
     * 本地刷新“全部书籍”排序
     */
    public final static int MSG_LOCAL_INDEX_REFRESH = 814;

    /**
     * These show and hide a progress dialog through their own codes, separate from
     * MSG_APP_SHOW_PROGRESS_DIALOG (3) and MSG_APP_HIDE_PROGRESS_DIALOG (4); a case for one pair
     * never matches the other.
     */
    public final static int MSG_SHOW_PRODLG = 1000;
    public final static int MSG_HIDE_PRODLG = 1001;

    /**
     * Although declared first, this takes 920020; the 920001–920045 band is filled out of order
     * across several groups below, and 920044 is the only value in it left unassigned in this
     * class.
     */
    public final static int MSG_NEW_USER_PREFERENCE_COMPLETE = 920020;
    public final static int MSG_SERIALIZED_EPUB_PACK_FIRSTCHAP_FINISH = 920001;
    public final static int MSG_SERIALIZED_EPUB_ONLINE_CHAP_LIST_ERROR = 920002;
    public final static int MSG_SERIALIZED_EPUB_READER_PACK_DOWNLOAD = 920003;
    public final static int MSG_SERIALIZED_EPUB_CANCEL_FONT_TASK = 920004;
    public final static int MSG_SERIALIZED_EPUB_CHAPFEE_FEETASK_FAIL = 920005;
    /**
     * 1141 leaves the 920000 band its neighbours use; it is exactly 1000 above
     * MSG_ONLINE_CHAP_LIST_PARSE_FINISH (141), so the two parse-finish codes never match each
     * other.
     */
    public final static int MSG_SERIALIZED_EPUB_CHAP_LIST_PARSE_FINISH = 1141;
    public final static int MSG_ADD_BOOKSHELF_SUCCESS = 920006;
    public final static int MSG_ADD_BOOKSHELF_FAIL = 920007;
    public final static int MSG_CHECK_FLOAT_VIEW = 920010;
    /**
     * The scroll idle and scrolling codes are adjacent values, 920011 and 920012.
     */
    public final static int MSG_ON_SCROLL_IDLE = 920011;
    public final static int MSG_ON_SCROLL_ING = 920012;
    public final static int MSG_CHECK_DIALOG = 920013;
    public final static int MSG_PUBLISH_DANMU_SUCCESS = 920014;
    public final static int MSG_UPDATE_DANMU_COUNT = 920015;
    public final static int MSG_CLOUD_BUY_BOOK = 920016;
    public final static int MSG_READ_BOOK_DELETE = 920017;
    public final static int MSG_CHAP_PACK_DOWNLOAD_FROM_PURCHASED = 920018;
    public final static int MSG_READ_DOWNLOAD_WHOLE_BOOK = 920019;

    /**
     * These notebook download codes live in the 920000 band, while the notebook open, edit and
     * page codes use 110000 and up, so the two notebook groups cannot be found by one range check.
     */
    public final static int MSG_NOTEBOOK_DOWNLOAD_RECV = 920021;
    public final static int MSG_NOTEBOOK_DOWNLOAD_FINISH = 920022;
    public final static int MSG_NOTEBOOK_DOWNLOAD_ERROR = 920023;
    public final static int MSG_NOTEBOOK_DOWNLOAD_STATUS = 920024;
    public final static int MSG_NOTEBOOK_ADD_BOOKSHELF_SUCCESS = 920025;
    public final static int MSG_NOTEBOOK_DOWNLOAD_TIP = 920026;
    /**
     * The danmu state codes 920027–920030 come as gone/visible and pause/resume pairs, followed by
     * the guide-closing code at 920031.
     */
    public final static int MSG_GONE_DANMU = 920027;
    public final static int MSG_VISIBLE_DANMU = 920028;
    public final static int MSG_PAUSE_DANMU = 920029;
    public final static int MSG_RESUME_DANMU = 920030;
    public final static int MSG_CLOSE_DANMU_GUIDE = 920031;

    /**
     * 920032 and 920033 form a true/false pair; the new-user pair below uses 9210001 and 9210002,
     * seven-digit values outside the 920000 band despite their similar digits.
     */
    public final static int MSG_RETURN_USER_IS_TRUE = 920032;
    public final static int MSG_RETURN_USER_IS_FALSE = 920033;
    /**
     * 是新用户
     */
    public final static int MSG_NEW_USER_IS_TRUE = 9210001;
    /**
     * 不是新用户
     */
    public final static int MSG_NEW_USER_IS_FALSE = 9210002;
    /**
     * 跳转到书城首页
     */
    public final static int MSG_JUMP_TO_BOOKSTORE_INDEX = 910041;
    /**
     * 跳转到我的页面顶部
     */
    public final static int MSG_JUMP_TO_MINE_TOP = 920040;
    /**
     * 插件安装失败
     */
    public final static int MSG_PLUGIN_INSTALLFAILED = 920043;

    /**
     * 投放渠道充值成功
     */
    public final static int MSG_TOU_FANG_CHANNEL_RECHARGE_SUCCESS = 920042;

    /**
     * 未读消息红点更改
     */
    public final static int MSG_MESSAGE_RED_POINT_CHANGE = 910031;
    /**
     * 书架底部导航
     */
    public final static int MSG_BOOKSHELF_NAVI_BOTTOM = 910033;
    /**
     * 阅读器界面 换肤 广播
     */
    public final static int MSG_CHANGE_THEME = 910035;
    /**
     * 我的页面 清除缓存 成功
     */
    public final static int MSG_SETTING_CLEAN_CACHE_SUCCESS = 900;
    /**
     * 插件划线跳转到目录
     */
    public final static int MSG_PLUGIN_HLINE_TO_INDEX = 10001;
    /**
     * 关闭Office插件
     */
    public final static int MSG_PLUGIN_OFFICE_CLOSE = 10010;

    /**
     * The 10000–10005 and 10010 codes are declared in three places: the plugin codes 10001 and
     * 10010 above, these four, and MSG_READ_HLINE_TO_INDEX at 10002 near the end.
     */
    public final static int MSG_REFRESH_OFFICE_STATUS = 10000;
    public final static int MSG_SHOW_CITY_WINDOW = 10003;
    public final static int MSG_DISMISS_CITY_WINDOW = 10004;
    public final static int MSG_SELECT_BOOK_GET_DATA = 10005;

    //无书，引导添加书籍广播
    public final static int MSG_BOOKSHELF_NONE_BOOK = 910032;
    /**
     * 207 and the Wi-Fi codes 213 and 214 below fill gaps in the 200–214 bookshelf band, whose
     * other members are declared much further down.
     */
    public final static int MSG_BOOKSHELF_MOVE_CLASS_FINISH = 207; // 移动分类

    //导入图书完毕
    public final static int MSG_BOOKSHELF_WIFI_TRANSFER_FINISH = 213;
    //隐藏导入图书进度条
    public final static int MSG_WIFI_HIDE_SEND_BAR = 214;

    /**
     * The TWS group takes 920034–920039 in declaration order, unlike most of the 920000 band.
     */
    public final static int MSG_TWS_SERIALIZED_EPUB_CHAP_LIST_PARSE_FINISH = 920034;  // 章节信息
    public final static int MSG_TWS_CHAPTER_DOWNLOAD_FAILED = 920035;    // 下载失败
    public final static int MSG_TWS_CHAPTER_IS_EXIST = 920036;           // 是否存在
    public final static int MSG_TWS_CHAPTER_FINISH_DRM_SYNC = 920037;    // DRM同步完成
    public final static int MSG_TWS_CHAPTER_REFRESH_SUCCESS = 920038;    // 刷新加载成功
    public final static int MSG_TWS_GOTO_CHAPTER = 920039;               // 跳转章节

    // 首页推荐引导
    public final static int MSG_HEAD_RECOMMEND_GUIDE = 70100;

    public final static int MSG_CLOUD_DELETE_BOOK_SUCCESS = 70000;

    public static final int MSG_NOTIFIY_LOGIN_FINISH = 1000000;
    /**
     * 8800000 stands alone, as does 8000001 for the VIP channel refresh; neither shares a band
     * with other codes.
     */
    public static final int MSG_TTS_PLUG_NET_REFRESH = 8800000;
    /**
     * 120000 lies above the notebook codes (110000–110205) and below the notification float-view
     * codes at 130001 and 130002.
     */
    public static final int MSG_TIME_OUT_LOAD_BACKGROUND = 120000;
    /**
     * The only non-broadcast String in the class: it cannot be used where an int code is expected
     * and is compared by string content rather than by number.
     */
    public static final String MSG_READ_THEME_CHANGE = "msg_read_theme_change";
    /**
     * 1800000 is distinct from the dialog-style codes at 3100–3104, so a receiver handling those
     * does not see this one.
     */
    public final static int MSG_COMMON_DIALOG_SHOW = 1800000;

    // 刷新VIP频道
    public final static int MSG_VIP_REFRESH_CHANNEL = 8000001;

    // 书架界面云书架相关逻辑参数
    public final static int MSG_BOOKSHEL_ANIM = 1111115; // 动画
    /**
     * 1111113 and 1111115 leave 1111114 unassigned between them.
     */
    public final static int MSG_SOFT_UPDATE_HAVE = 1111113; // 有升级

    //阅读时长
    public final static int MSG_READ_AWARD_REACH_UPPER_LIMIT = 12362;
    /**
     * The read-award codes run 12360–12362, but the upper-limit code (12362) is declared before
     * the other two.
     */
    public final static int MSG_UPDATE_READ_AWARD_PROGRESS = 12360;
    public final static int MSG_READ_AWARD_CHANGE_PAGE = 12361;

    /**
     * 258102 is declared before 258101; the two preference codes are adjacent values.
     */
    public final static int MSG_REFRESH_NEW_USER_PREFERENCE_VIEW = 258102; //偏好设置刷新ui
    public final static int MSG_SHOW_NEW_USER_PREFERENCE_FLOAT_VIEW = 258101; //显示偏好设置入口

    // 通知悬浮框
    public final static int MSG_SHOW_NOTIFICATION_FLOAT_VIEW = 130001;
    public final static int MSG_HIDE_NOTIFICATION_FLOAT_VIEW = 130002;

    // 网络切换
    public final static int MSG_NETWORK_CHANGED = 910026;
    //关闭悬浮框
    public final static int MSG_CLOSE_TXT_NAVIGATIONBAR = 920008;
    /**
     * 920009 and 920041 both concern closing fullscreen state but lie far apart in value, so a
     * receiver handling both needs two separate cases.
     */
    public final static int MSG_CLOSE_NOT_FULLSCREEN = 920009;
    public final static int MSG_CLOSE_NOT_FULLSCREEN_READ_TASK = 920041; //判断关闭阅读器的任务
    /**
     * 920045 is assigned while 920044 is not, so this code is not adjacent to any other code in
     * the band.
     */
    public final static int MSG_CARTOON_OPEN_FAIL_TIP = 920045; //漫画打开失败提示

    /**
     * The codes from here to 910044 interleave with the cartoon codes at 910003–910025 declared
     * below; every value from 910003 to 910044 is assigned somewhere in this class, so a new code
     * cannot go inside that run.
     */
    public final static int MSG_CLOSETOP = 910027;
    public final static int MSG_GOTO_NIGHT = 910029;
    public final static int MSG_PRESS_NVI_AGAIN = 910030;
    public final static int MSG_DISMISS_GUIDE_READ_SETTING = 910034;
    public final static int MSG_RECOVER_DATA_FINISH = 910037;
    public final static int MSG_LIVE_SHOWPHOTO = 910040;
    public final static int MSG_CAN_FINIS_FEE = 910042;
    public final static int MSG_GET_CHANNEL_SUCCESS = 910043;
    public final static int MSG_GET_CHANNEL_FAIL = 910044;

    /**
     * 208 is declared before the 200–204 bookshelf codes that follow; 205 and 206 are not assigned
     * anywhere here.
     */
    public static final int MSG_BOOKSHELF_LOAD = 208;
    //书架类型滚动
    public static final int MSG_BOOKSHELF_TYPE_SCROLL = 200;
    //删除所有动画开始
    public static final int MSG_BOOKSHELF_DELETEALL_BOOK_START = 201;
    //删除所有动画结束
    public static final int MSG_BOOKSHELF_DELETEALL_BOOK_OVER = 202;
    //打开书籍
    public static final int MSG_BOOKSHELF_OPEN_BOOK = 203;
    //删除单本书
    public static final int MSG_BOOKSHELF_DELETE_BOOK_ITME = 204;
    //搜索按钮进入
    public static final int SEARCH_BUTTON_IN = 209;

    public static final int SEARCH_TITLE_MOVE_UP = 210;
    //搜索标题下移
    public static final int SEARCH_TITLE_MOVE_DOWN = 211;
    //书架消息
    public static final int MSG_BOOKSHELF_MSG = 212;
    //刷新用户头像
    public static final int MSG_BOOKSHELF_REFRESH_USER_AVATAR = 220;

    // 漫画
    public final static int MSG_READ_CARTOON_DOWNLOAD_PAINT_FINISH = 910003;
    /**
     * The cartoon paint download codes list finish, error, receive, status and status-ready at
     * 910003–910007, while the EBK3 group at 120–124 starts with error.
     */
    public final static int MSG_READ_CARTOON_DOWNLOAD_PAINT_ERROR = 910004;
    public final static int MSG_READ_CARTOON_DOWNLOAD_PAINT_RECV = 910005;
    public final static int MSG_READ_CARTOON_DOWNLOAD_PAINT_STATUS = 910006;
    public final static int MSG_READ_CARTOON_DOWNLOAD_PAINT_STATUS_READY = 910007;
    public final static int MSG_READ_CARTOON_PAINTLIST_SUCCESS = 910008;
    public final static int MSG_READ_CARTOON_PAINTLIST_ERROR = 910009;
    public final static int MSG_READ_CARTOON_PAINTLIST_START = 910010;
    public final static int MSG_READ_CARTOON_PAINTLIST_UPDATE = 910011;
    public final static int MSG_READ_CARTOON_RECEIVE_HEADER = 910012;
    public final static int MSG_READ_CARTOON_TOKEN_INVALID = 910013;
    public final static int MSG_READ_CARTOON_TOKEN_DOWNLOAD_FINISH = 910014;
    public final static int MSG_CARTOON_PAGE_SUCCESS = 910015;
    public final static int MSG_CARTOON_PAGE_FAIL = 910016;
    public final static int MSG_READ_CARTOON_DOWNLOAD_HEAD_FINISH = 910017;
    public final static int MSG_READ_CARTOON_DOWNLOAD_HEAD_FAIL = 910018;
    /**
     * 910025 is declared here although 910019–910024 follow it, and the click codes below are also
     * out of order (910021, 910024, 910022, 910023).
     */
    public final static int MSG_READ_CARTOON_NET_LOAD_STAUTS = 910025;

    public final static int MSG_READ_CARTOON_LAST_PAINTS = 910019;
    public final static int MSG_READ_CARTOON_FRIST_PAINTS = 910020;
    /**
     * 点击漫画阅读界面
     */
    public final static int MSG_READ_CARTOON_CLICK = 910021;
    /**
     * 下一张
     */
    public final static int MSG_READ_CARTOON_CLICK_TO_NEXT_PAGE = 910024;
    /**
     * 上一张
     */
    public final static int MSG_READ_CARTOON_CLICK_TO_PRE_PAGE = 910022;
    /**
     * 打开或者关闭菜单
     */
    public final static int MSG_READ_CARTOON_CLICK_OPEN_MENU = 910023;

    /**
     * 文件下载状态
     */
    public final static int MSG_FILE_DOWNLOAD_STATUS = 99999;
    /**
     * 910038 is declared among the 9999x file codes but belongs to the 910000 band by value.
     */
    public final static int MSG_CANT_REFRSHPAGE = 910038;
    /**
     * 安装离线tts插件
     */
    public final static int MSG_FILE_DOWNLOAD_INSTALL_TTS = 99997;
    /**
     * 安装离线PDF插件
     */
    public final static int MSG_FILE_DOWNLOAD_INSTALL_PDF = 99998;
    /*
     *  下载章节
     *
     */
    public final static int MSG_DOWNLOAD_CHAP_SUCCESS = 90074;
    /**
     * 910036 belongs to the 910000 band, while MSG_DOWNLOAD_CHAP_SUCCESS above is 90074, one past
     * the last low JNI code, MSG_JNI_TEMP_CHAP_LOAD at 90073.
     */
    public final static int MSG_DOWNLOAD_NET_ERROR = 910036;
    /**
     * 91073 and 91074 are five-digit values near 90074, not members of the six-digit 910000 band.
     */
    public final static int MSG_BACKGROUND_DOWNLOAD_FINISH = 91073;
    public final static int MSG_BACK_TO_READ = 91074;
    /*
     *  偏好
     *
     */
    public final static int MSG_PREFERENCE_CHANGE = 910039;


    /*
     * jni消息
     */
    public final static int MSG_JNI_START = 90000;  // 开始解析某本图形类书籍

    /**
     * The JNI codes form a band from 90000 to 90073, plus the page-change and TTS gesture codes at
     * 90100–90104 near the end; 90068 is the only value inside 90000–90073 left unassigned.
     */
    public final static int MSG_JNI_SURFACE_READY = 90001;  // jni解析动画初始化完成

    public final static int MSG_JNI_BOOK_OPEN_START = 90002;  // 图形类开始解析

    public final static int MSG_JNI_BOOK_OPEN_FAIL = 90003;  // 图形类图书解析失败

    /**
     * The JNI open codes mirror the book-open codes at 400–403 but put fail (90003) before success
     * (90004), whereas 401 is success and 402 fail, so no single offset maps one set onto the
     * other.
     */
    public final static int MSG_JNI_BOOK_OPEN_SUCESS = 90004;

    public final static int MSG_JNI_BOOK_OPEN_NOTSUPPORT = 90005;

    public final static int MSG_JNI_PAGE_TURN_ALREADY_FIRST_PAGE = 90006; // 已到第一页

    public final static int MSG_JNI_PAGE_TURN_ALREADY_LAST_PAGE = 90007;

    /**
     * The online last-page case has its own value next to the first-page and last-page codes, so a
     * receiver can treat the end of a streamed book apart from the end of a local one.
     */
    public final static int MSG_JNI_PAGE_TURN_ALREADY_LAST_PAGE_ONLINE = 90008; // 流书,已到最后页

    /**
     * The menu codes 90012–90015 cover read, scroll, autoscroll and select; the TTS menu code sits
     * apart at 90049.
     */
    public final static int MSG_JNI_SHOW_MENU_READ = 90012;

    public final static int MSG_JNI_SHOW_MENU_SCROLL = 90013;

    public final static int MSG_JNI_SHOW_MENU_AUTOSCROLL = 90014;

    public final static int MSG_JNI_SHOW_MENU_SELECT = 90015;

    /**
     * 90016 is declared ahead of 90009–90011, so declaration order here is not numeric order.
     */
    public final static int MSG_JNI_NEED_DOWN_CHAPLIST = 90016;  // 需要下载章节列表

    /**
     * Chapter download requests come in three variants with separate values: plain (90009), scroll
     * mode (90010) and TTS (90050).
     */
    public static final int MSG_JNI_NEED_DOWN_CHAP = 90009;

    public final static int MSG_JNI_NEED_DOWN_CHAP_SCROLL = 90010;  // 阅读滚屏模式下缓存

    public static final int MSG_JNI_PARSE_CHAP_ERROR = 90011;

    /**
     * 90017–90020 start, stop and change the speed of autoscroll, while 90021 and 90022 are
     * separate need-to-start and need-to-stop codes; each is matched only by its own value.
     */
    public final static int MSG_JNI_AUTOSCROLL_START = 90017;

    public final static int MSG_JNI_AUTOSCROLL_STOP = 90018;

    public final static int MSG_JNI_AUTOSCROLL_SPEED_UP = 90019;

    public final static int MSG_JNI_AUTOSCROLL_SPEED_DOWN = 90020;

    public final static int MSG_JNI_NEED_START_AUTOSCROLL = 90021;

    public final static int MSG_JNI_NEED_STOP_AUTOSCROLL = 90022;

    public final static int MSG_JNI_HIGHLIGHT_CLICK = 90023;

    public final static int MSG_JNI_HIGHLIGHT_NOTE_CLICK = 90024;

    public final static int MSG_JNI_NOTE_CLICK = 90025;

    public final static int MSG_JNI_LINK_CLICK = 90026;

    public static final int MSG_JNI_INNER_LINK_CLICK = 90027;//点击内链

    public final static int MSG_JNI_AUDIO_CLICK = 90028;

    public final static int MSG_JNI_VIDEO_CLICK = 90029;

    public final static int MSG_JNI_IMAGE_CLICK = 90030;   //单击图片

    public final static int MSG_JNI_IMAGE_TWO_PRESS = 90031;

    public final static int MSG_JNI_IMAGE_LONG_PRESS = 90032;

    /**
     * Page division reports start, change and end on consecutive values 90033–90035.
     */
    public final static int MSG_JNI_DIVIDE_PAGE_START = 90033;    // 自动分页

    public final static int MSG_JNI_DIVIDE_PAGE_CHANGE = 90034;

    public final static int MSG_JNI_DIVIDE_PAGE_END = 90035;

    public final static int MSG_JNI_CLICK_ACTION_RECT = 90036;   // 点击翻页

    public final static int MSG_JNI_NAVIGACION_SUCCESS = 90037;

    public final static int MSG_JNI_HIGHLIGHT_NOT_SUPPORT = 90038;
    public final static int MSG_JNI_TRY_DOWNLOAD_CACHE = 90039;

    /**
     * STOPED (90041), STOP (90042) and CANCEL (90047) are three distinct TTS values; a case for
     * one does not match the others.
     */
    public final static int MSG_JNI_TTS_STARTED = 90040;

    public final static int MSG_JNI_TTS_STOPED = 90041;

    public final static int MSG_JNI_TTS_STOP = 90042;

    public final static int MSG_JNI_TTS_PREV = 90043;

    public final static int MSG_JNI_TTS_NEXT = 90044;

    public final static int MSG_JNI_TTS_PAUSE = 90045;

    public final static int MSG_JNI_TTS_RESUME = 90046;

    public final static int MSG_JNI_TTS_CANCEL = 90047;

    public final static int MSG_JNI_TTS_GOTO = 90048;

    public final static int MSG_JNI_SHOW_MENU_TTS = 90049;

    public final static int MSG_JNI_NEED_DOWN_CHAP_TTS = 90050;

    public final static int MSG_JNI_COMIC_CLICK = 90051;

    public final static int MSG_JNI_GALLERY_CLICK = 90052;

    public final static int MSG_JNI_GALLERY_SCROLL = 90053;

    public final static int MSG_JNI_GALLERY_TWO_PRESS = 90054; // gallery 双指按压

    public final static int MSG_JNI_RECOMMEND_CHAP_LOAD = 90055;

    /**
     * The DRM codes 90056–90058 share no values with the book-open failure codes 405 and 406 for
     * invalid token and timestamp.
     */
    public final static int MSG_JNI_NEED_DOWN_DRM_TOKEN = 90056;

    public final static int MSG_JNI_NEED_DOWN_DRM_TIMESTAMP = 90057;

    public final static int MSG_JNI_DRM_TOKEN_EXPIRE = 90058;

    /**
     * The horizontal scroll codes come as a pair, 90059 for scrolling and 90060 for its end.
     */
    public final static int MSG_JNI_BOOKVIEW_HSCROLL = 90059;

    public final static int MSG_JNI_BOOKVIEW_HSCROLL_END = 90060;

    public final static int MSG_JNI_BOOKPARSE_ERROR = 90061;

    public final static int MSG_JNI_BOOK_RES_SHARE_PROPERTY = 90062;   // share resource

    public final static int MSG_JNI_NEED_DOWN_BOOK = 90063;    // need download book

    /**
     * MESSAGE_HTML_CODE_CLICK lacks the MSG_JNI prefix but takes 90064 inside the JNI band.
     */
    public final static int MESSAGE_HTML_CODE_CLICK = 90064;   // 摘要页面代码块点击事件

    /**
     * 910028 is declared between JNI codes but belongs to the 910000 band by value.
     */
    public final static int MSG_JS_SHOWPHOTO = 910028;

    public final static int MSG_JNI_CHAP_PATCH_ITEM_SHOW = 90065;

    public final static int MSG_JNI_INFOMATION_IDEA_CLICK = 90066;  // 点击想法

    public final static int MSG_JNI_NEED_DOWN_PUBLIC_RES = 90067; // 通用资源下载

    /**
     * The FEE codes 90069–90072 use the JNI band despite their prefix, starting one past the
     * unassigned 90068.
     */
    public final static int MSG_FEE_TTS_REACH_HTML = 90069;

    public final static int MSG_FEE_AUTO_READ_REACH_HTML = 90070;

    public final static int MSG_FEE_DATA_SUCC = 90071;

    public final static int MSG_FEE_DATA_ERROR = 90072;

    public final static int MSG_JNI_TEMP_CHAP_LOAD = 90073;

    /**
     * 1694001–1694006 form one run declared in numeric order.
     */
    public static final int MSG_REPORT_STATIC_USER_SETTING = 1694001;  // 上报用户设置统计
    public static final int MSG_SHOW_CHAP_LIST = 1694002;
    public static final int MSG_ADD_SHELF = 1694003;
    public static final int MSG_IS_SHOW_ADD_SHELF = 1694004;
    public static final int MSG_FINISH_READ = 1694005;
    public static final int MSG_SET_FLOAT_MESSAGE_VIEW = 1694006;
    /**
     * 10002 is declared here, far from 10000, 10001 and 10003–10005 above.
     */
    public static final int MSG_READ_HLINE_TO_INDEX = 10002;  // 划线点击跳转到目录
    /**
     * 3004–3006 continue the 3001–3003 cloud and recommend codes declared earlier.
     */
    public final static int MSG_PUSH_ADDBOOK = 3004;   // 添加图书至书架
    public final static int MSG_PUSH_ADDBOOK_START = 3005; // 开始添加图书到书架
    public final static int MSG_PUSH_GETBOOK = 3006;  // 获取图书

    /**
     * 10110–10112 sit just above the picture share and save codes at 10101 and 10102.
     */
    public static final int MSG_SENDBOOK_ADD_BOOK = 10110;
    public static final int MSG_BOOKSHELF_ADD_BOOK = 10111;
    //添加到个人书架
    public static final int MSG_UNION_CLOUD_BOOK = 10112;

    // 笔记本
    public final static int MSG_NOTEBOOK_OPEN_START = 110000;
    /**
     * The notebook codes run 110000–110021, then jump to 110200–110205 for the extracted-page and
     * folder codes, leaving 110022–110199 unassigned.
     */
    public final static int MSG_NOTEBOOK_OPEN_SUCCESS = 110001;
    public final static int MSG_NOTEBOOK_OPEN_FAIL = 110002;
    public final static int MSG_NOTEBOOK_CREATE_SUCCESS = 110003;
    public final static int MSG_NOTEBOOK_CREATE_FAIL = 110004;
    public final static int MSG_NOTEBOOK_UPDATE_THEME_SUCCESS = 110005;
    public final static int MSG_NOTEBOOK_TO_PRE_PAGE = 110006;
    public final static int MSG_NOTEBOOK_TO_NEXT_PAGE = 110007;
    public final static int MSG_NOTEBOOK_APPLY_THEME = 110008;
    public final static int MSG_NOTEBOOK_REFRESH_THEME_LIST = 110009;
    public final static int MSG_NOTEBOOK_PAGE_PARSE_FAIL = 110010;
    public final static int MSG_NOTEBOOK_CLEAR_SCREEN_AREA = 110011;
    public final static int MSG_NOTEBOOK_DELETE_SCREEN_AREA = 110012;
    public final static int MSG_NOTEBOOK_DRAW_SCREEN_AREA = 110013;
    public final static int MSG_NOTEBOOK_INSERT_PAGE_SUCC = 110014;
    public final static int MSG_NOTEBOOK_DELETE_PAGE_SUCC = 110015;
    public final static int MSG_NOTEBOOK_UPDATE_PAGE_NUM = 110016;
    public final static int MSG_NOTEBOOK_RENAME_SUCC = 110017;
    public final static int MSG_NOTEBOOK_RENAME_FAIL = 110018;
    public final static int MSG_NOTEBOOK_SHOW_TOAST = 110019;
    public final static int MSG_NOTEBOOK_SHOW_PAGE_THUMB = 110020;
    public final static int MSG_NOTEBOOK_ACTIONBAR_ENABLE = 110021;
    public final static int MSG_NOTEBOOK_EXTRACTED_NOTE_PAGE_LIST_SUCCESS = 110200;
    public final static int MSG_NOTEBOOK_EXTRACTED_NOTE_PAGE_LIST_FAIL = 110201;
    public final static int MSG_NOTEBOOK_EXTRACTED_NOTE_PAGE_BITMAP_SUCCESS = 110202;
    public final static int MSG_NOTEBOOK_EXTRACTED_NOTE_PAGE_BITMAP_FAIL = 110203;
    public final static int MSG_NOTEBOOK_DELETE_FOLDER_START = 110204;
    public final static int MSG_NOTEBOOK_DELETE_FOLDER_OVER = 110205;

    /* TTS相关消息 */
    public final static int MSG_JNI_FINISH_CHANGE_PAGE = 90100;
    /**
     * 90101 is not assigned, so the TTS gesture codes start at 90102 after the page-change code at
     * 90100.
     */
    public final static int MSG_JNI_TTS_DOUBLE_TAP = 90102;
    public final static int MSG_JNI_TTS_LONG_PRESS_DOWN = 90103;
    public final static int MSG_JNI_TTS_LONG_PRESS_UP = 90104;

}
