/*
 * Checks how the login-finish receiver dispatches. The success extra is passed on, and the
 * finish-animation extra chooses the listener method. Broadcasts go through an ActionObservable
 * that the receiver is registered with for the finish action. The broadcast with the flag set
 * reaches onLoginFinished, and the one without the flag reaches onLoginLogicResult, so a missing
 * flag counts as false.
 */
package com.torbedor.login.model;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.IntentFilter;

import com.torbedor.utils.idea.ActionObservable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginBroadReceiverTest {

    @Test
    public void finishAnimationFlag_picksListenerMethod() {
        List<String> calls = new ArrayList<>();
        LoginBroadReceiver receiver = new LoginBroadReceiver(new LoginBroadReceiver.LoginStateListener() {
            @Override
            public void onLoginLogicResult(boolean loginSuccess) {
                calls.add("logic " + loginSuccess);
            }

            @Override
            public void onLoginFinished(boolean loginSuccess) {
                calls.add("finished " + loginSuccess);
            }
        });

        ActionObservable observable = new ActionObservable();
        observable.registerBroadcastReceiver(receiver, new IntentFilter(LoginBroadReceiver.ACTION_LOGIN_FINISH));

        observable.sendBroadcast(new Intent(LoginBroadReceiver.ACTION_LOGIN_FINISH)
                .putExtra(LoginBroadReceiver.EXTRA_LOGIN_SUCCESS, true)
                .putExtra(LoginBroadReceiver.EXTRA_NEED_FINISH_ANIMATION, true));
        observable.sendBroadcast(new Intent(LoginBroadReceiver.ACTION_LOGIN_FINISH)
                .putExtra(LoginBroadReceiver.EXTRA_LOGIN_SUCCESS, false));

        // Both calls are recorded in send order without the looper being run, so delivery happens
        // during sendBroadcast.
        assertEquals("[finished true, logic false]", calls.toString());
    }
}
