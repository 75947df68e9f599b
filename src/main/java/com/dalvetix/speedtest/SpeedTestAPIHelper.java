/*
 * Relays a speed test's progress from local broadcasts to a SpeedTestAPI.SpeedTestListener.
 * startSpeedTest checks for a Wi-Fi, cellular or Ethernet connection, registers the receiver for
 * "SpeedSpotSpeedTestUpdate" and starts SpeedTestIntentService. Each broadcast's "Data" map goes
 * to handleUpdate, which picks callbacks by its "SpeedTestProgress" stage. The five reported flags
 * let the started, IP, ping and result callbacks fire at most once until startSpeedTest or
 * listenIn() clears them. The Done, Canceled and Failed_Unknown stages unregister the receiver,
 * and stopSpeedTest sets stopRequested so that a later Canceled stage is reported as a cancel
 * instead of an error.
 */
package com.dalvetix.speedtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import com.dalvetix.speedspotapi.SpeedTestAPI;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SpeedTestAPIHelper {

    public SpeedColors colors;
    /**
     * Gates the receiver, so broadcasts that arrive while this is false are dropped. It is set
     * when listening starts and cleared at the end stages.
     */
    public Boolean listening = false;
    /**
     * Only the Canceled stage reads and clears this, to tell a requested stop from an interrupted
     * connection.
     */
    public Boolean stopRequested = false;
    public SpeedTestAPI.SpeedTestListener listener;
    public Context context;
    public BroadcastReceiver receiver;

    /**
     * One-shot guards for the listener callbacks. Each is set just before its callback runs, so a
     * callback that throws is still not repeated.
     */
    public boolean connectionReported = false;
    public boolean externalIpReported = false;
    public boolean pingReported = false;
    public boolean downloadResultReported = false;
    public boolean uploadResultReported = false;

    /**
     * Holds the latest update map, replaced whole by each broadcast that reaches handleUpdate.
     */
    public HashMap<String, Object> data;

    public SpeedTestAPIHelper(Context context, SpeedTestAPI.SpeedTestListener listener) {
        this.colors = new SpeedColors();
        this.data = new HashMap<>();
        this.listener = listener;
        this.context = context;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra is cast to a HashMap without checking its element types. A payload
                // that is not a HashMap throws ClassCastException, which is printed and otherwise
                // ignored.
                if (listening && intent.getSerializableExtra("Data")!= null) {
                    try {
                        handleUpdate((HashMap<String, Object>)intent.getSerializableExtra("Data"));
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Clearing these lets the once-per-run callbacks fire again in a new run.
     */
    private void resetFlags() {
        connectionReported = false;
        externalIpReported = false;
        pingReported = false;
        downloadResultReported = false;
        uploadResultReported = false;
    }

    private void handleUpdate(HashMap<String, Object> data) {
        this.data = data;
        try {
            // This only changes how Canceled and Failed_Unknown are handled: when the
            // saved-instance marker is set, those stages are ignored and the receiver stays
            // registered.
            boolean savedInstance = false;
            // The null check avoids unboxing null. A non-Boolean value throws ClassCastException
            // into the outer catch, which skips the rest of this update.
            if (data.get("SavedInstanceState") != null && (Boolean) data.get("SavedInstanceState")) {
                savedInstance = true;
            }
            // Fires once, on the first update that has a Connection entry. The other arguments may
            // still be null at that point, and a missing SignalStrength is passed on as a null
            // Integer.
            if (!connectionReported && data.get("Connection") != null) {
                connectionReported = true;
                listener.onSpeedTestStarted((String) data.get("Connection"), (String) data.get("SSID"), (String) data.get("InternalIP"), (Integer) data.get("SignalStrength"), (String) data.get("Device"));
            }
            if (!externalIpReported && data.get("IP") != null) {
                externalIpReported = true;
                listener.onExternalIP((String) data.get("IP"));
            }
            if (data.get("SpeedTestProgress") != null) {
                String stage = (String) data.get("SpeedTestProgress");
                if (stage.equalsIgnoreCase("Download-Running")) {
                    // Ping is reported once, the first time a download-stage update carries it. No
                    // other stage reports it, so a ping that first appears later only shows up in
                    // onSpeedTestDone.
                    if (!pingReported && data.get("Ping") != null) {
                        pingReported = true;
                        listener.onPingResult(((Number) data.get("Ping")).intValue(), colors.pingColor(((Number) data.get("Ping")).doubleValue()), "ms");
                    }
                    // Progress is the larger of the data-based and time-based fractions, so 0.4
                    // and 0.55 give 0.55. It stays 0 unless both are present.
                    float downloadProgress = 0f;
                    if (data.get("DownloadProgressData")!= null && data.get("DownloadProgressTime") != null) {
                        downloadProgress = Math.max(((Number) data.get("DownloadProgressData")).floatValue(), ((Number) data.get("DownloadProgressTime")).floatValue());
                    }
                    // Sent on every download-stage update that has a speed; the histogram passed
                    // may be null.
                    if (data.get("Download")!= null) {
                        float download = ((Number)data.get("Download")).floatValue();
                        listener.onDownloadUpdate(download, colors.downloadSpeedColor(download), "Mbps",downloadProgress,(ArrayList)data.get("DownloadHistogram"));
                    }
                }else if (stage.equalsIgnoreCase("Upload-Running")) {
                    // The final download result goes out once the upload stage begins, but only
                    // when speed, histogram and downloadedData are all present.
                    if (!downloadResultReported && data.get("Download") != null && data.get("DownloadHistogram") != null && data.get("downloadedData") != null) {
                        downloadResultReported = true;
                        listener.onDownloadResult(((Number) data.get("Download")).floatValue(), colors.downloadSpeedColor(((Number) data.get("Download")).doubleValue()), "Mbps", (ArrayList) data.get("DownloadHistogram"));
                    }
                    float uploadProgress = 0f;
                    if (data.get("UploadProgressData")!= null && data.get("UploadProgressTime") != null) {
                        uploadProgress = Math.max(((Number) data.get("UploadProgressData")).floatValue(), ((Number) data.get("UploadProgressTime")).floatValue());
                    }
                    if (data.get("Upload")!= null) {
                        float upload = ((Number)data.get("Upload")).floatValue();
                        listener.onUploadUpdate(upload, colors.uploadSpeedColor(upload), "Mbps",uploadProgress,(ArrayList)data.get("UploadHistogram"));
                    }
                }else if (stage.equalsIgnoreCase("Upload-Done") || stage.equalsIgnoreCase("Saving")) {
                    // Either Upload-Done or Saving can deliver the final upload result, whichever
                    // first carries all three required entries.
                    if (!uploadResultReported && data.get("Upload") != null && data.get("UploadHistogram") != null && data.get("uploadedData") != null) {
                        uploadResultReported = true;
                        listener.onUploadResult(((Number) data.get("Upload")).floatValue(), colors.uploadSpeedColor(((Number) data.get("Upload")).doubleValue()), "Mbps", (ArrayList) data.get("UploadHistogram"));
                    }
                }else if (stage.equalsIgnoreCase("Done")) {
                    // Repeats the result checks so that a result whose entries were incomplete in
                    // earlier stages is still reported before onSpeedTestDone.
                    if (!downloadResultReported && data.get("Download") != null && data.get("DownloadHistogram") != null && data.get("downloadedData") != null) {
                        downloadResultReported = true;
                        listener.onDownloadResult(((Number) data.get("Download")).floatValue(), colors.downloadSpeedColor(((Number) data.get("Download")).doubleValue()), "Mbps", (ArrayList) data.get("DownloadHistogram"));
                    }
                    if (!uploadResultReported && data.get("Upload") != null && data.get("UploadHistogram") != null && data.get("uploadedData") != null) {
                        uploadResultReported = true;
                        listener.onUploadResult(((Number) data.get("Upload")).floatValue(), colors.uploadSpeedColor(((Number) data.get("Upload")).doubleValue()), "Mbps", (ArrayList) data.get("UploadHistogram"));
                    }
                    // Unregistering ends the run: no later broadcast reaches this helper until it
                    // is registered again.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
                    listening = false;

                    // A missing ping becomes 999, which is above every ping limit in the quality
                    // methods. Browse, game and video chat then rate it 1, and pingColor gives the
                    // worst color.
                    int ping = 999;
                    if (data.get("Ping") != null) {
                        ping = ((Number)data.get("Ping")).intValue();
                    }

                    // Missing speeds, stabilities and byte counts default to 0. With zero speeds,
                    // every quality method returns 1.
                    float downloadSpeed = 0f;
                    if (data.get("Download") != null) {
                        downloadSpeed = ((Number)data.get("Download")).floatValue();
                    }

                    float downloadStability = 0f;
                    if (data.get("DownloadStability") != null) {
                        downloadStability = ((Number)data.get("DownloadStability")).floatValue();
                    }

                    long downloadedBytes = 0;
                    if (data.get("downloadedData") != null) {
                        downloadedBytes = ((Number)data.get("downloadedData")).longValue();
                    }

                    float uploadSpeed = 0f;
                    if (data.get("Upload") != null) {
                        uploadSpeed = ((Number)data.get("Upload")).floatValue();
                    }

                    float uploadStability = 0f;
                    if (data.get("UploadStability") != null) {
                        uploadStability = ((Number)data.get("UploadStability")).floatValue();
                    }

                    long uploadedBytes = 0;
                    if (data.get("uploadedData") != null) {
                        uploadedBytes = ((Number)data.get("uploadedData")).longValue();
                    }

                    Long speedTestId = null;
                    if (data.get("SpeedTestID") != null) {
                        speedTestId = ((Number)data.get("SpeedTestID")).longValue();
                    }

                    // Colors and quality ratings come from the defaulted locals, not the raw map
                    // entries, so none of those arguments is derived from null.
                    listener.onSpeedTestDone(
                            true,                                                       //Finished
                            (String)data.get("Device"),                                 //Device
                            (Date)data.get("TestDate"),                                 //Test Date
                            (String)data.get("Connection"),                             //Connection
                            (String)data.get("ConnectionSub"),                          //Connection Type
                            (String)data.get("Carrier"),                                //Carrier
                            (String)data.get("SSID"),                                   //SSID
                            (String)data.get("BSSID"),                                  //BSSID
                            (String)data.get("EncryptionType"),                         //Encryption Type
                            (String)data.get("IP"),                                     //IP
                            (String)data.get("InternalIP"),                             //InternalIP
                            (String)data.get("ISP"),                                    //ISP
                            (Integer) data.get("SignalStrength"),                       //Signal Strength
                            ping, colors.pingColor(ping), "ms",                         //Ping
                            downloadSpeed, colors.downloadSpeedColor(downloadSpeed), "Mbps",    //Download
                            (ArrayList)data.get("DownloadHistogram"),                           //Download Histogram
                            downloadStability,                                          //Download Stability
                            downloadedBytes,                                            //Downloaded Data
                            uploadSpeed, colors.uploadSpeedColor(uploadSpeed), "Mbps",  //Upload
                            (ArrayList)data.get("UploadHistogram"),                     //Upload Histogram
                            uploadStability,                                            //Upload Stability
                            uploadedBytes,                                              //Uploaded Data
                            this.qualityEmail(ping, downloadSpeed, uploadSpeed),        //Email Quality (1-5)
                            this.qualityBrowse(ping, downloadSpeed, uploadSpeed),       //Browse Quality (1-5)
                            this.qualityGame(ping, downloadSpeed, uploadSpeed),         //Game Quality (1-5)
                            this.qualityStream(ping, downloadSpeed, uploadSpeed),       //Stream Quality (1-5)
                            this.qualityVideochat(ping, downloadSpeed, uploadSpeed),    //Video Chat Quality (1-5)
                            (Location)data.get("Location"),                             //Location
                            speedTestId                                                     //ID of SpeedTestResult
                    );
                }else if (stage.equalsIgnoreCase("Canceled") && !savedInstance) {
                    // Only a cancel without the saved-instance marker ends the run. stopRequested
                    // picks onCancel for a stopSpeedTest request and onError otherwise, and is
                    // then cleared so it can't affect the next run.
                    listening = false;
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
                    if (stopRequested)
                        listener.onCancel();
                    else
                        listener.onError("Connection_Interrupted", "Connection was interrupted");
                    stopRequested = false;
                }else if (stage.equalsIgnoreCase("Failed_Unknown") && !savedInstance) {
                    // An unknown failure ends the run with an error whatever stopRequested holds,
                    // and leaves that flag as it was.
                    listening = false;
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
                    listener.onError("Failed_Unknown", "Please try again. Please let us know if the error persists.");
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens for updates without starting a test. The flags are reset, so updates are reported as
     * for a fresh run.
     */
    public void listenIn() {
        listening = true;
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,new IntentFilter("SpeedSpotSpeedTestUpdate"));
        resetFlags();
    }

    /**
     * Unlike listenIn(), this keeps the flags, so callbacks already made in the current run are
     * not repeated. It registers through the given context instead of the stored one.
     */
    public void listenIn (Context mContext) {
        listening = true;
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver,new IntentFilter("SpeedSpotSpeedTestUpdate"));
    }

    /**
     * Each rating takes the first band whose limits are all met, else 1. Browse uses only ping and
     * download: 150 ms with 4 Mbps misses the top band on download and rates 4.
     */
    public int qualityBrowse(int ping, float download, float upload) {
        int rating=1;
        if (ping <= 200 && download >= 5) {
            rating = 5;
        }else if (ping <= 600 && download >= 3) {
            rating = 4;
        }else if (ping <= 800 && download >= 1) {
            rating = 3;
        }else if (ping <= 998 && download >= 0.5 ) {
            rating = 2;
        }
        return rating;
    }

    /**
     * Ignores ping, and a band needs both download and upload. 10 Mbps down with 0.5 up fails the
     * 0.6 upload limit and rates 3.
     */
    public int qualityEmail(int ping, float download, float upload) {
        int rating=1;
        if (download >= 5 && upload >= 1) {
            rating = 5;
        }else if (download >= 3 && upload >= 0.6) {
            rating = 4;
        }else if (download >= 1 && upload >= 0.2) {
            rating = 3;
        }else if (download >= 0.5 && upload >= 0.1) {
            rating = 2;
        }
        return rating;
    }

    /**
     * Bands 3 and 2 share speed limits and differ only in ping, so 250 ms with 1 Mbps each way
     * rates 2.
     */
    public int qualityGame(int ping, float download, float upload) {
        int rating=1;
        if (ping <= 50 && download >= 2 && upload >= 2) {
            rating = 5;
        }else if (ping <= 100 && download >= 1 && upload >= 1) {
            rating = 4;
        }else if (ping <= 200 && download >= 0.5 && upload >= 0.5) {
            rating = 3;
        }else if (ping <= 300 && download >= 0.5 && upload >= 0.5) {
            rating = 2;
        }
        return rating;
    }

    /**
     * Depends on download alone, so 10 Mbps rates 3.
     */
    public int qualityStream(int ping, float download, float upload) {
        int rating=1;
        if (download >= 25) {
            rating = 5;
        }else if (download >= 15) {
            rating = 4;
        }else if (download >= 6) {
            rating = 3;
        }else if (download >= 3) {
            rating = 2;
        }
        return rating;
    }

    /**
     * Each band needs ping, download and upload together. 150 ms with 5 Mbps down and 2.5 up rates
     * 3, held back by upload.
     */
    public int qualityVideochat(int ping, float download, float upload) {
        int rating=1;
        if (ping <= 100 && download >= 4 && upload >= 4) {
            rating = 5;
        }else if (ping <= 200 && download >= 3 && upload >= 3) {
            rating = 4;
        }else if (ping <= 300 && download >= 2 && upload >= 2) {
            rating = 3;
        }else if (ping <= 400 && download >= 1 && upload >= 1) {
            rating = 2;
        }
        return rating;
    }

    public void startSpeedTest() {
        startSpeedTest(this.context);
    }

    /**
     * A null context does nothing and makes no callback. Otherwise the flags are reset first;
     * without a Wi-Fi, cellular or Ethernet connection, the listener gets a noConnection error and
     * no service is started.
     */
    public void startSpeedTest(Context mContext) {
        if (mContext != null) {
            resetFlags();
            NetworkInformation networkInformation = new NetworkInformation(mContext);
            if (networkInformation.connectionIsWiFi() || networkInformation.connectionIsCellular() || networkInformation.connectionIsEthernet()) {
                listening = true;
                // The receiver is registered before startService, so it is already listening when
                // the service starts.
                LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, new IntentFilter("SpeedSpotSpeedTestUpdate"));
                mContext.startService(new Intent(mContext,SpeedTestIntentService.class));
            }else{
                listener.onError("noConnection","No Connection Available - Turn on Data");
            }
        }
    }

    public void stopSpeedTest() {
        stopSpeedTest(this.context);
    }

    /**
     * Only sends the stop request. The run ends when a Canceled stage arrives, which reports
     * onCancel because stopRequested was set first. A null context changes nothing.
     */
    public void stopSpeedTest(Context mContext) {
        if (mContext != null) {
            this.stopRequested = true;
            Intent intent = new Intent("SpeedSpotStopSpeedTest");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }
}
