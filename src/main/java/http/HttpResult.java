package http;

/**
 * 接口返回结果
 */
public class HttpResult<T> {
}
