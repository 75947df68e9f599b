package com.dalvetix.speedtest;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okio.BufferedSink;

// wrapped class to count the number of written bytes
public class CountingFileRequestBody extends RequestBody {
	public long totalTransferred = 0;
	public final int totalLength;
	public byte[] buffer;
	public final ProgressListener listener;
	public final String mediaType;
	public final int maxBufferSize;
	public int bufferSize = 0;
	public boolean adaptiveBuffer;
	public long lastNanos;
	public boolean stopped=false;

	public CountingFileRequestBody(byte[] buffer, String mediaType, ProgressListener listener, int totalLength, int maxBuffer, boolean adaptiveBuffer) {
	        this.buffer = buffer;
	        this.mediaType = mediaType;
	        this.listener = listener;
	        this.totalLength = totalLength;
	        this.maxBufferSize = maxBuffer;
	        this.adaptiveBuffer = adaptiveBuffer;
	}
    
	// Adjust buffer size dynamically so one write takes about 50ms
	// the buffer grows at most to 2 * bufferSize per step, limited to 1024..128*1024 bytes
	private void updateBufferSize(){
		long nanoWriteTime =  System.nanoTime() - lastNanos;
		double newBufferSize;
		// Guards against division by zero.
		if (nanoWriteTime == 0)
			nanoWriteTime = 1;
		
		// calculate new buffer Size (assuming 0,05 seconds writing time is the perfect buffer size)
		newBufferSize = 50000000.0/nanoWriteTime;
		if (newBufferSize > 2)
			newBufferSize = 2;

		// Create new buffer for the future
		newBufferSize = bufferSize *newBufferSize;
		if (newBufferSize > 128*1024)
			newBufferSize = 128*1024;
		else if (newBufferSize < 1024)
			newBufferSize = 1024;
		
		// allot new buffer for the future
		if ((long)newBufferSize != (long)bufferSize){
			bufferSize = (int) newBufferSize;
			buffer = new byte[bufferSize];
		}
		
		lastNanos = System.nanoTime();
	}
	
	@Override public MediaType contentType() {
		return MediaType.parse(mediaType);
	}

	@Override public long contentLength() {
		return totalLength;
	}

	public long getTotalTransferredData() {
		return totalTransferred;
	}
	
	public void stopUpload() {
		this.stopped = true;
	}

	@Override 
	public void writeTo(BufferedSink sink) throws IOException {
		try {
			lastNanos = System.nanoTime();
			
			if (adaptiveBuffer) {
				// Adaptive mode always starts at 512 bytes; after the first step it is clamped to
				// at least 1024.
				bufferSize = 512;
				buffer = new byte[bufferSize];
			}
			
			// Ends once totalLength is reached or stopUpload is called; the stop is noticed only
			// between writes.
			while (!((totalTransferred>= totalLength) || stopped)){
				sink.write(buffer);
				
				// Counts whole buffers, so the total can go past totalLength by up to one buffer.
				totalTransferred += buffer.length;
				
				sink.flush();
				
				if (listener != null)
					listener.transferred(totalTransferred);
				
				if (adaptiveBuffer)
					updateBufferSize();
			}
			
		}catch (Exception e){
		} finally {
			Util.closeQuietly((Closeable) null);
		}
	}

	public interface ProgressListener {
		void transferred(long num);
	}
}
