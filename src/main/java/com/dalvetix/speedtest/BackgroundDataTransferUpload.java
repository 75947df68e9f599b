/*
 * Runs a parallel upload: each of numberOfThreads daemon threads makes one blocking POST whose
 * CountingFileRequestBody writes the same data array until totalLength bytes are counted or it is
 * told to stop. Every call and body goes into shared lists, so stopUpload can cancel the calls and
 * interruptThreads can stop the bodies. getUploadedBytes measures progress either as the app's
 * transmitted bytes since the threads started, taken from TrafficStats, or as the sum of the
 * bodies' own counters. backgroundUpload must run first, because getUploadedBytes unboxes the
 * useTrafficStats flag it sets.
 */
package com.dalvetix.speedtest;

import android.content.Context;
import android.net.TrafficStats;
import android.os.SystemClock;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class BackgroundDataTransferUpload {
	public List<Thread> uploadThreads = new ArrayList<Thread>();
	/**
	 * Thread-safe lists, because worker threads add to them while the calling thread reads or
	 * iterates them.
	 */
	public List<Call> calls = new CopyOnWriteArrayList<Call>();
	public List<CountingFileRequestBody> requestBodies = new CopyOnWriteArrayList<CountingFileRequestBody>();
	/**
	 * Process uid, so TrafficStats counts only bytes this app sends rather than the whole device's
	 * traffic.
	 */
	public int uid = android.os.Process.myUid();
	public long startTxBytes = 0;
	
	// error messages
	public String uploadErrorMessage;
	public String uploadErrorMessagePrivate;
	
	// interrupted state
	public boolean stopped = false;
	
	public Boolean useTrafficStats;
	public Context context;
	
	public ArrayList<DataOutputStream> outputStreams = new ArrayList<DataOutputStream>();
	public Queue<DataOutputStream> outputQueue = new LinkedList<DataOutputStream>();
	
	// single upload thread
	private Thread startUploadThread(final int totalLength, final String url, final byte[] data, final int maxBuffer, final boolean dynamicBufferEnabled){
		Thread uploadThread = new Thread(new Runnable() {
		     public void run() {
					try {
						// A random number as query string gives every thread's request a different
						// URL.
						URL uploadUrl = new URL(url + "?" + Math.random());
						
						OkHttpClient client = new OkHttpClient();
						Call call = null;

						// request body that counts the written bytes
						CountingFileRequestBody countingFileRequestBody = new CountingFileRequestBody(data, "multipart/form-data", null, totalLength, maxBuffer, dynamicBufferEnabled );
						// keep for counting the uploaded bytes
						requestBodies.add(countingFileRequestBody);
						
						
						Request.Builder builder = new Request.Builder();
						builder.url(uploadUrl);
						builder.post(countingFileRequestBody);
						Request request = builder.build();
						
						try {
							// The call is registered before execute blocks, so stopUpload can
							// cancel it from another thread while the upload is running.
							call = client.newCall(request);

							// keep for killing thread later
							calls.add(call);
							
							// execute HTTP-Request
							call.execute();
						}catch(IOException e) {
							// After stopUpload a cancelled call fails with an IOException; that
							// expected failure is not printed.
							if (!stopped)
								e.printStackTrace();
						}catch (IndexOutOfBoundsException e) {
							e.printStackTrace();
							// cancel the Call, otherwise it is never finished
							if(call!=null)
								call.cancel();
						}
				    }catch (MalformedURLException e) {
				        e.printStackTrace();
				    }
			   }

		});
		
		// Daemon threads do not keep the process alive if an upload is still running when the app
		// exits.
		uploadThread.setDaemon(true);
		uploadThread.start();
		return uploadThread;
	}
	
	private void startUploadThreads(int totalLength, String url, int numberOfThreads, byte[] data, int maxBuffer, Boolean useTrafficStats, Context context){
		// Baseline for getUploadedBytes, read once just before any thread starts.
		startTxBytes = TrafficStats.getUidTxBytes(uid);
		
		for (int i=0; i<numberOfThreads; i++){
			// Body buffers adapt their size only when TrafficStats is off, that is, when the
			// bodies' own counters are the measure.
			uploadThreads.add(startUploadThread(totalLength, url, data, maxBuffer,!useTrafficStats));
		}
	}

	/**
	 * Returns true for an empty thread list; a single finished thread makes it false.
	 */
	public Boolean allUploadThreadsAlive(){
		for (int i=0; i<uploadThreads.size(); i++){
			if (!uploadThreads.get(i).isAlive())
				return false;
		}
		
		return true;
	}
	
	/**
	 * Lists are cleared and the error strings emptied; startTxBytes is read again when the
	 * threads start.
	 */
	public void backgroundUpload(int totalLength, String url, int numberOfThreads, byte[] data, int maxBuffer, Boolean useTrafficStats, Context context) {
		// reset variables
		uploadThreads.clear();
		requestBodies.clear();
		calls.clear();
		uploadErrorMessage = "";
		uploadErrorMessagePrivate = "";
		
		outputStreams.clear();
		
		// remember the context and whether TrafficStats is used for counting
		this.useTrafficStats = useTrafficStats;
		this.context = context;
		
		// reset interrupted state
		stopped = false;
		
		// start threads
		startUploadThreads( totalLength, url, numberOfThreads, data, maxBuffer, useTrafficStats, context);

		
	}
	
	public String getUploadErrorMessage(){
		return uploadErrorMessage;
	}
	
	public String getUploadErrorMessagePrivate(){
		return uploadErrorMessagePrivate;
	}
	
	/**
	 * Counterpart of allUploadThreadsAlive: false for an empty list, true as soon as any thread is
	 * still running.
	 */
	public Boolean oneUploadThreadsAlive(){
		for (int i=0; i<uploadThreads.size(); i++){
			if (uploadThreads.get(i).isAlive())
				return true;
		}
		
		return false;
	}
	
	public Long getUploadedBytes(){
		if (useTrafficStats){
	        // Example: with 1,000,000 bytes sent at start and 6,000,000 now the result is
	        // 5,000,000, which includes any other traffic of this app in that time.
	        long uploadedBytes = TrafficStats.getUidTxBytes(uid) - startTxBytes;
	        return uploadedBytes;
		} else{
			long transferredBytes = 0;
			
			// A snapshot copy, so the sum covers one fixed set of bodies even while threads keep
			// adding new ones.
			List<CountingFileRequestBody> listCopy = new ArrayList(requestBodies);
		
			// sum up all uploaded bytes
			int size = listCopy.size();
			if (size>0)
				for (CountingFileRequestBody countingFileRequestBody: listCopy){
					if (countingFileRequestBody!= null)
						transferredBytes += countingFileRequestBody.getTotalTransferredData();
			}
			
			return  transferredBytes;
		}
	}
	
	/**
	 * Sets the stop flag on every body known at that moment, so each writeTo loop ends at its next
	 * check; three passes also catch bodies added in between, and any exception is swallowed.
	 */
	public void interruptThreads(){
		for (int i =0; i < 3; i++){
			try {
			    List<CountingFileRequestBody> listCopy = new ArrayList(requestBodies);
				
			    
			    
				// stop all request bodies
				int size = listCopy.size();
				if (size>0)
					for (CountingFileRequestBody countingFileRequestBody: listCopy){
						if (countingFileRequestBody!= null)
							countingFileRequestBody.stopUpload();
				}
			}catch (Exception e){}
		}
	}
	
	/**
	 * Marks this object stopped and cancels calls but leaves the bodies' own flags to
	 * interruptThreads. The three passes with 5 ms sleeps reach calls added late and block the
	 * caller for about 15 ms.
	 */
	public void stopUpload(){	
		// stop upload
		stopped = true;
		
		// cancel all calls, up to 3 times
		for (int i =0; i < 3; i++){
				// cancel them one by one and close HTTP connection
			try {
				for (Call call : calls){
					if (call != null)
						call.cancel();
				}
			} catch (Exception e) {
				
			}

	 	    SystemClock.sleep(5);

		}		
	}
}
