/*
 * Times a TCP connection to a host's port as a ping measurement, and resolves a URL's host name to
 * an address.
 */
package com.dalvetix.speedtest;

import android.os.SystemClock;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

public class PingSocket {

    public static long pingServer(InetAddress inetAddress, int port, int timeoutWarm) {

        // A new socket per call, closed in the finally block whether the connect succeeds or
        // fails.
        Socket socket = new Socket();

        try {
            long tStart = SystemClock.elapsedRealtime();

            // The connect gets 50 ms more than timeoutWarm, and only the handshake is timed, on
            // the monotonic elapsedRealtime clock in milliseconds.
            socket.connect(new InetSocketAddress(inetAddress, port), timeoutWarm + 50);

            long tEnd  = SystemClock.elapsedRealtime();
            long pingTime = tEnd - tStart;

            return pingTime;
        } catch (IOException e) {
            // Refusal, timeout and unreachable host all give 9999, the same no-result value
            // PingIsReachable uses.
            return 9999;
        }
        finally {
            try {
                socket.close();
            }
            catch (IOException e) {
            }
        }
    }

    public InetAddress getInetAddressFromURL(String url) {
        URL urlDownload;

        try {
            urlDownload = new URL(url);
            // Null for a malformed URL or an unresolved host, as in PingIsReachable.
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
