/*
 * Strings marks a fetched or cached body; Error means there is none.
 */
package http;

/**
 * 请求结果类型
 */
public enum ResultType {
    Strings,
    Error
}
