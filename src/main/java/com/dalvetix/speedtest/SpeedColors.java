/*
 * Turns ping times and transfer speeds into opaque ARGB colors: RGB (121,190,41) for the best
 * band, RGB (190,46,41) for the worst, RGB (40,40,40) for negative input, and linear ramps between
 * them. Download speeds reuse the upload scale at half their value.
 */
package com.dalvetix.speedtest;

public class SpeedColors {
    /**
     * Sets alpha to opaque and masks each channel to 8 bits, so values above 255 wrap.
     */
    private int packArgb(int red, int green, int blue) {
        int value = 0;
        value |= 0xff000000;
        value |= (red << 16) & 0xff0000;
        value |= (green << 8) & 0xff00;
        value |= (blue) & 0xff;
        return value;
    }

    public int downloadSpeedColor(double speed) {
        // Halving gives a 12 Mbps download the color of a 6 Mbps upload.
        return uploadSpeedColor(speed/2.0);
    }

    public int pingColor(double ping) {
        int r=190,g,b=41;
        if (ping < 0) {
            g = 40; r = 40; b = 40;
        }else if (ping < 50) {
            g = 190; r = 121;
        }else if (ping < 150) {
            r = (int)(float)(ping + 55.5);
            g = 210;
        }else if (ping < 300) {
            // At 150 ms this band starts at (205,210), matching the end of the band below, and
            // falls to about (190,47) near 300 ms.
            r = (int)(205.0 - (ping - 150.0)*15.0/150.0);
            g = (int)(210.0 - (ping - 150.0)*164.0/150.0);
        }else{
            g = 46;
        }
        return packArgb(r,g,b);
    }

    public int uploadSpeedColor(double speed) {
        int r=190, g,b=41;
        if (speed < 0) {
            g = 40; r = 40; b = 40;
        }else if (speed >= 6) {
            // The bands meet without jumps: a speed of exactly 3 gives (252,147) in the lower
            // ramp, and just above 3 gives about (254,147).
            g = 190; r = 121;
        }else if (speed > 3) {
            r = (int)(-43.0*speed + 383.0);
            g = (int)(speed*13.0 + 108.0);
        }else if (speed > 1) {
            r = (int)(31.0*speed + 159.0);
            g = (int)(float)(speed*51.0 - 5.5);
        }else{
            g = 46;
        }
        return packArgb(r,g,b);
    }
}
