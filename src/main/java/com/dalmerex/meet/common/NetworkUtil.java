/*
 * Reports whether the device has an active, connected network, using ConnectivityManager.
 */
package com.dalmerex.meet.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo networkInfo = getActiveNetworkInfo(context);
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Returns null when the service is missing or any exception occurs, which isNetworkConnected
	 * reports as not connected.
	 */
	private static NetworkInfo getActiveNetworkInfo(Context context) {
		NetworkInfo activeNetInfo = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				activeNetInfo = cm.getActiveNetworkInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return activeNetInfo;
	}
}
