/*
 * Caches user-visible strings for backup and restore, payment orders, chapter downloads, QR-code
 * and coupon handling, and bookshelf actions as static constants. Each is read once from
 * APP.getResources() when the class is first initialized, so the app-wide context from
 * ContextUtils must be available before any constant is touched, and later language or
 * configuration changes do not update them.
 */
package com.torbedor.base;

/**
 * Fields initialize in textual order at class load, once for all threads; if any lookup throws,
 * for instance because ContextUtils.getContext() returns null or a resource is missing, the whole
 * class fails to initialize and every later access throws NoClassDefFoundError. These are not
 * compile-time constants, so callers read them at run time rather than having them inlined.
 */
public class CoreResources {

    // 备份成功
    public final static String STR_BACKUP_SUCCESS = APP.getResources().getString(
            R.string.backup_success);
    //恢复成功
    public final static String STR_RESTORE_SUCCESS = APP.getResources().getString(
            R.string.restore_success);
    //备份失败
    public final static String STR_BACKUP_ERROR = APP.getResources().getString(
            R.string.backup_error);
    //恢复失败
    public final static String STR_RESTORE_ERROR = APP.getResources().getString(
            R.string.restore_error);
    //正在备份
    public final static String STR_WAITING_BACKUP = APP.getResources().getString(
            R.string.waiting_backup);
    //备份数据中
    public final static String STR_BACKUP_DATA = APP.getResources().getString(
            R.string.backup_data);
    //联网备份,提示
    public final static String STR_ONLINE_BACK_UP = APP.getResources().getString(
            R.string.online_back_up);
    //正在恢复
    public final static String STR_WAITING_RESTORE = APP.getResources().getString(
            R.string.waiting_restore);
    //联网恢复，提示
    public final static String STR_ONLINE_BACK_RESTORE = APP.getResources().getString(
            R.string.online_back_restore);
    //订单标题
    public final static String STR_ZHIFUBAO_SUBJECT = APP.getResources().getString(
            R.string.zhifubao_subject);
    //订单详细描述
    public final static String STR_ZHIFUBAO_BODY = APP.getResources().getString(
            R.string.zhifubao_body);
    //章节下载中
    public final static String STR_CHAP_DOWNLOADING = APP.getResources().getString(
            R.string.chap_download_ing);
    //当前无网络，请连接网络下载
    public final static String STR_TIP_NET_ERROR = APP.getResources().getString(
            R.string.tip_net_error);
    //章节下载费用相关信息
    public final static String STR_CHAP_DOWN_FEE_INFO = APP.getResources().getString(
            R.string.chap_download_fee_infor);
    //章节购买下载失败
    public final static String STR_CHAP_DOWN_BUY_FAIL = APP.getResources().getString(
            R.string.chap_download_buy_fail);
    //下载失败
    public final static String STR_DOWNLOAD_FAIL = APP.getResources().getString(
            R.string.download_fail);
    //二维码，正在打开
    public final static String STR_OPENING_TIP = APP.getResources().getString(R.string.opening_tip);

    // 扫码已经领取到优惠券
    public final static String STR_PACK_ACCEPT_SUCCESS = APP.getResources().getString(
            R.string.pack_accept_success);
    //正在处理、请稍候
    public final static String STR_DEALING_TIP = APP.getResources().getString(
            R.string.dealing_tip);
    //格式/链接错误或该优惠券忽略已领取完
    public final static String STR_SMS_LOGIN_FAIL = APP.getResources().getString(
            R.string.sms_login_fail);
    //二维码，Id mac验证成功！
    public final static String STR_SMS_LOGIN_SUCC = APP.getResources().getString(
            R.string.sms_login_succ);
    //已授权
    public final static String STR_AUTHORIZE_SUCESS = APP.getResources().getString(
            R.string.authorize_sucess);

    /** 添加到书架成功 */
    public final static String STR_ADD_BOOKSHELF_SUCC = APP.getResources().getString(
            R.string.add_bookshelf_succ);
}
