/*
 * Routes in-app actions through one static ActionObservable. Every method forwards to sObservable,
 * so registrations and broadcasts are shared across all callers in the process. The string
 * constants are action names grouped by feature, such as ads, batch download, plugins and WIFI
 * book transfer.
 */
package com.torbedor.utils.action;

import android.content.Intent;
import android.content.IntentFilter;

import com.torbedor.utils.idea.ActionObservable;

public class ActionManager {
	/**
	 * The values mix upper and lower case, so senders and filters should use these constants
	 * rather than retyped strings.
	 */
	public static final String ACTION_CLOSE = "ACTION_CLOSE";
	public static final String ACTION_CLICK_PAUSE = "ACTION_CLICK_PAUSE";

	public static final String ACTION_REWARD_VIDEO_COMPLETE = "ACTION_REWARD_VIDEO_COMPLETE";// 激励视频广告播放完毕
	public static final String ACTION_DEL_IDEA = "action_delete_idea";

	public static final String ACTION_CARTOON_CHECK = "action_cartoon_check";
	public static final String ACTION_BATCH_DOWNLOAD_CHECK = "action_batch_download_check";
	public static final String ACTION_BATCH_DOWNLOAD_ASSET = "action_batch_download_query_asset";
	public static final String ACTION_BATCH_DOWNLOAD_ADD_BOOKSHELFT = "action_batch_download_add_bookshelf";
	public static final String ACTION_SHOW_JS_PUSH_DIALOG = "ACTION_SHOW_JS_PUSH_DIALOG";
	public static final String ACTION_PLUGIN_INFO = "action_plugin_info";
	public static final String ACTION_PLUGIN_INSTALL = "action_plugin_install";
	public static final String ACTION_PLUGIN_DOWNLOAD = "action_plugin_download";
	public static final String ACTION_INIT_AD = "ACTION_INIT_AD";//聚合广告的初始化
	public static final String ACTION_REFRESH_GOLD_SENTENCE_CARD = "ACTION_REFRESH_GOLD_SENTENCE_CARD";
	
	// WIFI 传书
	public static final String ACTION_WIFI_CLIENT_EXIT = "ACTION_WIFI_CLIENT_EXIT";
	public static final String ACTION_WIFI_SERVER_EXIT = "ACTION_WIFI_SERVER_EXIT";
	public static final String ACTION_WIFI_SENDING = "ACTION_WIFI_SENDING";
	public static final String ACTION_WIFI_SENDING_LAST_FAIL = "ACTION_WIFI_SENDING_LAST_FAIL";
	public static final String ACTION_WIFI_SENDING_DATACHANGED = "ACTION_WIFI_SENDING_DATACHANGED";
	public static final String ACTION_WIFI_SENDING_STATUS = "ACTION_WIFI_SENDING_STATUS";
	public static final String ACTION_WIFI_SENDING_PROGRESS = "ACTION_WIFI_SENDING_PROGRESS";
	public static final String ACTION_WIFI_SENDING_DUMPEPUB = "ACTION_WIFI_SENDING_DUMPEPUB";
	public static final String ACTION_WIFI_RECEIVE_FILELIST = "ACTION_WIFI_RECEIVE_FILELIST";
	public static final String ACTION_WIFI_RECEIVE_FILE = "ACTION_WIFI_RECEIVE_FILE";
	// 广播注册
	public static ActionObservable sObservable = new ActionObservable();

	/**
	 * Registration goes to the static sObservable shared by the whole process rather than to any
	 * component, so pair it with unregisterBroadcastReceiver.
	 */
	public static void registerBroadcastReceiver(ActionObservable.ActionReceiver broadcastReceiver, IntentFilter intentFilter) {
		sObservable.registerBroadcastReceiver(broadcastReceiver, intentFilter);
	}

	public static void sendBroadcast(Intent intent) {
		sObservable.sendBroadcast(intent);
	}

	/**
	 * Returns whatever sObservable.sendOrderedBroadcast reports; sendBroadcast gives no result.
	 */
	public static boolean sendOrderedBroadcast(Intent intent) {
		return sObservable.sendOrderedBroadcast(intent);
	}

	/**
	 * Acts on the shared observable, so it affects receivers registered by every caller, not only
	 * the current one.
	 */
	public static void unregisterAll() {
		sObservable.unregisterAll();
	}

	public static void unregisterBroadcastReceiver(ActionObservable.ActionReceiver broadcastReceiver) {
		sObservable.unregisterBroadcastReceiver(broadcastReceiver);
	}
}
