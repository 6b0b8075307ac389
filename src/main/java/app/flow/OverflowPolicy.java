package app.flow;

/**
 * 缓冲区满时的处理策略
 */
public enum OverflowPolicy {
    /** 抛错 */
    ERROR,
    /** 丢最老 */
    DROP_OLDEST,
    /** 丢最新 */
    DROP_LATEST
}
