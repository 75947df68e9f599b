/*
 * Converts cumulative byte counts, sampled at nanosecond timestamps, into per-bin throughput in
 * megabits per second, then smooths the values and fits them to a fixed bin count.
 * histogramValuesFromSpeedTest picks a bin width and resets state when needed. It then lets
 * accumulateHistogram append the bins that newly have data and smooths them with lowpassFloatList.
 * The public fields carry progress between calls, so the caller passes the same growing sample
 * lists each time and only new bins are computed until a reset starts over.
 */
package com.dalvetix.speedtest;

import java.util.ArrayList;
import java.util.List;

public class GenerateHistogramValues {
    public boolean resetPending = true;
    public boolean fastMode = true;
    public ArrayList<Double> histogramValues = new ArrayList<>();
    public int startIndex = 1;
    public int nextBin = 1;
    public Long baseValue = null;
    public float smoothingFactor = 0.3F;
    public ArrayList<Double> lowpassValues = null;

    /**
     * Converts bytes to binary megabits: 131072 bytes gives 131072*8/1048576 = 1.0.
     */
    private double toMegabits(double value) {
        return (value * 8) / 1024 / 1024;
    }

    /**
     * Builds a new list, so trimming the result never shortens the shared lowpassValues, then
     * appends zeros up to index entries; a longer input is left as is.
     */
    private ArrayList<Double> padWithZeros(ArrayList<Double> input, final int index) {
        ArrayList<Double> output = new ArrayList();
        for(Object value : input) {
            output.add((Double)value);
        }

        int missing = index - output.size();
        for(int i=0; i < missing; i++) {
            output.add(0.0d);
        }

        return output;
    }

    /**
     * Bin i ends at tsBase + i*tsTicks. Each pass moves startIndex to the first sample at or past
     * that boundary and linearly interpolates the byte count there from the samples on either
     * side. A bin is emitted only once a later sample exists or last is set, and nextBin with
     * startIndex keep the position for the next call.
     */
    private void accumulateHistogram(List<Long> bytes, List<Long> ts, long tsBase, long tsTicks, int maxBins, boolean last) {
        int limit = Math.min(bytes.size(), ts.size())-1;

        if (baseValue == null) {
            baseValue = bytes.get(0);
        }

        // Interpolation reads index startIndex - 1, so at least startIndex + 1 samples are needed.
        if (ts.size() <= startIndex || bytes.size() <= startIndex) {
            return;
        }

        for (int i = nextBin; i <= maxBins; i++) {
            long tsI = ts.get(startIndex);
            long tsDx = i * tsTicks + tsBase;

            while (tsI < tsDx && startIndex < limit) {
                startIndex++;
                tsI = ts.get(startIndex);
            }

            if (startIndex < limit || last) {
                double dx1 = tsI - tsDx;
                double dx2 = tsI - ts.get(startIndex - 1);

                // Example: samples (t=100, 1000 bytes) and (t=300, 3000 bytes) with boundary 250
                // give dx1=50, dx2=200, so 3000 - 0.25*2000 = 2500 bytes.
                long interpValue1 = bytes.get(startIndex) - (long)((dx1/dx2) * (bytes.get(startIndex) - bytes.get(startIndex-1)));
                // Scales the byte delta to bytes per second by 1e9/tsTicks: with tsTicks 100000000
                // (0.1 s), 1310720 bytes gives 13107200 B/s, which is 100.0 megabits; the
                // interpolated count then starts the next bin.
                histogramValues.add(toMegabits(((double) interpValue1 - baseValue) * 1000000000.0 / tsTicks));
                baseValue = interpValue1;
                nextBin = i + 1;
            }
        }
    }

    public ArrayList<Double> histogramValuesFromSpeedTest(List<Long> bytes, List<Long> ts, Long dataPercent, Long timePercent, Long durationNanos, int maxBins) {
        ArrayList<Double> localHistogramValues;

        // Too few samples, no progress, or a null dataPercent yields an empty list and leaves the
        // state untouched.
        if (bytes == null || ts == null || bytes.size() <= 1 || ts.size() <= 1 || timePercent == null || timePercent.intValue() <= 0 || dataPercent == null) {
            localHistogramValues = new ArrayList<>();
        } else {
            long tsBase, tsTicks;
            long tsStart = ts.get(0);
            int count = Math.min(bytes.size(), ts.size());


            // A dataPercent of 0 always lands here because timePercent is positive, so the
            // division below never sees zero.
            if (timePercent > dataPercent) {
                // fixed bin width
                tsBase = durationNanos/maxBins;
                // Switching from progress-scaled to fixed width forces one rebuild; staying in
                // fixed mode keeps the accumulated bins.
                if (!fastMode) {
                    resetPending = true;
                }
                fastMode = true;
            } else {
                // bin width scaled by progress
                tsBase = (100 * (ts.get(count-1) - tsStart) / (maxBins + 1) / dataPercent.intValue());
                resetPending = true;
                fastMode = false;
            }

            tsTicks = tsBase;
            // Clears all carried state, including the smoothed list, so the new bin width applies
            // from the first sample.
            if (resetPending) {
                resetPending = false;
                histogramValues = new ArrayList<>();
                nextBin = 1;
                startIndex = 1;
                baseValue = null;
                lowpassValues = null;
            }

            // The last flag turns on at 95 or more in either dataPercent or timePercent.
            accumulateHistogram(bytes, ts, tsStart, tsTicks, maxBins, (dataPercent.intValue() >= 95 || timePercent.intValue() >= 95));

            // Because lowpassValues persists, only bins added since the last call are smoothed;
            // the copy is zero-padded and any surplus beyond maxBins is cut from its end.
            localHistogramValues = padWithZeros(lowpassFloatList(histogramValues, true), maxBins);
            if (localHistogramValues.size() > maxBins) {
                while (localHistogramValues.size() > maxBins) {
                    localHistogramValues.remove(localHistogramValues.size() - 1);
                }
            }
        }
        return localHistogramValues;
    }

    /**
     * Computes an exponential moving average that moves smoothingFactor of the way toward each
     * input. With twoStage the first value is 0.8 of the input, so inputs 10 and 20 give 8.0 then
     * 8 + 0.3*12 = 11.6. Only indices past the stored list's length are computed, and the stored
     * list itself is returned; null or empty input comes back unchanged.
     */
    public ArrayList<Double> lowpassFloatList(ArrayList<Double> input, boolean twoStage) {
        if (input == null || input.size() <= 0) { return input; }

        if (lowpassValues == null) {
            lowpassValues = new ArrayList<>();
            float startValue = (twoStage) ? 0.8f : 1.0f;
            lowpassValues.add(startValue * input.get(0));
        }

        for (int i = lowpassValues.size(); i < input.size(); i++) {
            lowpassValues.add(lowpassValues.get(i-1) + smoothingFactor * (input.get(i) - lowpassValues.get(i-1)));
        }
        return lowpassValues;
    }
}
