// Stand-in for the MSA OAID SDK (com.bun.miitmdid), a closed vendor SDK no registry serves.
// It answers as a device whose maker supports OAID: InitCert accepts a PEM certificate text;
// InitSdk then returns 1008610 and hands the listener an OAID made once per install and kept in
// the app's private prefs. Without an accepted certificate InitSdk returns 1008616 (certificate
// error) and gives no OAID. With the system property "msa.oaid.supported" set to "false" it answers
// as a device whose maker does not support OAID: 1008611 and no OAID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    public static int SDK_VERSION_CODE = 20210301;

    private static final int INIT_INFO_RESULT_OK = 1008610;
    private static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    private static final int INIT_ERROR_CERT_ERROR = 1008616;

    private static final String PREFS = "msa_oaid_stand_in";
    private static final String KEY_OAID = "oaid";

    private static volatile boolean sCertAccepted = false;

    public static boolean InitCert(Context context, String cert) {
        sCertAccepted = cert != null && cert.trim().startsWith("-----BEGIN ");
        return sCertAccepted;
    }

    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        if ("false".equals(System.getProperty("msa.oaid.supported"))) {
            return INIT_ERROR_MANUFACTURER_NOSUPPORT;
        }
        if (!sCertAccepted) {
            return INIT_ERROR_CERT_ERROR;
        }
        final String oaid = getInstallOaid(context);
        if (listener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    listener.onSupport(new IdSupplier() {
                        @Override
                        public String getOAID() {
                            return oaid;
                        }

                        @Override
                        public boolean isSupported() {
                            return true;
                        }
                    });
                }
            }, "msa-oaid").start();
        }
        return INIT_INFO_RESULT_OK;
    }

    private static synchronized String getInstallOaid(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oaid = sp.getString(KEY_OAID, "");
        if (oaid.isEmpty()) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_OAID, oaid).commit();
        }
        return oaid;
    }
}
