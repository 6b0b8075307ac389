// Stand-in for the GDT (优量汇) ad SDK's GlobalSetting: keeps the privacy-consent flag.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {

    public static Boolean sAgreePrivacyStrategy;

    public static void setAgreePrivacyStrategy(boolean agree) {
        sAgreePrivacyStrategy = agree;
    }
}
