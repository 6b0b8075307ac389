package com.torbedor.iReader.JNI.ui;

/**
 * Two strings of a native message, sent in Message.obj.
 */
public class JNIMessageStrs {
    public String str1;
    public String str2;
}
