/*
 * Extends OnHttpEventListener with typed success and failure callbacks and a hook that takes and
 * returns HttpResult<T>.
 */
package com.torbedor.network.net;

import com.torbedor.net.OnHttpEventListener;

import http.HttpResult;

public interface IHttpJsonEventListener<T extends Object> extends OnHttpEventListener {
	void onSuccess(HttpResult<T> httpResult);

	void onFail(int code, String message);

	HttpResult<T> onSuccessOnThread(HttpResult<T> httpResult);
}
