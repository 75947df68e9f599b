/*
 * Holds a static change time and connected flag and a handler with an empty body.
 */
package com.dalvetix.speedtest;

import android.content.Context;

public class ConnectionChangeHandlerSN {
		public static long lastChangeMillis;
		public static boolean connected;
		
		// does nothing
		public void handleConnectionChangeSN (final Context context, boolean connected){
		}
}
