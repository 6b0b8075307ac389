/*
 * Obtains a server account for this device and writes it into the Account singleton. tryFixAccount
 * is the entry point: when networking is allowed, it calls register() if there is no local account
 * or the IS_NEED_REGISTER preference is true. Otherwise it hands an account that lacks a zyeid to
 * AccountFixer. register() posts signed device data to the ucserver endpoint, while registerByPhp
 * posts the same data to the older endpoint and retries on transport errors. Both parse the JSON
 * reply, let mAccountChangeCallback veto the change of user name, and report through
 * mRegisterCallback, calling onRegisterStart before the post is sent.
 */
package com.torbedor.iReader.app.identity.account;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IRegisterAccountCallback;
import com.torbedor.utils.Device;
import com.torbedor.utils.DeviceInfor;
import com.torbedor.network.URL;
import com.torbedor.iReader.app.identity.IdentityInitHelper;
import com.torbedor.iReader.app.identity.TFReporter;
import com.torbedor.utils.LOG;
import com.torbedor.network.net.HttpsChannel;
import com.torbedor.net.HTTP;
import com.torbedor.net.OnHttpsEventListener;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

import net.dravetec.UrlParamSigner;

public class AccountRegister extends UrlParamSigner {

    //请求相关参数
	public class RequestJson{
        public static final String IMEI = "imei";
        public static final String P1 = "client_id";
        public static final String P2 = "channel_id";
        public static final String P3 = "version_id";
        public static final String DEVICE = "device";
        public static final String NEWZYEID="is_create_zyeid";
	}

    //响应相关参数
	public class ResponseJson{
        public static final String STATUS = "Status";
        public static final String STATUS_OK = "OK";
        public static final String DATA = "Data";
        public static final String USER_NAME = "UserName";
        public static final String USER_RGT = "Rgt";
        public static final String USER_NICK = "NickName";
        public static final String USER_TOKEN = "UserToken";
        public static final String USER_INFO = "userInfo";
        public static final String USER_PHONE = "phone";
        public static final String ZYEID="zyeid";
	}

    public class ResponseJsonUC{
        public static final String CODE="code";
        public static final String BODY="body";
        public static final String USER_NAME="name";
        public static final String USER_REG="reg_type";
        public static final String USER_NICK="nick";
        public static final String PHONE = "phone";
        public static final String ZYEID="zyeid";
    }

    public IRegisterAccountCallback mRegisterCallback;

    /**
     * Enforced through the static mLastRegisterTime, but only register() checks it; registerByPhp
     * just stamps the time.
     */
    public final static int MIN_TIME_INTERVAL=120*1000;//上次注册时间间隔不小于2分钟
    public final static int MAX_TRY_COUNT=3;//最多尝试注册3次
    /**
     * Counts registerByPhp retries only; it starts at 0 and is not reset, so one instance makes at
     * most MAX_TRY_COUNT retries, four posts in all.
     */
    public int mTryCount;

    /**
     * Static, so every AccountRegister instance shares one throttle window, and
     * resetLastRegisterTime clears it for all of them.
     */
    public static long mLastRegisterTime;
    public HttpsChannel mChannel;

    /**
     * is_create_zyeid is always sent as "1", and addSignParam is called only after every field is
     * in the map.
     */
    private Map<String,String> buildPostData(){
    	Map<String, String> mapPost = new ArrayMap<String, String>();
        mapPost.put(RequestJson.IMEI, DeviceInfor.getIMEI());
        mapPost.put(RequestJson.P1, Account.getInstance().getUserID());
        mapPost.put(RequestJson.P2, Device.CUSTOMER_ID);
        mapPost.put(RequestJson.P3, Device.APP_UPDATE_VERSION);
        mapPost.put(RequestJson.DEVICE, DeviceInfor.mModelNumber);
        mapPost.put(RequestJson.NEWZYEID,"1");
        addSignParam(mapPost);
        return mapPost;
    }

    /**
     * 解析注册结果：新版本ucserver接口
     */
    private boolean parseRegisterResult(String result){
        // Requires code 0 plus body.name and body.reg_type; getString throws into the catch when
        // either is missing. nick, zyeid and phone default to "", and the token passed to
        // updateAccount is always empty on this path.
        try {
            JSONObject obj = new JSONObject(result);
            mErrorno=obj.getInt(ResponseJsonUC.CODE);
            if(mErrorno!=0){
                return false;
            }

            JSONObject bodyObj=obj.getJSONObject(ResponseJsonUC.BODY);
            String name=bodyObj.getString(ResponseJsonUC.USER_NAME);
            String rgt=bodyObj.getString(ResponseJsonUC.USER_REG);
            String nick=bodyObj.optString(ResponseJsonUC.USER_NICK,"");
            String zyeid=bodyObj.optString(ResponseJsonUC.ZYEID,"");
            String phone = bodyObj.optString(ResponseJsonUC.PHONE, "");

            // The veto receives the current and the new user name. Returning false leaves Account
            // unchanged and makes the parse count as failed.
            if(mAccountChangeCallback!=null) {
                if (!mAccountChangeCallback.onBeforeAccountChange(Account.getInstance().getUserName(), name)) {
                    return false;
                }
            }

            Account.getInstance().updateAccount(null,name,rgt,nick,"",phone,zyeid);
            return true;
        }catch (Exception e){
            LOG.e(e);
            return false;
        }
    }

    /**
     * 解析注册结果：老版本PHP接口
     */
    private boolean parseRegisterResultPhp(String result){
        // Status is compared case-insensitively with "OK", so "ok" also passes. UserName and Rgt
        // are required, while NickName, UserToken, zyeid and the phone nested inside userInfo are
        // optional. This parser does not set mErrorno from the reply.
        try {
            JSONTokener tokener = new JSONTokener(result);
            JSONObject obj = (JSONObject) tokener.nextValue();
            String status = obj.getString(ResponseJson.STATUS);
            if (status != null && status.equalsIgnoreCase(ResponseJson.STATUS_OK)) {
                obj = obj.getJSONObject(ResponseJson.DATA);
                String userName = obj.getString(ResponseJson.USER_NAME);
                String rgt = obj.getString(ResponseJson.USER_RGT);
                String nickName = obj.optString(ResponseJson.USER_NICK, "");
                String token = obj.optString(ResponseJson.USER_TOKEN, "");
                String zyeid = obj.optString(ResponseJson.ZYEID, "");

                String phone = "";
                // optJSONObject returns null when userInfo is absent, leaving phone as "".
                obj = obj.optJSONObject(ResponseJson.USER_INFO);
                if (obj != null) {
                    phone = obj.optString(ResponseJson.USER_PHONE, "");
                }

                if(mAccountChangeCallback!=null){
                    if(!mAccountChangeCallback.onBeforeAccountChange(Account.getInstance().getUserName(), userName)){
                        return false;
                    }
                }

                Account.getInstance().updateAccount(null,userName,rgt,nickName,token,phone,zyeid);
                return true;
            }
        }catch (Exception e){
            LOG.e(e);
        }

        return false;
    }

    private void onRegisterSuccess(){
        TFReporter.report("成功获取i号");

    }

    /**
     * 通过老版本php接口注册
     */
    private  void registerByPhp(){
        // There is no throttle check here. Each call, including every retry, restamps
        // mLastRegisterTime and calls newTask() before building a fresh channel.
        mLastRegisterTime = System.currentTimeMillis();
        newTask();

        mChannel = new HttpsChannel(new OnHttpsEventListener() {
            @Override
            public void onHttpEvent(int what, Object msg) {
                switch (what){
                    case HTTP.EVENT_ON_ERROR:{
                        // Events for which isVaild() returns false are dropped with no callback at
                        // all.
                        if(!isVaild()){
                            return;
                        }
                        // Retries immediately while mTryCount is 0, 1 or 2, and the fourth
                        // transport error reports failure with -1. A parse failure is reported,
                        // not retried.
                        if(mTryCount<MAX_TRY_COUNT){
                            mTryCount++;
                            registerByPhp();
                        }else{
                            if(mRegisterCallback!=null) {
                                mRegisterCallback.onRegisterComplete(false, -1);
                            }
                        }
                        break;
                    }
                    case HTTP.EVENT_ON_FINISH_STRING:{

                        if(!isVaild()){
                            return;
                        }

                        String result=(String)msg;
                        boolean isSuc=parseRegisterResultPhp(result);
                        if(mRegisterCallback!=null) {
                            mRegisterCallback.onRegisterComplete(isSuc, mErrorno);
                        }
                        break;
                    }
                }
            }
        });

        Map<String,String> mapPost=buildPostData();

        if(mRegisterCallback!=null){
            mRegisterCallback.onRegisterStart();
        }
        mChannel.onPost(URL.appendURLParamNoSign(URL.URL_AUTO_REGISTER), mapPost);
    }

    public static void tryFixAccount(){

        // Nothing is attempted, and no callback fires, when the identity callback disallows
        // network access.
        if(!IdentityInitHelper.getIdentityCallback().isAllowNetConnect()){
            return;
        }

        //如果需要注册
        if(!Account.getInstance().hasAccount() || SPHelperTemp.getInstance().getBoolean("IS_NEED_REGISTER",false)){
            // No register callback is set on this instance, so the outcome shows only through the
            // Account update and the success report.
            AccountRegister register=new AccountRegister();
            register.register();
            return;
        }

        //本地没有zyeid的老用户（补号）
        if(!Account.getInstance().hasZyEid()){
            //绑定i号补号接口
            AccountFixer fixer=new AccountFixer();
            // Reached only when an account exists and registration is not flagged, so the fixer
            // never runs in the same call as register().
            fixer.fix(Account.getInstance().getUserName());
        }
    }

    /**
     * 注册账号：使用新版本ucserver的接口
     */
    public void register() {
        long currentTime = System.currentTimeMillis();
        // Example: a previous register() at 500,000 ms and a call at 600,000 ms differ by 100,000
        // < 120,000, so nothing is sent and no callback fires.
        if (Math.abs(currentTime -  mLastRegisterTime) < MIN_TIME_INTERVAL) {
            return;
        }
        // Stamped before sending, so a failed or vetoed registration still blocks the next attempt
        // for two minutes.
        mLastRegisterTime = currentTime;
        newTask();

        mChannel = new HttpsChannel(new OnHttpsEventListener() {
            @Override
            public void onHttpEvent(int what, Object msg) {
                switch (what) {
                    case HTTP.EVENT_ON_ERROR:{
                        if(!isVaild()){
                            return;
                        }

                        if(mRegisterCallback!=null) {
                            mRegisterCallback.onRegisterComplete(false, -1);
                        }

                        break;
                    }
                    case HTTP.EVENT_ON_FINISH_STRING:{

                        if(!isVaild()){
                            return;
                        }

                        String result=(String)msg;

                        boolean isSuc=parseRegisterResult(result);
                        // Any parse failure, including a nonzero server code or a veto, is
                        // reported as -1, so the server code does not reach the callback. On
                        // success mErrorno is 0, because the parser returns true only after
                        // checking it.
                        if(!isSuc){
                            if(mRegisterCallback!=null) {
                                mRegisterCallback.onRegisterComplete(false, -1);
                            }
                        }else{
                            if(mRegisterCallback!=null) {
                                mRegisterCallback.onRegisterComplete(isSuc, mErrorno);
                            }
                            // Runs after the callback, and only on success.
                            onRegisterSuccess();
                        }

                        break;
                    }
                }
            }
        });

        Map<String, String> mapPost = buildPostData();

        if(mRegisterCallback!=null){
            mRegisterCallback.onRegisterStart();
        }

        mChannel.onPost(URL.appendURLParamNoSign(URL.URL_ACCOUNT_REGIST), mapPost);
    }

    /**
     * Lets the next register() call on any instance pass the throttle at once.
     */
    public void resetLastRegisterTime() {
        AccountRegister.mLastRegisterTime = 0;
    }

    public void setRegisterCallback(IRegisterAccountCallback listener) {
        mRegisterCallback = listener;
    }
}
