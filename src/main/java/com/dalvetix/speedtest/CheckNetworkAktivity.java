package com.dalvetix.speedtest;

import android.net.TrafficStats;

/**
 * Check if the network traffic stays below a threshold during a time span
 */

public class CheckNetworkAktivity {
	public boolean cancelled = false;

	private Boolean isCancelled(){
		return cancelled;
	}

    public void cancel(){
            cancelled = true;
    }
	
	/**
	 * Returns true only if both received and sent totals, across all device traffic, stay below
	 * the byte threshold for the whole span.
	 */
	public Boolean checkNetworkActivity(Long timeSpanToCheckInComparisonMultiplicatorSeconds, Long timeSpanToCheckInComparisonMaxBytes){
		// Waiting time in seconds
		long timeSpanToCheckInComparisonSeconds;
		if (timeSpanToCheckInComparisonMultiplicatorSeconds!=null)
			timeSpanToCheckInComparisonSeconds = timeSpanToCheckInComparisonMultiplicatorSeconds;
		else
			timeSpanToCheckInComparisonSeconds = 20;
		
		// Bytes threshold for the whole time span
		long timeSpanToCheckInComparisonBytes = 10000*timeSpanToCheckInComparisonSeconds;
		if (timeSpanToCheckInComparisonMaxBytes!=null)
			timeSpanToCheckInComparisonBytes = timeSpanToCheckInComparisonMaxBytes;

		// Time measurement
		long startTimeToCheckInComparison = System.currentTimeMillis();

		// Get the downloadedBytes at begin of check
		long downloadedBytesLastCheckInComparison = TrafficStats.getTotalRxBytes();
		long uploadedBytesLastCheckInComparison = TrafficStats.getTotalTxBytes();

		long currentTimeToCheckInComparison = System.currentTimeMillis();
		
		// wait for the time span; a cancel ends the check with false
		while(currentTimeToCheckInComparison < (startTimeToCheckInComparison + 1000*timeSpanToCheckInComparisonSeconds) ){
			currentTimeToCheckInComparison = System.currentTimeMillis();
			if (isCancelled())
				return false;
		}

		// Get the amount of downloadedBytes now
		long downloadedBytesAfterCheckInComparison = TrafficStats.getTotalRxBytes();
		long uploadedBytesAfterCheckInComparison = TrafficStats.getTotalTxBytes();
		
		// Calculate the downloaded bytes in the time span
		long downloadedBytesInTimeSpanToCheckInComparison = (downloadedBytesAfterCheckInComparison - downloadedBytesLastCheckInComparison);


		// Calculate the uploaded bytes in the time span
		long uploadedBytesInTimeSpanToCheckInComparison = (uploadedBytesAfterCheckInComparison - uploadedBytesLastCheckInComparison);

		if ((downloadedBytesInTimeSpanToCheckInComparison < timeSpanToCheckInComparisonBytes)
			&& (uploadedBytesInTimeSpanToCheckInComparison < timeSpanToCheckInComparisonBytes)){

			return true;
		}else{
			return false;
		}
	}
}
