/*
 * Plain JUnit checks of the callback order that LoginHandler.authorize sends to a recording
 * listener. One platform value reports start and then an error carrying the handler build message,
 * while SMS reports only start.
 */
package app.login;

import static org.junit.Assert.assertEquals;

import com.torbedor.login.RecordingAuthorListener;
import com.torbedor.login.open.config.ZYPlatformMedia;

import org.junit.Test;

public class LoginHandlerTest {

    @Test
    public void wechat_reportsStartThenBuildError() {
        RecordingAuthorListener listener = new RecordingAuthorListener();
        new LoginHandler.Builder().setPlatformMedia(ZYPlatformMedia.WECHAT).build().authorize(listener);

        assertEquals("[start WECHAT, error WECHAT]", listener.events.toString());
        assertEquals("SHMSSOHandler 构建失败", listener.error.getMessage());
    }

    @Test
    public void sms_reportsStartOnly() {
        RecordingAuthorListener listener = new RecordingAuthorListener();
        new LoginHandler.Builder().setPlatformMedia(ZYPlatformMedia.SMS).build().authorize(listener);

        assertEquals("[start SMS]", listener.events.toString());
    }
}
