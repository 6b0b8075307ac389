package com.torbedor.iReader.JNI.ui;

/**
 * The third and fourth int of a native message, sent in Message.obj.
 */
public class JNIMessageInts {
    public int x;
    public int y;
}
