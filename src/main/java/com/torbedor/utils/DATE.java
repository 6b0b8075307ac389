/*
 * Gives the current time in milliseconds since the epoch, taken from the device clock.
 */
package com.torbedor.utils;

public class DATE {

    /**
     * 没有服务器时间偏移，直接取本机时间
     */
    public static long getFixedTimeStamp() {
        return System.currentTimeMillis();
    }
}
