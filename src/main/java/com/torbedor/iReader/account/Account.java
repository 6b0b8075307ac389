package com.torbedor.iReader.account;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;

/**
 * The account made by AccountRegister and mended by AccountFixer. Every field is kept in
 * SPHelperTemp under its own key, so the account survives a restart.
 */
public class Account {
    public static final String SP_KEY_ACCOUNT_USER_ID = "SP_KEY_ACCOUNT_USER_ID";
    public static final String SP_KEY_ACCOUNT_USER_NAME = "SP_KEY_ACCOUNT_USER_NAME";
    public static final String SP_KEY_ACCOUNT_RGT = "SP_KEY_ACCOUNT_RGT";
    public static final String SP_KEY_ACCOUNT_NICK = "SP_KEY_ACCOUNT_NICK";
    public static final String SP_KEY_ACCOUNT_TOKEN = "SP_KEY_ACCOUNT_TOKEN";
    public static final String SP_KEY_ACCOUNT_PHONE = "SP_KEY_ACCOUNT_PHONE";
    public static final String SP_KEY_ACCOUNT_ZYEID = "SP_KEY_ACCOUNT_ZYEID";

    public static volatile Account mAccount;

    public static Account getInstance() {
        if (mAccount == null) {
            synchronized (Account.class) {
                if (mAccount == null) {
                    mAccount = new Account();
                }
            }
        }
        return mAccount;
    }

    public String getUserName() {
        return SPHelperTemp.getInstance().getString(SP_KEY_ACCOUNT_USER_NAME, "");
    }

    public String getUserID() {
        return SPHelperTemp.getInstance().getString(SP_KEY_ACCOUNT_USER_ID, "");
    }

    /**
     * A null userId keeps the id already stored; every other value is stored as given.
     */
    public void updateAccount(String userId, String name, String rgt, String nick, String token, String phone, String zyeid) {
        SPHelperTemp sp = SPHelperTemp.getInstance();
        if (userId != null) {
            sp.setString(SP_KEY_ACCOUNT_USER_ID, userId);
        }
        sp.setString(SP_KEY_ACCOUNT_USER_NAME, name);
        sp.setString(SP_KEY_ACCOUNT_RGT, rgt);
        sp.setString(SP_KEY_ACCOUNT_NICK, nick);
        sp.setString(SP_KEY_ACCOUNT_TOKEN, token);
        sp.setString(SP_KEY_ACCOUNT_PHONE, phone);
        sp.setString(SP_KEY_ACCOUNT_ZYEID, zyeid);
    }

    public void setAccountZyeid(String zyeid) {
        SPHelperTemp.getInstance().setString(SP_KEY_ACCOUNT_ZYEID, zyeid);
    }

    public boolean hasAccount() {
        return !TextUtils.isEmpty(getUserName());
    }

    public boolean hasZyEid() {
        return !TextUtils.isEmpty(SPHelperTemp.getInstance().getString(SP_KEY_ACCOUNT_ZYEID, ""));
    }
}
