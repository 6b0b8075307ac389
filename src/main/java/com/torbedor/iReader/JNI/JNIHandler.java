/*
 * Base for objects that post messages to an Android Handler supplied by subclasses through
 * getHandler(). Each send method does nothing when that handler is null. Ints go into the
 * Message's arg1 and arg2, while extra values travel in obj as a JNIMessageFloats, JNIMessageInts
 * or JNIMessageStrs holder for the receiving handler to unpack.
 */
package com.torbedor.iReader.JNI;

import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.JNI.ui.JNIMessageFloats;
import com.torbedor.iReader.JNI.ui.JNIMessageInts;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;

public abstract class JNIHandler {

    public abstract Handler getHandler();

    public void sendEmptyMessage(int what) {
        if (getHandler() != null) {
            getHandler().sendEmptyMessage( what );
        }
    }

    /**
     * Delegates to the four-float form with arg3 and arg4 set to 0.
     */
    public void sendMessage(int msg, float arg1, float arg2) {
        sendMessage( msg, arg1, arg2, 0, 0 );
    }

    public void sendMessage(int msg, int arg1, int arg2) {
        if (getHandler() == null) return;
        // Takes a pooled Message bound to this handler, whereas the other overloads create a new
        // Message and let sendMessage set its target.
        Message message = getHandler().obtainMessage();
        message.what = msg;
        message.arg1 = arg1;
        message.arg2 = arg2;
        getHandler().sendMessage( message );
    }

    public void sendMessage(int msg, float arg1, float arg2, float arg3, float arg4) {
        if (getHandler() == null) return;
        Message message = new Message();
        JNIMessageFloats floats = new JNIMessageFloats( arg1, arg2, arg3, arg4 );
        message.what = msg;
        message.obj = floats;
        getHandler().sendMessage( message );
    }

    /**
     * arg1 and arg2 go in the Message's own int fields, and arg3 and arg4 travel as x and y of the
     * JNIMessageInts holder.
     */
    public void sendMessage(int msg, int arg1, int arg2, int arg3, int arg4) {
        if (getHandler() == null) return;
        Message message = new Message();
        JNIMessageInts ints = new JNIMessageInts();
        ints.x = arg3;
        ints.y = arg4;
        message.what = msg;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = ints;
        getHandler().sendMessage( message );
    }

    /**
     * The two strings ride in a JNIMessageStrs holder as str1 and str2, alongside the two int
     * arguments.
     */
    public void sendMessage(int msg, int arg1, int arg2, String str1, String str2) {
        if (getHandler() == null) return;
        JNIMessageStrs strs = new JNIMessageStrs();
        Message message = new Message();
        strs.str1 = str1;
        strs.str2 = str2;
        message.what = msg;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = strs;
        getHandler().sendMessage( message );
    }
}
