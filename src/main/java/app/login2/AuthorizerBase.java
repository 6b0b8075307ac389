package app.login2;

import com.torbedor.login.open.callback.ZYAuthorListener;

import java.lang.ref.WeakReference;

import app.login.LoginHandler;

/**
 * 授权执行器抽象基类
 */
public abstract class AuthorizerBase {
    public static final String TAG = "ZYLogin";

    /**
     * Held weakly so an authorizer does not keep the LoginHandler alive. Readers must expect get()
     * to return null.
     */
    public WeakReference<LoginHandler> handlerRef;

    public abstract void authorize(ZYAuthorListener zyAuthorListener);

    public void setHandler(LoginHandler loginHandler) {
        handlerRef = new WeakReference<>(loginHandler);
    }

    /**
     * This drops the reference object itself, so afterwards handlerRef is null, not an empty
     * reference.
     */
    public void clearHandler() {
        handlerRef = null;
    }
}
