/*
 * Picks the server with the lowest ping from a list and measures each server's ping as the fastest
 * of several tries. bestServerOfListByPing walks the servers in one or two rounds and calls
 * pingServer for each. pingServer resolves the URL, then times either a TCP connect to port 80
 * through PingSocket or an isReachable check through PingIsReachable, chosen by the trusted flag.
 * The static pingTrusted carries the chosen method from one call to the next, and cancel() sets a
 * flag that both loops check between pings.
 */
package com.dalvetix.speedtest;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;

public class PingMethod {
    /**
     * Checked only between pings and between rounds, so a ping already running finishes before
     * cancellation takes effect.
     */
    public boolean cancelled = false;

    /**
     * Shared by all instances; bestServerOfListByPing reads it as its starting method and rewrites
     * it when it ends.
     */
    public static boolean pingTrusted = true;

    /**
     * Returns the fastest single ping; 9999 if nothing was measured.
     */
    public long pingServer(int timeoutMillis, String urlDownload, int numberPings, int maxIndexFailures, boolean trusted) {
        long bestPingTime = 9999;

        // Timeouts above 999 or below 0 become 999 ms.
        int timeoutWarm = (timeoutMillis > 999 || timeoutMillis < 0) ? 999 : timeoutMillis;

        PingIsReachable pingIsReachable = new PingIsReachable();
        InetAddress inetAddress = pingIsReachable.getInetAddressFromURL(urlDownload);

        int indexFails = 0;

        for (int i = 0; i < numberPings; i++) {
            if (cancelled) {
                break;
            }

            // A failed lookup is retried on the next try; a try spent without an address counts
            // neither as a ping nor as a failure.
            if (inetAddress == null) {
                inetAddress = pingIsReachable.getInetAddressFromURL(urlDownload);
            }

            if (inetAddress != null) {
                long pingTime;
                if (trusted) {
                    pingTime = PingSocket.pingServer(inetAddress, 80, timeoutWarm);
                } else {
                    pingTime = PingIsReachable.pingServer(inetAddress, timeoutWarm);
                }

                if (pingTime < bestPingTime) {
                    bestPingTime = pingTime;
                }

                // A ping slower than the current limit, including the 9999 no-result value, is a
                // failure; otherwise the limit drops to that ping. Example: limit 999, ping 40, so
                // the limit becomes 40; a later 55 counts as a failure, and reaching
                // maxIndexFailures ends the loop.
                if (pingTime > timeoutWarm) {
                    indexFails++;

                    if (indexFails >= maxIndexFailures) {
                        break;
                    }
                } else {
                    timeoutWarm = (int) pingTime;
                }
            }
        }

        return bestPingTime;
    }

    public HashMap<String, Object> bestServerOfListByPing(List<HashMap<String, Object>> servers, Boolean quick, int pingTimesPerServer, String skipUrl) {
        List<HashMap<String, Object>> serversToPing = servers;
        // In full mode the first round pings each server once and the second round
        // pingTimesPerServer - 1 times; quick mode runs one round of pingTimesPerServer pings over
        // at most the first four servers.
        int pingTimesPerServerCopy = 1;
        int timeOutMillis = 1000;
        long bestPingTime = 9999;
        // The first server is the fallback result when no ping succeeds, so the list must not be
        // empty.
        HashMap<String, Object> bestServer = servers.get(0);
        boolean trusted = pingTrusted;
        int retryCount = 0;
        int rounds = 2;

        if (quick) {
            rounds = 1;
            pingTimesPerServerCopy = pingTimesPerServer;

            if (servers.size() > 4) {
                serversToPing = servers.subList(0,4);
            }
        }

        for (int round = 0; round < rounds; round++) {
            if (cancelled) {
                break;
            }

            if (round == 1 && !quick) {
                pingTimesPerServerCopy = pingTimesPerServer - 1;
            }

            for (HashMap<String, Object> server : serversToPing) {
                long pingTime = 9999;

                if (server.get("dURL") != null) {
                    String serverURL = (String)server.get("dURL");

                    if (skipUrl == null || !serverURL.equalsIgnoreCase(skipUrl)) {
                        pingTime = pingServer(timeOutMillis, serverURL, pingTimesPerServerCopy, 2, trusted);
                    }
                    else {
                        // The skipped URL scores 1000: that is not below the starting 1000 ms
                        // limit, so it never tightens it, but it still wins if no other server
                        // answers under 1000.
                        pingTime = 1000;
                    }

                    // Each better result tightens the timeout for the servers after it, so they
                    // must answer faster to count.
                    if (pingTime < timeOutMillis) {
                        timeOutMillis = Long.valueOf(pingTime).intValue();
                    }

                    if (pingTime < bestPingTime) {
                        bestPingTime = pingTime;
                        bestServer = server;
                    }
                }
            }

            // If no server answered under 999 ms while isReachable was in use, the round is
            // repeated with TCP connects; retryCount limits how many repeats are allowed.
            if (bestPingTime >= 999) {
                if (!trusted && retryCount < 2) {
                    trusted = true;
                    // repeat this round with the other ping method
                    round--;
                    retryCount++;
                }
            }
            else if (pingTrusted && bestPingTime < 5 && retryCount < 1) {
                trusted = false;
                // repeat this round with the other ping method
                round--;
                retryCount++;
                bestPingTime = 9999;
            }
        }

        // The Ping entry is written into the chosen server's own map, which is one of the caller's
        // maps.
        bestServer.put("Ping", bestPingTime);
        // The next call starts with TCP connects only if this one ended on them with a best time
        // above 5 ms.
        pingTrusted = trusted && bestPingTime > 5;

        return bestServer;
    }

    public void cancel() {
        cancelled = true;
    }
}
