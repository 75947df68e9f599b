package com.dalvetix.speedtest;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The speed and histogram of a transfer, from its byte counts sampled every 100 ms. */
public class SpeedTestCalculationsTest {

    /** Samples 0..100 at 100 ms steps; the k-th step moves bytesInStep(k). */
    private static void sample(List<Long> bytes, List<Long> times, java.util.function.IntToLongFunction bytesInStep) {
        // Byte counts are cumulative and times are in nanoseconds, so 100_000_000 ns is one 100 ms
        // step and 101 samples cover 10 s.
        long total = 0;
        for (int k = 0; k <= 100; k++) {
            total += k == 0 ? 0 : bytesInStep.applyAsLong(k);
            bytes.add(total);
            times.add(k * 100_000_000L);
        }
    }

    @Test
    public void speedIsTheMeanOfThe30thTo90thPercentileOfItsSlices() {
        List<Long> bytes = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        // slice k of 100 runs at k Mbit/s; the slice after the last sample counts 0
        sample(bytes, times, k -> k * 12_500L);

        // sorted slices 0, 1, ..., 99: indices 30 to 89 hold 30..89
        assertEquals(59.5, new SpeedTestCalculations().calculateSpeedInMbps(bytes, times, 10), 1e-9);
    }

    @Test
    public void histogramHas60SmoothedBinsThatFollowTheRate() {
        List<Long> bytes = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        // 50 Mbit/s (binary) for 5 s, then 100
        sample(bytes, times, k -> k <= 50 ? 655_360L : 1_310_720L);

        ArrayList<Double> histogram = new GenerateHistogramValues()
                .histogramValuesFromSpeedTest(bytes, times, 10L, 100L, 10_000_000_000L, 60);

        assertEquals(60, histogram.size());
        assertEquals(40.0, histogram.get(0), 0.01); // the first bin starts at 0.8 of its value
        assertEquals(50.0, histogram.get(29), 0.01);
        assertEquals(65.0, histogram.get(30), 0.01); // moves 0.3 of the way to each new bin
        assertEquals(100.0, histogram.get(59), 0.01);
    }
}
