/*
 * Offers a broadcast handler whose body is empty, so calls have no effect.
 */
package com.dalvetix.speedtest;

import android.content.Context;

public class ConnectionChangeHandlerBSTOnly {
		
		// does nothing
		public void handleBroadcast (final Context context, boolean wifiConnected, boolean intent){
		}
	}
