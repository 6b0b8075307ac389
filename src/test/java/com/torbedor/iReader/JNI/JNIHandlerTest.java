/*
 * Checks how JNIHandler turns its sendMessage calls into Android Messages on the Handler that
 * getHandler returns. The four-int form becomes what, arg1, arg2 and a JNIMessageInts object, the
 * string form carries a JNIMessageStrs object, and with no handler the messages are dropped.
 */
package com.torbedor.iReader.JNI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.JNI.ui.JNIMessageInts;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JNIHandlerTest {
    private final List<Message> received = new ArrayList<>();

    /**
     * Overrides only getHandler, so every send goes through JNIHandler's own packing code to the
     * given handler, or to none when it is null.
     */
    private JNIHandler bridge(final Handler handler) {
        return new JNIHandler() {
            @Override
            public Handler getHandler() {
                return handler;
            }
        };
    }

    private Handler recorder() {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message because the looper recycles the original after handleMessage
                // returns, which would clear its fields before the asserts run.
                Message copy = new Message();
                copy.copyFrom(msg);
                received.add(copy);
            }
        };
    }

    @Test
    public void packsIntsAndStringsIntoMessages() {
        JNIHandler jni = bridge(recorder());

        // sendMessage(7, 1, 2, 3, 4) should give what 7, arg1 1 and arg2 2, with x 3 and y 4 in
        // the object, and the string form puts a and b in str1 and str2.
        jni.sendMessage(7, 1, 2, 3, 4);
        jni.sendMessage(9, 5, 6, "a", "b");
        // Both messages wait in the main looper's queue until this idle delivers them in send
        // order.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, received.size());
        Message ints = received.get(0);
        assertEquals(7, ints.what);
        assertEquals(1, ints.arg1);
        assertEquals(2, ints.arg2);
        assertEquals(3, ((JNIMessageInts) ints.obj).x);
        assertEquals(4, ((JNIMessageInts) ints.obj).y);
        JNIMessageStrs strs = (JNIMessageStrs) received.get(1).obj;
        assertEquals("a", strs.str1);
        assertEquals("b", strs.str2);
    }

    @Test
    public void dropsMessagesWithoutHandler() {
        JNIHandler jni = bridge(null);

        jni.sendEmptyMessage(1);
        jni.sendMessage(7, 1, 2, 3, 4);
        shadowOf(Looper.getMainLooper()).idle();

        // Neither the empty message nor the int message reaches the recorder, and no exception is
        // thrown.
        assertEquals(0, received.size());
    }
}
