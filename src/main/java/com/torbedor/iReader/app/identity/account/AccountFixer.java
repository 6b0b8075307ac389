/*
 * Repairs an existing account that lacks a zyeid. It posts the user name, with a sign parameter
 * added by UrlParamSigner, to the account-zyeid endpoint and stores the zyeid the server returns
 * in Account. fix() throttles calls through a static timestamp and builds an HttpsChannel whose
 * listener parses the reply. It calls mCallback.onFixStart before posting, and the listener later
 * reports onFixComplete. mErrno carries the server code from parseFixResult to that callback.
 */
package com.torbedor.iReader.app.identity.account;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountFixCallback;
import com.torbedor.network.URL;
import com.torbedor.utils.LOG;
import com.torbedor.network.net.HttpsChannel;
import com.torbedor.net.HTTP;
import com.torbedor.net.OnHttpsEventListener;

import java.util.Map;

import org.json.JSONObject;

import net.dravetec.UrlParamSigner;

public class AccountFixer {

    public HttpsChannel mChannel;
    public IAccountFixCallback mCallback;
    /**
     * Static, so the two-minute window applies across all AccountFixer instances, including the
     * fresh one tryFixAccount creates on each call.
     */
    public static long mLastRegisterTime;
    public final static int MIN_TIME_INTERVAL=120*1000;
    public int mErrno;

    public class RequestJson{
        public static final String USER_NAME="user_name";
    }

    public class ResponseJson{
        public static final String CODE="code";
        public static final String BODY="body";
        public static final String ZYEID="zyeid";
    }

    private Map<String,String> buildPostData(String userName) {
    	Map<String, String> mapPost = new ArrayMap<String, String>();
        mapPost.put(RequestJson.USER_NAME,userName);
        UrlParamSigner.addSignParam(mapPost);
        return mapPost;
    }

    /**
     * Returns true only when code is 0 and body.zyeid is non-empty. A nonzero code, a missing body
     * or zyeid (getString throws into the catch), or an empty zyeid all yield false, and Account
     * is changed only on success.
     */
    private boolean parseFixResult(String result){
        try {
            JSONObject obj = new JSONObject(result);
            mErrno=obj.getInt(ResponseJson.CODE);
            if(mErrno!=0){
                return false;
            }

            obj=obj.getJSONObject(ResponseJson.BODY);
            String newZyeid=obj.getString(ResponseJson.ZYEID);
            if(!TextUtils.isEmpty(newZyeid)){
                Account.getInstance().setAccountZyeid(newZyeid);
                return true;
            }
        }catch (Exception e){
            LOG.e(e);
            return false;
        }

        return false;
    }

    public void fix(String userName){
        long currentTime = System.currentTimeMillis();
        // Math.abs means a stored time up to two minutes in the future also blocks. Example: last
        // call at 1,000,000 ms and now 1,090,000 ms differ by 90,000 < 120,000, so the call
        // returns without a request or callback.
        if (Math.abs(currentTime -  mLastRegisterTime) < MIN_TIME_INTERVAL) {
            return;
        }
        // Stamped before the request is sent, so a failed request still blocks retries for the
        // full two minutes.
        mLastRegisterTime = currentTime;

        mChannel = new HttpsChannel(new OnHttpsEventListener() {
            @Override
            public void onHttpEvent(int what, Object msg) {
                switch (what) {
                    case HTTP.EVENT_ON_ERROR:{
                        if(mCallback!=null){
                            // Transport errors report -1 rather than mErrno.
                            mCallback.onFixComplete(false, -1);
                        }
                        break;
                    }
                    case HTTP.EVENT_ON_FINISH_STRING:{
                        String result=(String)msg;
                        boolean isSuc=parseFixResult(result);
                        if(mCallback!=null){
                            mCallback.onFixComplete(isSuc, mErrno);
                        }
                        break;
                    }
                }
            }
        });

        Map<String,String> mapPost=buildPostData(userName);

        if(mCallback!=null){
            mCallback.onFixStart();
        }

        mChannel.onPost(URL.appendURLParamNoSign(URL.URL_ACCOUNT_ZYEID), mapPost);
    }
}
