package com.torbedor.utils.threadpool;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class SingleThread implements Runnable{

	public static HandlerThread sThread;
	public static Handler sHandler;
	
	public Handler mHandler;
	public Runnable mRunnable;

	public SingleThread(){}
	
	public SingleThread(Runnable runnable){
		mRunnable = runnable;
	}

	public SingleThread(Runnable runnable, Handler handler){
		mRunnable = runnable;
		mHandler = handler;
	}
	
	public void start(){
		Handler handler = (mHandler != null) ? mHandler : sHandler;
		// Without a runnable, posts this, whose run is empty unless overridden.
		Runnable runnable = (mRunnable != null) ? mRunnable : this;
		if(handler != null && runnable != null)
			handler.post(runnable); 
	}
	
	public void startDelayed(long delayMillis){
		Handler handler = (mHandler != null) ? mHandler : sHandler;
		Runnable runnable = (mRunnable != null) ? mRunnable : this;
		if(handler != null && runnable != null)
			handler.postDelayed(runnable, delayMillis);
	}
	
	@Override
	public void run() {

	}

	static{
		// Started at class load; instances without their own handler all post here, so their tasks
		// run one at a time. HandlerThread takes a process priority: this is the one Android gives
		// a thread of Java priority MAX_PRIORITY.
		sThread = new HandlerThread("SingleThread", Process.THREAD_PRIORITY_URGENT_DISPLAY);
		sThread.start();
		sHandler = new Handler(sThread.getLooper());
	}
}
