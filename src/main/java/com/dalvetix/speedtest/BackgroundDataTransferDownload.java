package com.dalvetix.speedtest;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Response;

public class BackgroundDataTransferDownload {
	public String downloadUrl = null;
	public long downloadedBytes = 0;
	public int requestCount = 0;
	public boolean stopped = false;
	
	// callback for download progress
	public final OkHttpCallWithProgress.ProgressListener progressCallback = new OkHttpCallWithProgress.ProgressListener() {
	    @Override
	    public void onProgress(long progress, long total, boolean done, int entryId, Response httpResponse) {
	    	// A finished request immediately queues another on the same URL, keeping the queue
	    	// full until stopDownload sets stopped.
	    	if (done && getUrl()!=null && !stopped){
	    		// send the next download request
	    		startDownloadRequest(getUrl(), progressCallback);
	    	}else if (!done){
	    		// Each progress call adds its value to the running total, so the value is taken as
	    		// a per-chunk delta rather than a cumulative count.
	    		synchronized (BackgroundDataTransferDownload.this) {
	    			downloadedBytes += progress;
	    		}
	    	}
	    }
	};
	
	/**
	 * Shared by every request of this instance so that stopDownload can act on all queued and
	 * running calls through one object.
	 */
	public final Dispatcher dispatcher = new Dispatcher();
	public final ConnectionPool connectionPool = new ConnectionPool(5, 1000, TimeUnit.MILLISECONDS);
	
	private void startDownloadRequest(String urlStr, final OkHttpCallWithProgress.ProgressListener progressCallback){
		sendDownloadRequest(urlStr,progressCallback);	
	}
	
	// send a download request for a file
	private void sendDownloadRequest(String url, final OkHttpCallWithProgress.ProgressListener progressCallback){
		if (!stopped){
			try {
				// build the call
				OkHttpCallWithProgress callFactory = new OkHttpCallWithProgress();
				// requestCount is passed as the entry id and incremented only after the call has
				// been enqueued, so an exception leaves the id unused.
				Call call = callFactory.getCallWithProgress(url, progressCallback, requestCount, dispatcher, connectionPool);
				
				// enqueue the call
				call.enqueue(new Callback() {
				    @Override public void onFailure(Call call, IOException e) {
				    }
				    @Override public void onResponse(Call call, Response response) throws IOException {
				    	try {
					        // read response and ignore
					        response.body().string();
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
		dispatcher.setMaxRequests(maxConnections);
		dispatcher.setMaxRequestsPerHost(maxConnections);
				
		// start download request
		sendDownloadRequests(url, progressCallback, maxConnections);
	}
	
	private String getUrl(){
		return downloadUrl;
	}
	
	public synchronized Long getDownloadedBytes(){
		return downloadedBytes;
	}
	
	public void stopDownload(){
		stopped = true;
		dispatcher.cancelAll();
	}
}
