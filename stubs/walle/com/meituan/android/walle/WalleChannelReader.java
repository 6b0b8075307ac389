// Stand-in for the Walle channel reader (com.meituan.android.walle:library), which reads the
// channel written into the APK signing block. Here no APK carries a channel block: getChannel
// answers the static field, null by default; tests may set it before Device loads.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {
    public static String sChannel = null;

    public static String getChannel(Context context) {
        return sChannel;
    }
}
