/*
 * Drives the code input view inside a bare activity that runs with a plain Application. The test
 * appends digits one at a time to the hidden edit text and checks the listener calls, the box
 * contents, the six-digit limit, and clearInput.
 */
package com.torbedor.login.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VerificationCodeViewTest {

    @Test
    public void typingSixDigits_completesOnce_andClearInputEmptiesTheBoxes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerificationCodeView codeView = new VerificationCodeView(activity, null);
        activity.setContentView(codeView);
        List<String> changed = new ArrayList<>();
        List<String> completed = new ArrayList<>();
        codeView.setOnInputListener(new VerificationCodeView.OnInputListener() {
            @Override
            public void onInputChanged(View view, String s) {
                changed.add(s);
            }

            @Override
            public void onInputComplete(View view, String s) {
                completed.add(s);
            }
        });

        for (char digit : "482915".toCharArray()) {
            codeView.mEditText.append(String.valueOf(digit));
        }
        assertEquals("[482915]", completed.toString());
        // onInputChanged gets the whole input after each digit, so its second call sees "48".
        assertEquals("48", changed.get(1));
        // Each box shows the digit at its own index, so for "482915" box 3 shows 9 and box 5 shows
        // 5.
        assertEquals("9", codeView.mBoxes[3].getText().toString());
        assertEquals("5", codeView.mBoxes[5].getText().toString());

        // The box holds six digits at most.
        codeView.mEditText.append("7");
        assertEquals("482915", codeView.mEditText.getText().toString());
        // The seventh digit is not accepted, so completion is not reported a second time.
        assertEquals(1, completed.size());

        codeView.clearInput();
        assertEquals("", codeView.mEditText.getText().toString());
        assertEquals("", codeView.mBoxes[0].getText().toString());
        // clearInput also gives the edit text focus again, so typing can start over.
        assertEquals(true, codeView.mEditText.hasFocus());
    }
}
