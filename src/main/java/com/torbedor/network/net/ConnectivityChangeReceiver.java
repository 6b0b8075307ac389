/*
 * Broadcast receiver that runs a start step, a network-change step and an end step in order on
 * each broadcast. All three run inside one try block that logs any Throwable, so nothing escapes
 * onReceive. The network step calls retryRequest only when isNetworkAvailable is true and
 * isNetworkLimited is false.
 */
package com.torbedor.network.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.net.HTTP;
import com.torbedor.network.NetWorkUtil;
import com.torbedor.utils.LOG;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			
			// An exception in an earlier step skips the later ones, including onReceiveEnd.
			onReceiveStart(context, intent);
			
			onNetworkChanged(context, intent);
			
			onReceiveEnd(context, intent);
			
		} catch (Throwable e) {
			LOG.e(e);
		}
	}

	private void onNetworkChanged(Context context, Intent intent) {
		if(isNetworkAvailable() && !isNetworkLimited()){
			retryRequest();
		}
	}

	private void onReceiveStart(Context context, Intent intent) {
	}
	
	private void onReceiveEnd(Context context, Intent intent) {
	}

	private boolean retryRequest() {
		return false;
	}

	private boolean isNetworkLimited() {
		return false;
	}

	private boolean isNetworkAvailable() {
		// NET_TYPE_INVALID and NET_TYPE_WIFI count as unavailable; every other value counts as
		// available.
		int type = NetWorkUtil.getNetType();
		return type != HTTP.NET_TYPE_INVALID && type != HTTP.NET_TYPE_WIFI;
	}
}
