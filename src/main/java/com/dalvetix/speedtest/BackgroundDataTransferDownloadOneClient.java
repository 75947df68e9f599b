/*
 * Starts a batch of asynchronous HTTP GET downloads through one client built by
 * OkHttpClientWithProgress and keeps a byte count that the client's progress listener overwrites.
 * backgroundDownload resets the count and starts the batch, getDownloadedBytes reads it, and
 * stopDownload cancels the calls through the shared dispatcher.
 */
package com.dalvetix.speedtest;

import android.content.Context;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BackgroundDataTransferDownloadOneClient {
	
	public long downloadedBytes = 0;
	
	public final Dispatcher dispatcher = new Dispatcher();
	
	public void backgroundDownload(String downloadUrl, int numberOfThreads, Context context){
		downloadedBytes = 0;
		
		startDownload(downloadUrl, numberOfThreads, context);
	}
	
	public Long getDownloadedBytes(){
		return downloadedBytes;
	}
	
	public void stopDownload(){
		dispatcher.cancelAll();
	}
	
	private void startDownload(String downloadUrl, int numberOfThreads, final Context context){
		// increase max requests and connections
		dispatcher.setMaxRequests(numberOfThreads);
		// Both limits equal numberOfThreads, so with 4 threads a client using this dispatcher runs
		// at most 4 of the 100 enqueued calls at once while the rest wait in its queue.
		dispatcher.setMaxRequestsPerHost(numberOfThreads);
		
		// create query callback
		OkHttpClientWithProgress.ProgressListener progressListener = new OkHttpClientWithProgress.ProgressListener() {
			@Override
			public void onProgress(long downloadedBytesParam) {
				// The value is assigned, not added, so the count is always the last value the
				// listener reported.
				setDownloadedBytes(downloadedBytesParam);
			}	
		};
		
		
		OkHttpClient client = new OkHttpClientWithProgress().newClientWithProgress(dispatcher, progressListener);
		sendRequests(client,downloadUrl,progressListener);
	}
	
	
	private void sendRequests(OkHttpClient client,String downloadUrl,OkHttpClientWithProgress.ProgressListener progressListener){	
		for (int i=0; i<100; i++){
			try {

				// Create request for remote resource.
				Request.Builder builder = new Request.Builder();
				// A random number as query string makes each of the 100 request URLs differ.
				builder.url(downloadUrl + "?" + Math.random());
				Request request = builder.build();
				Call call = client.newCall(request);
				
				// send query async
				call.enqueue(new Callback() {
				    @Override public void onFailure(Call call, IOException e) {
				    }
				    @Override public void onResponse(Call call, Response response) throws IOException {
				    	// Reading the body to the end pulls the whole file over the network; the
				    	// text itself is discarded.
				    	response.body().string();
				    }
				  });
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	

	private long setDownloadedBytes(long totalBytes) {
		downloadedBytes = totalBytes;
		return downloadedBytes;
	}

}
