/*
 * Holds static connection-state fields and a handler whose empty body changes none of them.
 */
package com.dalvetix.speedtest;

import android.content.Context;

public class ConnectionChangeHandlerBST {
		public static long lastChangeMillis;
		public static Boolean lastConnectedState = false;
		public static boolean connected;
		
		// does nothing
		public void handleConnectionChangeBST (final Context context, boolean wifiConnectedParam, boolean mobileConnectedParam, boolean partialConnection, boolean intent){
		}
	}
