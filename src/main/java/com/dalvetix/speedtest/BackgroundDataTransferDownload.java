package com.dalvetix.speedtest;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import unnamed.Gib;
import unnamed.Yhb;
import unnamed.Zhb;
import unnamed.eib;
import unnamed.jib;

public class BackgroundDataTransferDownload {
	public String downloadUrl = null;
	public long downloadedBytes = 0;
	public int requestCount = 0;
	public boolean stopped = false;
	
	// callback for download progress
	public final OkHttpCallWithProgress.ProgressListener progressCallback = new OkHttpCallWithProgress.ProgressListener() {
	    @Override
	    public void onProgress(long progress, long total, boolean done, int entryId, Gib httpResponse) {
	    	// A finished request immediately queues another on the same URL, keeping the queue
	    	// full until stopDownload sets stopped.
	    	if (done && getUrl()!=null && !stopped){
	    		// send the next download request
	    		startDownloadRequest(getUrl(), progressCallback);
	    	}else if (!done){
	    		// Each progress call adds its value to the running total, so the value is taken as
	    		// a per-chunk delta rather than a cumulative count.
	    		downloadedBytes += progress;
	    	}
	    }
	};
	
	/**
	 * Shared by every request of this instance so that stopDownload can act on all queued and
	 * running calls through one object.
	 */
	public final jib dispatcher = new jib();
	public final eib connectionPool = new eib(5, 1000, TimeUnit.MILLISECONDS);
	
	private void startDownloadRequest(String urlStr, final OkHttpCallWithProgress.ProgressListener progressCallback){
		sendDownloadRequest(urlStr,progressCallback);	
	}
	
	// send a download request for a file
	private void sendDownloadRequest(String url, final OkHttpCallWithProgress.ProgressListener progressCallback){
		if (!stopped){
			try {
				// build the call
				OkHttpCallWithProgress newCall = new OkHttpCallWithProgress();
				// requestCount is passed as the entry id and incremented only after the call has
				// been enqueued, so an exception leaves the id unused.
				Yhb call = newCall.getCallWithProgress(url, progressCallback, requestCount, dispatcher, connectionPool);
				
				// enqueue the call
				call.a(new Zhb() {
				    @Override public void onFailure(Yhb call, IOException e) {
				    }
				    @Override public void onResponse(Yhb call, Gib response) throws IOException {
				    	try {
					        // read response and ignore
					        response.l().string();
				    	}catch(Exception e){
				    		// just no crash on possible socket close
				    	}
				    }
				  });
				// Increase number of request IDs
				requestCount++;
			} catch(Exception e){
				e.printStackTrace();
			}catch (OutOfMemoryError e){
				e.printStackTrace();
			}
		}
	}
	
	// pre-feed download queue with several requests
	private void sendDownloadRequests(String url, final OkHttpCallWithProgress.ProgressListener progressCallback, final int downloadThreads){
		if (!stopped){
			// Queues four more requests than the connection limit, so a request is already waiting
			// whenever one finishes. Example: 6 connections give 10 requests.
			for (int i=0; i<downloadThreads+4; i++){
				sendDownloadRequest(url, progressCallback );
			}
		}
	}
	
	/**
	 * Resets the counter and the stopped flag before queuing, so an instance can be reused after
	 * stopDownload.
	 */
	public void backgroundDownload(String url, int maxConnections,  final Context context) {
		// reset download values
		downloadedBytes = 0;
		
		// set url and reset stopped state
		downloadUrl = url;
		// Must be cleared before sendDownloadRequests, because sendDownloadRequest does nothing
		// while stopped is true.
		stopped = false;

		// increase max requests and connections
		dispatcher.a(maxConnections);
		dispatcher.b(maxConnections);
				
		// start download request
		sendDownloadRequests(url, progressCallback, maxConnections);
	}
	
	private String getUrl(){
		return downloadUrl;
	}
	
	public Long getDownloadedBytes(){
		return downloadedBytes;
	}
	
	public void stopDownload(){
		stopped = true;
		dispatcher.a();
	}
}
