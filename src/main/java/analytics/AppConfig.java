/*
 * Process-wide analytics settings and constants. The non-final static fields are mutable defaults
 * shared by every caller, while the final ones are fixed configuration keys, file extensions,
 * format versions and default values. EventWriter reads encryptEnabled, SESSION_ID_KEY and
 * LOG_FILE_EXTENSION from here, and CustomEvent reads SESSION_ID_KEY.
 */
package analytics;

@SuppressWarnings("unused")
public class AppConfig {
    /**
     * EventWriter checks this on every flush: when true, lines go straight to the file, and when
     * false they pass through XorOutputStream.
     */
    public static boolean encryptEnabled = false;//提交信息是否加密
    /**
     * 15 minutes; this field is mutable, DEFAULT_UPLOAD_INTERVAL is not.
     */
    public static long uploadInterval = AppConfig.DEFAULT_UPLOAD_INTERVAL; //默认夜间上传时长间隔
    public static long uploadLogInterval = 1 * 60 * 1000;//默认白天上传时长间隔
    /**
     * This initializer and the next three read constants declared further down, as uploadInterval
     * does. That works because static final fields with constant initializers are inlined at
     * compile time, so they hold 30, 307200, 100 and "-1" rather than 0 or null.
     */
    public static int reserveDays = AppConfig.DEFAULT_RESERVE_DAYS;//缓存保存天数，默认30
    public static long singleUploadSize = AppConfig.DEFAULT_SINGLE_UPLOAD_SIZE; //默认300KB
    public static int messageSize = AppConfig.DEFAULT_MESSAGE_SIZE;//默认构造的消息字段
    public static String allowNetworkType = AppConfig.NETWORK_TYPE_ANY;//允许上传的网络环境，默认全部网络允许
    public static boolean debugMode = false;//调试模式
    /**
     * Same 900000 ms value as DEFAULT_UPLOAD_INTERVAL, but kept as a separate mutable field.
     */
    public static long uploadTimerMillis = 900000;//默认定时上传间隔，15分钟
    public static long minUploadDelay = 60000;//场景配置自身延时的下限，1分钟
    public static long uploadDelay = 60000;//上传成功后续传下一批的延时，1分钟
    public static int uploadIntervalTime = 100;

    // 事件分析框架配置
    public static final String UPLOAD_URL_KEY = "uploadUrl";    // 日志上传的服务器地址（子路径）
    public final static String MESSAGE_SIZE_KEY = "messageSize";
    public static final String RESERVE_DAYS_KEY = "reserveDays";
    public static final String NETWORK_TYPE_KEY = "networkType";
    public static final String UPLOAD_TIME_KEY = "uploadTime";
    public static final String UPLOAD_LOG_INTERVAL_KEY = "uploadLogInterval";

    public static final String LOG_FILE_EXTENSION = ".sjbd";
    public static final String ENCRYPTED_FILE_EXTENSION = ".iz";//加密后的文件扩展名

    // 数据格式版本号
    public static final int DATA_VERSION = 20160624; //数据版本号
    public static final int FORMAT_VERSION = 1;//文件格式版本号

    // 日志信息 client data
    public static final String CLIENT_DATA_KEY = "clientData";//客户端采集点统计总信息
    public static final String SESSIONS_KEY = "sessions";//客户端采集点统计信息

    public static final String HEADER_KEY = "header";//客户端采集点header信息
    public static final String EVENT_INFO_KEY = "eventInfo";
    public static final String PAGE_INFO_KEY = "pageInfo";

    public static final String SESSION_ID_KEY = "session_id";//每次启动app之时的随机id
    public static final String CLIENT_DATA_SIGN_KEY = "clientdatasign";
    public static final String IMEI_KEY = "imei_key";//设备唯一id
    public static final String IMEI_COUNT_KEY = "imei_count_key";//发送次数

    public static final String SINGLE_UPLOAD_SIZE_KEY = "singleuploadsize";
    public static final long DEFAULT_SINGLE_UPLOAD_SIZE = 1024 * 300; //300KB
    public static final String UPLOAD_TIMER_MILLIS_KEY = "uploadtimermillis";
    public static final int DEFAULT_MESSAGE_SIZE = 100;
    public static final String RESERVE_DAYS_ALT_KEY = "reservedays";
    public static final int DEFAULT_RESERVE_DAYS = 30;//缓存保存天数，默认30
    public static final String ALLOW_NETWORK_TYPE_KEY = "allownetworktype";
    public static final String NETWORK_TYPE_ANY = "-1";//不受限制的网络类型
    public static final String UPLOAD_INTERVAL_TIME_KEY = "uploadintervaltime";
    public static final long DEFAULT_UPLOAD_INTERVAL = 60 * 1000 * 15;//默认15分钟

}
