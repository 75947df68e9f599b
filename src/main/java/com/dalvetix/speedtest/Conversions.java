/*
 * Converts speeds between bytes per second and megabits per second, using 1024*1024 for mega, and
 * turns speed histograms into lists of number strings and back.
 */
package com.dalvetix.speedtest;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

public class Conversions {
	// convert bytes per second in megabit per second
	public double BytesPerSecondToMbps(double bytesPerSecond){
		double mbps;
		// Example: 131072 bytes/s divided by 1024 twice is 0.125, times 8 gives 1.0 Mbps.
		mbps = (bytesPerSecond/1024/1024)*8;
		return mbps;
	}
	
	public double MbpsToBytesPerSecond(double mbps){
		double bytesPerSecond;
		bytesPerSecond = mbps*1024*1024/8;
		return bytesPerSecond;
	}
	
	// convert speedHistogram to parse-readable string
	public ArrayList<String> speedHistogramForParse(ArrayList<Double> speedHistogram){
		Conversions convert = new Conversions();
		
		ArrayList<String> speedHistogramNew = new ArrayList<String>();
		
		if (speedHistogram != null){
			for (Double i : speedHistogram) {
				// Null entries are dropped; each value is turned into bytes per second and written
				// with two decimals and a dot, so 1.0 becomes 131072.00.
				if (i!=null)
					speedHistogramNew.add(String.format(Locale.US, "%.2f", convert.MbpsToBytesPerSecond(i)));
			}
		}
		
		return speedHistogramNew;
	}
	
	// convert parse strings of speedHistogram to ArrayList<Double>
	public ArrayList<Double> speedHistogramFromParseToDoubleArray( ArrayList<String> speedHistogramParse){
		Conversions convert = new Conversions();
		
		ArrayList<Double> speedHistogram = new ArrayList<Double>();
		
		double speed;
		if (speedHistogramParse != null){
			for (String t : speedHistogramParse) {
				if (t!= null){
					try {
						// US format is tried first, a string it rejects is tried again in German
						// format, and one both reject is skipped. Values are kept as parsed, with
						// no unit conversion.
						speed = NumberFormat.getInstance(Locale.US).parse(t).doubleValue();
						speedHistogram.add(speed);
					}catch (ParseException e){
						try {
							speed = NumberFormat.getInstance(Locale.GERMAN).parse(t).doubleValue();
							speedHistogram.add(speed);
						}catch (ParseException e1){
							// do nothing
						}
					}
					
				}
			}
		}
		return speedHistogram;
	}
}
