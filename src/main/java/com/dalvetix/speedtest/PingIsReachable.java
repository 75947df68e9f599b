/*
 * Times a reachability check to a host with InetAddress.isReachable, and resolves a URL's host
 * name to an address.
 */
package com.dalvetix.speedtest;

import android.os.SystemClock;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class PingIsReachable {

    public static long pingServer(InetAddress inetAddress, int timeoutMillis) {
        // The check gets 50 ms more than requested, so a successful reply can report up to
        // timeoutMillis + 50; PingMethod counts any time above its own timeout as a failure.
        int timeoutWarm = timeoutMillis + 50;

        try {
            long tStart = SystemClock.elapsedRealtime();

            boolean reached = inetAddress.isReachable(timeoutWarm);

            long tEnd  = SystemClock.elapsedRealtime();
            if (reached) {
                return (tEnd - tStart);
            }
        }
        catch (IOException e) {

        }
        // 9999 is the no-result value for an unreachable host, a timeout or an I/O error; callers
        // treat it as worse than any real measurement.
        return 9999;
    }

    public InetAddress getInetAddressFromURL(String url) {
        URL urlDownload;

        try {
            urlDownload = new URL(url);
            // Returns null for a malformed URL or a host that does not resolve; the name lookup
            // can take as long as DNS needs.
            return InetAddress.getByName(urlDownload.getHost());
        }
        catch (UnknownHostException e) {
            e.printStackTrace();
            return  null;
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
            return  null;
        }
    }
}
