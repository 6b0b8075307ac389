/*
 * Holds the code, msg and body fastjson reads from a response, plus an untyped data field;
 * runOnMainThread posts to NetRequest's shared main-thread Handler.
 */
package app.net;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class NetResponse implements Serializable {

    public static final long serialVersionUID = 1L;
    @JSONField(name = "code")
    public int code;

    @JSONField(name = "msg")
    @Nullable
    public String msg;
    @JSONField(name = "body")
    @Nullable
    public String body;

    public Object data;

    public final void runOnMainThread(Runnable runnable) {
        NetRequest.mainHandler.post(runnable);
    }
}
