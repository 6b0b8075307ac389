// Stand-in for the UTDID SDK (com.ta.utdid2), a closed vendor SDK no registry serves: a 24-character
// device id made once per install and kept in the app's private prefs.
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class UTDevice {
    private static final String PREFS = "utdid_stand_in";
    private static final String KEY_UTDID = "utdid";

    public static synchronized String getUtdid(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String utdid = sp.getString(KEY_UTDID, "");
        if (utdid.isEmpty()) {
            byte[] bytes = new byte[18];
            new SecureRandom().nextBytes(bytes);
            utdid = Base64.encodeToString(bytes, Base64.NO_WRAP);
            sp.edit().putString(KEY_UTDID, utdid).commit();
        }
        return utdid;
    }
}
