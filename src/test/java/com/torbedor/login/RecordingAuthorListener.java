/*
 * Records each callback as a line of the form "event MEDIA" in events, so tests can compare the
 * whole sequence as one string. The success and error callbacks also keep the user info or the
 * throwable they were given. Status codes are dropped.
 */
package com.torbedor.login;

import com.torbedor.login.open.bean.ZYUserInfo;
import com.torbedor.login.open.callback.ZYAuthorListener;
import com.torbedor.login.open.config.ZYPlatformMedia;

import java.util.ArrayList;
import java.util.List;

/** Records what a ZYAuthorListener is told, as "event MEDIA". */
public class RecordingAuthorListener implements ZYAuthorListener {

    public final List<String> events = new ArrayList<>();
    /**
     * Overwritten on each success, so it holds only the latest user info, and it stays null if no
     * success arrived.
     */
    public ZYUserInfo user;
    public Throwable error;

    @Override
    public void onStart(ZYPlatformMedia media) {
        events.add("start " + media);
    }

    @Override
    public void onSucceed(ZYPlatformMedia media, int status, ZYUserInfo userInfo) {
        user = userInfo;
        events.add("succeed " + media);
    }

    @Override
    public void onError(ZYPlatformMedia media, int status, Throwable throwable) {
        error = throwable;
        events.add("error " + media);
    }

    @Override
    public void onCancel(ZYPlatformMedia media) {
        events.add("cancel " + media);
    }
}
