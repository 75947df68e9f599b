/*
 * Declares static change-time and Wi-Fi and mobile flags, plus a handler with an empty body.
 */
package com.dalvetix.speedtest;

import android.content.Context;

public class ConnectionChangeHandlerIPL {
	public static long lastChangeMillis;
	public static boolean wifiConnected;
	public static boolean mobileConnected;
	
		// does nothing
		public void handleConnectionChangeIPL (final Context context, boolean connected, boolean intent){
		}
	}
