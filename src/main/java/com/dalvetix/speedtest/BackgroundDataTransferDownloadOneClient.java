package com.dalvetix.speedtest;

import android.content.Context;

import java.io.IOException;

import unnamed.Bib;
import unnamed.Gib;
import unnamed.Yhb;
import unnamed.Zhb;
import unnamed.jib;
import unnamed.xib;

public class BackgroundDataTransferDownloadOneClient {
	
	public long downloadedBytes = 0;
	
	public final jib dispatcher = new jib();
	
	/**
	 * Resets the byte counter before starting, so each call measures only its own transfer.
	 */
	public void backgroundDownload(String downloadUrl, int numberOfThreads, Context context){
		downloadedBytes = 0;
		
		startDownload(downloadUrl, numberOfThreads, context);
	}
	
	public Long getDownloadedBytes(){
		return downloadedBytes;
	}
	
	public void stopDownload(){
		// No flag is set, so requests the dispatcher has not started yet are still governed only
		// by the dispatcher.
		dispatcher.a();
	}
	
	private void startDownload(String downloadUrl, int numberOfThreads, final Context context){
		// increase max requests and connections
		dispatcher.a(numberOfThreads);
		dispatcher.b(numberOfThreads);
		
		// create query callback
		OkHttpClientWithProgress.ProgressListener progressListener = new OkHttpClientWithProgress.ProgressListener() {
			@Override
			public void onProgress(long downloadedBytesParam) {
				// The listener reports a total byte count, so the value replaces downloadedBytes
				// rather than being added to it.
				setDownloadedBytes(downloadedBytesParam);
			}	
		};
		
		
		xib client = new OkHttpClientWithProgress().newClientWithProgress(dispatcher, progressListener);
		sendRequests(client,downloadUrl,progressListener);
	}
	
	
	private void sendRequests(xib client,String downloadUrl,OkHttpClientWithProgress.ProgressListener progressListener){	
		// Always queues exactly 100 requests, whatever numberOfThreads is; the dispatcher limits
		// how many of them run at once.
		for (int i=0; i<100; i++){
			try {

				// Create request for remote resource.
				Bib.a builder = new Bib.a();
				// A random query string makes each URL different, so no two requests can share a
				// cached response.
				builder.b(downloadUrl + "?" + Math.random());
				Bib request = builder.a();
				Yhb call = client.a(request);
				
				// send query async
				call.a(new Zhb() {
				    @Override public void onFailure(Yhb call, IOException e) {
				    }
				    @Override public void onResponse(Yhb call, Gib response) throws IOException {
				    	response.l().string();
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
