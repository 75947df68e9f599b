/*
 * Turns cumulative byte counts, sampled at nanosecond timestamps, into Mbps figures.
 * generateSpeedList resamples a transfer into a fixed number of equal time slices.
 * calculateSpeedInMbps averages a sorted, trimmed 100-slice list, calculateStability scores the
 * spread of a 60-slice list, and calculateSpeedInMbpsMiddlePart takes one straight slope between
 * two samples.
 */
package com.dalvetix.speedtest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpeedTestCalculations {

    /**
     * Converts bytes per second to megabits per second: 1,250,000 B/s gives 10.
     */
    private double toMbps(double speed) {
        return speed*8/1000/1000;
    }

    public double calculateSpeedInMbps(List<Long> bytes, List<Long> times, long duration) {
        double speed = 0;
        if (bytes != null && bytes.size() > 1 && times != null && times.size() > 1) {
            // This always returns exactly 100 slices, so the average below never divides by zero.
            List<Double> speedList = generateSpeedList(bytes, times, 100, duration, null);
            Collections.sort(speedList, new Comparator<Double>() {
                @Override
                public int compare(Double lhs, Double rhs) {
                    return lhs.compareTo(rhs);
                }
            });
            // Average only the samples between the 30th and 90th percentile
            int removeFirstXPercent = (30 * speedList.size()) / 100;
            int removeLastXPercent = (90 * speedList.size()) / 100;
            // With 100 samples this keeps indices 30 to 89; for small lists where the bounds are
            // too close, every sample is averaged.
            if (removeFirstXPercent < removeLastXPercent - 1) {
                speedList = speedList.subList(removeFirstXPercent, removeLastXPercent);
            }
            for (double mbps : speedList) {
                speed += mbps;
            }
            speed /= speedList.size();
        }
        return speed;
    }

    public double calculateSpeedInMbpsMiddlePart(List<Long> bytes, List<Long> times) {
        double speed = -1;
        // Two or fewer samples give 0. A list of up to ten samples with no elapsed time between
        // its first and last timestamp gives -1.
        if (bytes.size() > 2 && times.size() > 2) {
            int start = 0, end = Math.min(bytes.size(),times.size())-1;
            // Above ten samples, the slope runs from the 30% index to the 85% index, so 20 samples
            // use indices 6 and 17.
            if(bytes.size() > 10 && times.size() > 10) {
                start = 30*bytes.size()/100;
                end = 85*bytes.size()/100;
            }else if (end == 0 || times.get(end).equals(times.get(0))){
                return speed;
            }
            // Uses long arithmetic with integer division: 5,000,000 bytes over 2,000,000,000 ns is
            // 2,500,000 B/s, or 20 Mbps.
            speed = toMbps(1000000000L*(bytes.get(end)-bytes.get(start))/(times.get(end)-times.get(start)));
        }else{
            speed = 0;
        }
        return speed;
    }

    public Double calculateStability(List<Long> bytes, List<Long> times, long duration) {
        return calculateStabilityFromSpeedArray(generateSpeedList(bytes,times,60, duration, null));
    }

    public Double calculateStabilityFromSpeedArray(ArrayList<Double> speeds) {
        // Three slices are dropped at each end unless six or fewer remain, in which case all are
        // kept. Seven slices keep only one.
        int start=3, end=speeds.size()-3;
        if(start >= end) {
            start = 0;
            end = speeds.size();
        }

        List<Double> filtered = speeds.subList(start,end);
        // The slices are copied into a fresh ArrayList, the type that lowpassFloatList takes.
        ArrayList<Double> filtered2=new ArrayList<>();
        filtered2.addAll(filtered);

        GenerateHistogramValues helper = new GenerateHistogramValues();
        List<Double> smoothedFiltered = helper.lowpassFloatList(filtered2,false);

        double mean=0,count=0,coefficientOfVariance,deviances=0;

        for (Double res : smoothedFiltered) {
            if (res != null) {
                count++;
                mean += res;
            }
        }
        // Returns -1 when no non-null value remains after smoothing.
        if(count > 0)
            mean /= count;
        else
            return -1D;
        for (Double res : smoothedFiltered) {
            if (res != null) {
                deviances += Math.pow(res - mean, 2);
            }
        }
        deviances /= count;
        deviances = Math.sqrt(deviances);
        // A mean of 10 with a standard deviation of 2 gives 0.2 and a stability of 0.8. With a
        // positive mean, the cap keeps the result between 0 and 1.
        coefficientOfVariance = deviances / mean;
        if (coefficientOfVariance > 1) {
            coefficientOfVariance = 1;
        }
        double stabilityVal = (1-coefficientOfVariance);

        return stabilityVal;
    }

    public ArrayList<Double> generateSpeedList(List<Long> bytes, List<Long> times, int amount, long duration, Long endTimeStamp) {
        ArrayList<Double> speedArray = new ArrayList<>();
        if (bytes != null && bytes.size() > 1 && times != null && times.size() > 1) {
            long startTimeStamp = times.get(0);
            int i=1,t=1, finalPos=Math.min(bytes.size(),times.size())-1;
            // The timeline runs from the first sample to the last (or to endTimeStamp), capped at
            // duration seconds, and is then split into amount equal slices of delta ns.
            long endTime = (endTimeStamp == null ? times.get(finalPos) : endTimeStamp) - startTimeStamp;
            long maxTime = duration * (long) 1000000000;
            if (endTime > maxTime)
                endTime = maxTime;
            long delta = endTime/amount;
            long history = bytes.get(0);

            for(;t<=amount;t++) {
                long targetTimestamp = delta*t + startTimeStamp;
                long currentTimestamp = times.get(i);
                // Advances i to the first sample at or after the slice boundary, stopping at the
                // final sample.
                for(;currentTimestamp < targetTimestamp && i < finalPos;i++)
                    currentTimestamp = times.get(i+1);
                if(i < finalPos) {
                    // Interpolate the byte count at the target timestamp
                    double offsetTime = (double) (currentTimestamp-targetTimestamp);
                    double totalTime = (double) (currentTimestamp-times.get(i-1));
                    double offsetPercent = offsetTime/totalTime;

                    // Interpolation example: samples of 0 B at 0 ns and 1,000,000 B at 1e9 ns put
                    // 500,000 B at a 0.5e9 ns boundary. Over a 0.5e9 ns slice starting from 0 B,
                    // that is 1,000,000 B/s, or 8 Mbps.
                    long adjCurrentBytes = bytes.get(i)-(long)((offsetPercent)*((double)(bytes.get(i)-bytes.get(i-1))));
                    double mbps = toMbps(((double)adjCurrentBytes-(double)history)*1E9/((double)delta));
                    speedArray.add(mbps);

                    history=adjCurrentBytes;
                } else {
                    // When the scan has reached the final sample, the slice gets 0, so the list
                    // always has exactly amount entries.
                    speedArray.add(0D);
                }
            }
        }
        return speedArray;
    }
}
