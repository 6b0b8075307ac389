/*
 * Per-caller settings for writing and uploading analytics logs, filled in through the nested
 * Builder, which copies its fields into a fresh UploadConfig on each build call. EventWriter reads
 * logPath to pick the log and backup file names, cacheSize as its batch threshold, and
 * atOnceReport to request an upload after each write. The other settings are carried along for
 * code that reads them through the getters.
 */
package analytics;

import java.io.Serializable;

/**
 * 事件管理器配置类
 */
public class UploadConfig  implements Serializable{


    /**
     * 内部日志接入适配器面向对象类型
     */
    public static final int DATA_TYPE_2 = 2;
    /**
     * 内部日志接入适配器面向用户类型（用户品牌分析）
     */
    public static final int DATA_TYPE_3 = 3;
    /**
     * 内部日志接入适配器面向业务类型（业务结构分析）
     */
    public static final int DATA_TYPE_4 = 4;
    /**
     * 内部日志接入适配器面向数组类型（运营行为分析）
     */
    public static final int DATA_TYPE_5 = 5;
    /**
     * 内部日志接入适配器面向国际化产品分析类型（国际化产品分析）
     */
    public static final int DATA_TYPE_6 = 6;
    /**
     * 内部日志接入适配器面向国际化用户品牌分析类型（国际化用户品牌分析）
     */
    public static final int DATA_TYPE_7 = 7;
    /**
     * 内部日志接入适配器面向国际化业务结构分析类型（国际化业务结构分析）
     */
    public static final int DATA_TYPE_8 = 8;
    /**
     * 内部日志接入适配器面向国际化运营行为分析类型（国际化运营行为分析）
     */
    public static final int DATA_TYPE_9 = 9;

    /**
     * The SCENE_TYPE values are compared by DelimitedEvent against its own scene field, not
     * against this class's scene.
     */
    public static final String BOOK_STORE_SCENE = "SHOW_BOOK_STORE";
    public static final int SCENE_TYPE_2 = 2;// 活动
    public static final int SCENE_TYPE_3 = 3;// 推广
    public static final int SCENE_TYPE_5 = 5;// 用户品牌分析

    public String logAdapter;            // 日志接入适配器配置文件
    /**
     * Null or empty sends EventWriter to the default EventTracker.eventDir, which is also the only
     * case where a header line is written.
     */
    public String logPath;                    // 日志写入路径
    public int scene;                // 业务功能场景
    public long delayTime;        // 数据发送延时时间，单位（ms）

    /**
     * 具体数据格式类型, 取值 DATA_TYPE_5 等
     */
    public int dataType;    // 面向用户类型
    /**
     * Stays 0 unless set through the Builder; EventWriter then writes on every event, because its
     * check is queue size >= cacheSize.
     */
    public int cacheSize;    // 触发文件写入数据最小量(条)
    /**
     * Stored as a long even though Builder.setMinFileSize takes an int, which widens on
     * assignment.
     */
    public long minFileSize;        // 最小文件大小（允许发送时文件，单位：Kb）
    public String topic;                // 发送地址
    public UploadListener uploadListener;    // 不为空时设置单独的结果返回回调

    /**
     * Held by reference: build hands the same object to the config rather than copying it.
     */
    public Object paramData;                //增加设置经过筛选的参数数据,不为空时使用它去做签名

    /**
     * Defaults to false when the object is created directly, but to true when it is made through
     * the Builder.
     */
    public boolean runOnAppStart;    // true 只在程序启动时运行，否则在旧配置上做merge和计算

    /**
     * When true, EventWriter calls EventTracker.scheduleUpload after each batch it writes with
     * this config.
     */
    public boolean atOnceReport;            // 当本次写入事件成功时尝试立即上报缓存日志。

    /**
     * 是否排队运行单独的配置, 即在多个线程往同一个日志路径写日志时, 因为时序问题这个只能去单独排队执行
     */
    public boolean queueCustomConfig;


    /**
     * 日志路径.
     * @return
     */
    public String getLogPath() {
        return logPath;
    }
    /**
     * 适配器类型或配置文件.
     * @return
     */
    public String getLogAdapter() {
        return logAdapter;
    }
    /**
     * 延迟时长, 时延已启动任务， 如果不用立即上传耗电有推送队列， 则可使用时延触发上传.
     * @return
     */
    public long getDelayTime() {
        return delayTime;
    }
    /**
     * 应用场景， 告诉日志管理服务您是那个应用来了服务，具体应该以日志规范为准
     * @return
     */
    public int getScene() {
        return scene;
    }
    /**
     * 触发文件写入的缓存条数.
     * @return
     */
    public int getCacheSize() {
        return cacheSize;
    }
    public int getDataType() {
        return dataType;
    }
    public long getMinFileSize() {
        return minFileSize;
    }
    /**
     * 上传:token
     * @return
     */
    public String getTopic() {
        return topic;
    }
    /**
     * 上传结果监听回调.
     * @return
     */
    public UploadListener getUploadListener() {
        return uploadListener;
    }
    /**
     * 自定义上传信息.
     * @return
     */
    public Object getParamData() {
        return paramData;
    }
    /**
     * 是否在应用启动时执行，否则时每一次调用日志接口都执行, 一般用于动态增加日志配置时
     * @return
     */
    public boolean isRunOnAppStart() {
        return runOnAppStart;
    }
    /**
     * 请参考Builder.atOnceReport 的解释.
     * @return
     */
    public boolean isAtOnceReport() {
        return atOnceReport;
    }

    public boolean isQueueCustomConfig() {
        return queueCustomConfig;
    }

    /**
     * Mutable builder whose public fields can also be assigned directly. build reads them at call
     * time, so later changes to the builder never affect configs already built.
     */
    public static class Builder implements Serializable {
        public String logAdapter;            // 日志接入适配器配置文件
        public String logPath;                    // 日志写入路径
        public long delayTime;        // 数据发送延时时间，单位（ms）
        public int scene;                // 业务功能场景
        public int dataType;    //目标上传保存类型 DATA_TYPE_5 保存的数据就会是面向用户类型的数据
        public int cacheSize;    // 触发文件写入数据最小量(条) 数据在写入cacheSize条时才写入文件，否则放缓存(自定义上传日志时才生效)
        public long minFileSize;        // 最小文件大小（允许发送时文件，单位：Kb）
        public String topic;                // 发送地址
        public UploadListener uploadListener;    // 不为空时设置单独的结果返回回调

        public Object paramData;                //增加设置经过筛选的参数数据,不为空时使用它去做签名

        public boolean atOnceReport;            // 当本次写入事件成功时尝试立即上报缓存日志。
        /**
         * 排队执行自定义的配置.
         */
        public boolean queueCustomConfig;

        /**
         * The only Builder field with a non-default initial value, so build yields runOnAppStart
         * true unless setRunOnAppStart(false) is called.
         */
        public boolean runOnAppStart = true;    // true 只在程序启动时运行，否则在旧配置上做merge和计算

        /**
         * Copies all thirteen fields one by one; a field added to UploadConfig must be copied here
         * too, or built configs keep its default.
         */
        public UploadConfig build() {
            UploadConfig config = new UploadConfig();
            config.logAdapter = logAdapter;
            config.logPath = this.logPath;
            config.scene = this.scene;
            config.delayTime = delayTime;
            config.dataType = this.dataType;
            config.cacheSize = cacheSize;
            config.minFileSize = this.minFileSize;
            config.topic = this.topic;
            config.uploadListener = this.uploadListener;
            config.paramData = this.paramData;
            config.runOnAppStart = runOnAppStart;
            config.atOnceReport = atOnceReport;
            config.queueCustomConfig = queueCustomConfig;
            return config;
        }

        /**
         * Each setter returns this, so calls can be chained before build.
         */
        public Builder setRunOnAppStart(boolean runOnAppStart) {
            this.runOnAppStart = runOnAppStart;
            return this;
        }

        public Builder setAtOnceReport(boolean atOnceReport) {
            this.atOnceReport = atOnceReport;
            return this;
        }

        public Builder setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setDataType(int dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setDelayTime(long delayTime) {
            this.delayTime = delayTime;
            return this;
        }

        public Builder setLogAdapter(String logAdapter) {
            this.logAdapter = logAdapter;
            return this;
        }

        public Builder setLogPath(String logPath) {
            this.logPath = logPath;
            return this;
        }

        /**
         * Takes an int although the field is a long, so values above Integer.MAX_VALUE cannot be
         * passed here; assign the public field instead.
         */
        public Builder setMinFileSize(int minFileSize) {
            this.minFileSize = minFileSize;
            return this;
        }

        public Builder setParamData(Object paramData) {
            this.paramData = paramData;
            return this;
        }

        public Builder setQueueCustomConfig(boolean queueCustomConfig) {
            this.queueCustomConfig = queueCustomConfig;
            return this;
        }

        public Builder setScene(int scene) {
            this.scene = scene;
            return this;
        }

        public Builder setTopic(String topic) {
            this.topic = topic;
            return this;
        }

        public Builder setUploadListener(UploadListener uploadListener) {
            this.uploadListener = uploadListener;
            return this;
        }
    }

    public static void reserved(){
    }
    public String toString() {
        // Labels use m-prefixed names and the class name EventConfig, so the config lines logged
        // by EventWriter's flushToFile show these labels rather than the field names.
        return "EventConfig{" +
                "mLogAdapter='" + logAdapter + '\'' +
                ", mLogPath='" + logPath + '\'' +
                ", mScene=" + scene +
                ", mDelayTime=" + delayTime +
                ", mDataType=" + dataType +
                ", mCacheSize=" + cacheSize +
                ", mMinFileSize=" + minFileSize +
                ", mTopic='" + topic + '\'' +
                ", mUploadListener=" + uploadListener +
                ", mParamData=" + paramData +
                ", mRunOnAppStart=" + runOnAppStart +
                ", isAtOnceReportHttpAfterWriteFile=" + atOnceReport +
                ", isQueueCustomConfig=" + queueCustomConfig +
                '}';
    }
}
