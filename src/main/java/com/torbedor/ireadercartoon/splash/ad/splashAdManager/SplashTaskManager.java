/*
 * Tracks splash-time tasks as bit flags, ORed into a to-do mask and a finish mask.
 */
package com.torbedor.ireadercartoon.splash.ad.splashAdManager;

public class SplashTaskManager {
    //三方登录
    public static final int INIT_FLAG_THIRD_LOGIN = 1 << 0;
    //开屏广告
    public static final int INIT_FLAG_SPLASH = 1 << 1;
    //appGuide
    public static final int INIT_FLAG_APP = 1 << 2;
    //流量弹窗
    public static final int INIT_FLAG_NET_WARN = 1 << 3;

    public int mFinishTaskFlag = 0;
    public int mTodoTaskFlag = 0;

    public  void doTheTask(int flag){
        mTodoTaskFlag |= flag;
    }
    public void finishTheTask(int flag){
        mFinishTaskFlag |= flag;
    }
    public boolean isFinishTheTask(){
        // True once every to-do bit is finished, and also when none is; to-do 0b1010 with finish
        // 0b0010 gives false.
        return (mFinishTaskFlag & mTodoTaskFlag) == mTodoTaskFlag;
    }
}
