/*
 * Declares an info logging call and an error logging call, each taking a tag and a message.
 */
package com.torbedor.net;

public interface ILog {
    void I(String tag, String msg);

    void E(String tag, String msg);
}
