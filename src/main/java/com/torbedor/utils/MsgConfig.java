/*
 * Declares constants only, with no behaviour. They are string keys for JSON message nodes, integer
 * task IDs written in hex, and a separate value of 1000 named as an interval.
 */
package com.torbedor.utils;

/**
 * 消息同步控制位
 *
 */
public class MsgConfig {

    //Json格式节点
    public static final String MSG_JSON_VERSION = "version";
    public static final String MSG_JSON_TASK = "task";
    public static final String MSG_JSON_FLAG = "flag";
    public static final String MSG_JSON_PRETIME = "preTime";
    public static final String MSG_JSON_INTERVAL = "interval";
    public static final String MSG_JSON_DATA = "data";
    public static final String MSG_JSON_DATA_ROUTE = "route";
    public static final String MSG_JSON_TEST_CONFIG = "testConfig";
    public static final String MSG_JSON_EVENENDMAASWITH = "evenEndMaaSwith";
    public static final String MSG_JSON_THIRDAD_TIMEOUT = "thirdAdTimeOut";
    public static final String MSG_JSON_THIRDAD_SCHEDULE = "7.7thirdAdShowTime";
    public static final String MSG_JSON_THIRDAD_SWITCH = "thirdAdSwitch";
    public static final String MSG_JSON_MAA_SWITCH = "maaSwitch";
    public static final String MSG_JSON_TEST_CONFIG_TTS_BYTE = "byte";
    public static final String MSG_JSON_TEST_CONFIG_TTS_BAIDU = "baidu";
    public static final String MSG_JSON_TTS_SWTICH_IMD5 = "TTSSwtichIMD5";
    public static final String MSG_JSON_BKSH_HEAD_RECOMMEND = "shelfMsgSwitch";
    public static final String MSG_JSON_KILL_PROCESS_SWITCH = "killProcessSwitch";
    public static final String MSG_JSON_CALL_LIBRARY_RISK_SWITCH = "callLibraryRiskSwitch";

    //Task ID
    public static final int MSG_TASK_ID_INIT = 0X0000;
    /**
     * The IDs are hex literals: 0X000A is 10 and 0X000E is 14. Up to here they run one after
     * another from 0.
     */
    public static final int MSG_TASK_ID_APP_UPDATE = 0X0001;
    public static final int MSG_TASK_ID_SHELF_MSG = 0X0002;
    public static final int MSG_TASK_ID_SHELF_UPDATE = 0X0003;
    public static final int MSG_TASK_ID_APPSPLASH = 0X0004;
    public static final int MSG_TASK_ID_REDPOINT = 0X0005;
    public static final int MSG_TASK_ID_DATA_COLLECTION = 0X0006;
    public static final int MSG_TASK_ID_POPSHELF = 0X0007;
    public static final int MSG_TASK_ID_SLIDE = 0X0008;
    public static final int MSG_TASK_ID_THRIDPLATFORM = 0X0009;
    public static final int MSG_TASK_ID_SENDBOOK = 0X000A;
    public static final int MSG_TASK_ID_SHARE = 0X000B;
    public static final int MSG_TASK_ID_BOOKSHELF = 0X000C;
    public static final int MSG_TASK_ID_AUTO_APP = 0X000D;
    public static final int MSG_TASK_ID_BOOK_UPDATE = 0X000E;
    /**
     * 0X0011 is 17; no constant here takes 0x000F or 0x0010.
     */
    public static final int MSG_TASK_ID_PLUG_LIST = 0X0011;
    public static final int MSG_TASK_ID_DNS_CONFIG = 0X0012;
    /**
     * 0X03E7 is 999, far outside the run of small IDs, and it is declared before 0X0013 (19), so
     * the order in the source is not the order of the values.
     */
    public static final int MSG_TASK_ID_CONFIG = 0X03E7;
    public static final int MSG_TASK_ID_EXPERIENCE_CONFIG = 0X0013;
    public static final int MSG_TASK_ID_RECOMMEND_BOOK = 0X0014;    //书架推荐
    /**
     * A lowercase 0x prefix gives the same kind of literal; the value is 21, following 0X0014.
     */
    public static final int MSG_TASK_ID_DIGEST = 0x0015;
    /**
     * It sits with the task IDs but is named as an interval, not an ID; 1000 matches none of the
     * task numbers above.
     */
    public static final int INTERVALMILLIS = 1000;
}
