/*
 * Offers a connection-change handler whose body is empty, so calls have no effect.
 */
package com.dalvetix.speedtest;

import android.content.Context;

public class ConnectionChangeHandlerMaster {
		
		// does nothing
		public void handleConnectionChange (final Context context, boolean connected, boolean wifiConnected, boolean mobileConnected){
		}
	}
