package com.dalvetix.speedtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpHost;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class BackgroundDataTransferUploadOLD {


  /** List of Threads for the Upload */
  public List<Thread> uploadThreads;
  /** number of bytes to be transmitted among all uploadthreads */
  public int plannedBytes;
  
  public int threadCount;
  public Boolean stopRequested;
  public String uploadErrorMessage;
  public String uploadErrorMessagePrivate;
  
	  /** Running-state of the upload-process*/
	  public boolean running = true;
	  /** The number of uploads*/
	  public int uploadCount = 0;
	  
	  
	  public Boolean useTrafficStats = true;
		
		public int uid = 0;
		
		public final TrafficStats trafficStats = new TrafficStats();
		
		public long startTxBytes = 0;
		
		/** List of upload-streams whose written bytes are counted*/
		public ArrayList<DataOutputStream> finishedStreams;
		/** Queue of upload-streams which are not yet moved to finishedStreams*/
		public Queue<DataOutputStream> pendingStreams;
		
		public Context context;
  
  public BackgroundDataTransferUploadOLD() {
    this.stopRequested = false;
    this.uploadThreads = Collections.synchronizedList(new ArrayList<Thread>());
    this.plannedBytes = 0;
    this.threadCount=0;
    this.finishedStreams = new ArrayList<DataOutputStream>();
    this.pendingStreams = new ConcurrentLinkedQueue<DataOutputStream>();
  }
  
  /**
   * Starts uploading with the given parameters
   * 
   * @param bytes
   *            number of bytes each thread transmits
   * @param url
   *            URL to upload to
   * @param threads
   *            number of threads
   * @param uploadedData
   *            data block which is written repeatedly
   * @param countOfBytesToUpload
   *            number of times the data block is written
   * @param useTrafficStats
   *            whether the uploaded bytes are measured with TrafficStats
   * @param context
   *            context used for preferences and network information
   */
  public void backgroundUpload(int bytes, URL url, int threads,
      byte[] uploadedData, int countOfBytesToUpload, Boolean useTrafficStats,
      Context context) {
	  // Both branches clear the list. Threads already running are not stopped here, only
	  // forgotten.
	  try {
		  this.uploadThreads.clear();
	    } catch (Exception e) {
	      this.uploadThreads.clear();
	    }

    this.plannedBytes = 0;
    this.stopRequested = false;
    this.uploadErrorMessage = "";
    this.uploadErrorMessagePrivate = "";
    this.pendingStreams.clear();
    this.finishedStreams.clear();
    threadCount=threads;
    this.useTrafficStats = useTrafficStats;
    this.context = context;
    
    
    // uploadCount is raised only after dispatching, so the first call sees 0 and uses the
    // unshifted method.
    dispatchUploads(bytes, url, threads, uploadedData, countOfBytesToUpload, useTrafficStats, context);
    uploadCount++;
  }
  
  
  
  /**
   * Starts uploading with the given parameters using different kinds of upload
   * methods, depending on previous count of uploads.
   * 
   * @param bytes
   *            number of bytes each thread transmits
   * @param url
   *            URL to upload to
   * @param threads
   *            number of threads
   * @param uploadedData
   *            data block which is written repeatedly
   * @param countOfBytesToUpload
   *            number of times the data block is written
   * @param useTrafficStats
   *            whether the uploaded bytes are measured with TrafficStats
   * @param context
   *            context used for preferences
   */
  public void backgroundUpload2(int bytes, URL url, int threads,
      byte[] uploadedData, int countOfBytesToUpload, Boolean useTrafficStats, Context context) {
    this.uploadThreads.clear();
    this.plannedBytes = 0;
    this.stopRequested = false;
    this.uploadErrorMessage = "";
    this.uploadErrorMessagePrivate = "";
    this.finishedStreams.clear();
    threadCount=threads;
    this.useTrafficStats = useTrafficStats;
    // Here the counter is raised before the uploads start, whereas backgroundUpload raises it
    // afterwards.
    uploadCount++;
    
    if(useTrafficStats) {
    	
		SharedPreferences prefs = context.getSharedPreferences(
	      "SpeedSpotApplicationInfos", Context.MODE_PRIVATE);
		uid = prefs.getInt("UID", 0);

    	// Snapshot taken before the threads start, so getUploadedBytes measures from here on.
    	startTxBytes = TrafficStats.getUidTxBytes(uid);
    	
        for (int i = 0; i < threads; i++) {
        	
        	// The first five calls to this method use chunked uploads. From the sixth call on the
        	// entity-based split upload is used.
        	if(uploadCount<6) {
        		// Each thread starts with a tenth of its byte share and a tenth of the block
        		// count. Follow-ups cover the rest: for 1,000,000 bytes the first chunk is
        		// 100,000.
        		uploadThreads.add(startChunkedUpload(bytes, bytes/10, url, i,
              		uploadedData, countOfBytesToUpload/10));
        	} else {
        		
        		uploadThreads.add(startPayloadSplitUpload(bytes, bytes/10, url, i,
                		uploadedData, countOfBytesToUpload/10));
        	}
            // plannedBytes is the sum over all threads, e.g. 3 threads of 1,000,000 give
            // 3,000,000.
            plannedBytes += bytes;
          }
    	
    } else {

      for (int i = 0; i < threads; i++) {
        uploadThreads.add(startSplitUpload(bytes, bytes/10, url, i));
        plannedBytes += bytes;
      }
    }
  }

  /**
   * Uploads data to the given URL using HttpURLConnection with a StreamingMode set to 1024
   * and starts a follow-up upload once more than 80 percent of the chunk is written
   * 
   * @param bytes
   *            number of bytes left to transmit
   * @param firstThreadSize
   *            number of bytes this thread transmits
   * @param url
   *            URL to upload to
   * @param recursionDepth
   *            depth of the follow-up uploads
   * @return upload-Thread
   */
  private Thread startSplitUpload(int bytes, int firstThreadSize, final URL url, final int recursionDepth) {
    final int chunksize = firstThreadSize;
    final int totalbytes = bytes;
    
    //create new Thread for the upload-process
    Thread t = new Thread(new Runnable() {
      @Override
      public void run() {
        DataOutputStream output = null;

        try {
          // Open a HTTP connection to the URL
          HttpURLConnection conn = (HttpURLConnection) url.openConnection();

          conn.setDoOutput(true);
          conn.setRequestMethod("POST");
          conn.setUseCaches(false);
          conn.setRequestProperty("Content-Type",
              "application/x-www-form-urlencoded");
          conn.setRequestProperty("Content-Length", "" + chunksize);
          conn.setChunkedStreamingMode(1024);
          output = new DataOutputStream(conn.getOutputStream());
          
          
          int bufferSize = 1024;
          queueStream(BackgroundDataTransferUploadOLD.this, output);
          
          int bytesWritten = 0;
          byte[] payload = new byte[bufferSize];
          long t0 = 0;
        
          t0 = System.nanoTime();
          long t1 = 0;
          
          
          boolean followUpStarted = false;
          while (bytesWritten < chunksize && !isStopped(BackgroundDataTransferUploadOLD.this)) {
            output.write(payload);
            bytesWritten += bufferSize;
            
         // if there is less than 20 percent of the data left, start a follow-up upload
         	if (!followUpStarted && ((bytesWritten * 100) / chunksize) > 80 && totalbytes > 0) {
                followUpStarted = true;
               
                // Follow-up threads are appended to uploadThreads from this worker thread while
                // other code may be iterating over the list.
                uploadThreads.add(startSplitUploadFor(BackgroundDataTransferUploadOLD.this,
                    totalbytes-chunksize , chunksize, url, recursionDepth + 1));

            }
            
            t1 = System.nanoTime() - t0;
            // A zero elapsed time would divide by zero in the scaling below, so it is raised to 1
            // ns.
            if(t1==0) {
            	t1 = 1;
            }
            
            // adapt the buffer size to the bytes written within 50 ms
            long tmp = (50000000L * bufferSize / t1);
            if ((tmp) > 524288)
            {
            	tmp = 524288;
            }
            else if ((tmp) < 1024)
            {
            	tmp = 1024;
            }
            
            
            

            // A new array is allocated only when the size changes. Its contents stay zero, since
            // only the length matters for the upload.
            if(tmp != bufferSize)
            {
            	bufferSize = (int) tmp;
                payload = new byte[bufferSize];
            }
            

            t0 = System.nanoTime();
          }
        } catch (Exception e) {


            e.printStackTrace();

            // Only the first error while running is kept. Later errors, or any error after running
            // turns false, leave the messages unchanged.
            if(running && uploadErrorMessage.equalsIgnoreCase("")) {
            	uploadErrorMessagePrivate = "Exception " + e.toString();
            	uploadErrorMessage = "Connection was interupted";

            }

        } finally {
		if (output != null) {
			try {
				output.close();
			} catch (IOException e) {

			}
		}
        }

      }

    });
    // A failure to start the thread is ignored. The unstarted thread is still returned and added
    // to the list.
    try {
    	t.start();
    } catch (Exception e) {
    }
    return t;
  }
  
  /**
   * Uploads data to the given URL using HttpURLConnection with a StreamingMode set to 1024
   * 
   * @param bytes
   *            number of bytes to transmit
   * @param url
   *            URL to upload to
   * @param recursionDepth
   *            index of the upload thread
   * @return upload-Thread
   */
  private Thread startSimpleUpload(int bytes, final URL url,  final int recursionDepth) {
	    final int chunksize = bytes;
	    final int totalbytes = bytes;
	    
	    //create new Thread for the upload-process
	    Thread t = new Thread(new Runnable() {
	      @Override
	      public void run() {
	        DataOutputStream output = null;

	        try {
	          // Open a HTTP connection to the URL
	          HttpURLConnection conn = (HttpURLConnection) url.openConnection();

	          conn.setDoOutput(true);
	          conn.setRequestMethod("POST");
	          conn.setUseCaches(false);
	          conn.setRequestProperty("Content-Type",
	              "application/x-www-form-urlencoded");
	          conn.setRequestProperty("Content-Length", "" + chunksize);
	          conn.setChunkedStreamingMode(1024);
	          // If allocating the streaming buffer runs out of memory, the request is retried once
	          // on the same connection with 256-byte chunks.
	          try {
	        	  output = new DataOutputStream(conn.getOutputStream());
	          } catch (OutOfMemoryError a) {
	        	// retry with a smaller chunk size
	  	        a.printStackTrace();
	  	        conn.setChunkedStreamingMode(256);
	  	        output = new DataOutputStream(conn.getOutputStream());
	          }
	          
	          int bufferSize = 1024;
	          queueStream(BackgroundDataTransferUploadOLD.this, output);
	          
	          int bytesWritten = 0;
	          byte[] payload = new byte[bufferSize];
	          long t0 = 0;
	        
	          t0 = System.nanoTime();
	          long t1 = 0;
	          
	          
	          // A partly failed last write is still counted, since bytesWritten grows by the whole
	          // buffer after each write.
	          while (bytesWritten < totalbytes && !isStopped(BackgroundDataTransferUploadOLD.this)) {
	        	  
	            output.write(payload);
	            
	            bytesWritten += bufferSize;
	            
		        t1 = System.nanoTime() - t0;
		        if(t1==0) {
		        	t1 = 1;
		        }
		        
		        // adapt the buffer size to the bytes written within 50 ms
		        long tmp = (50000000L * bufferSize / t1);
		        if ((tmp) > 524288)
		        {
		        	tmp = 524288;
		        }
		        else if ((tmp) < 1024)
		        {
		        	tmp = 1024;
		        }
		        
		        
		        
	
		        if(tmp != bufferSize)
		        {
		        	bufferSize = (int) tmp;
		            payload = new byte[bufferSize];
		        }
		             

		        t0 = System.nanoTime();
	            
	          }
	          } catch (Exception e) {


		            e.printStackTrace();
		            
		            
		            Log.e("Upload", "" + e);

		            

		            if(running && uploadErrorMessage.equalsIgnoreCase("")) {
		        		uploadErrorMessagePrivate = "Exception " + e.toString();
		        		uploadErrorMessage = "Connection was interupted";
		        	}

		        } finally {
	          if (output != null) {
	            try {
	              output.close();
	            } catch (IOException e) {

	            }
	          }
	        }

	      }

	    });
	    t.start();
	    return t;
	  }
  
  /**
   * Uploads (writes) the given data block repeatedly to the given URL as multipart/form-data
   * 
   * @param totalbytes
   *            number of bytes sent as Content-Length
   * @param url
   *            URL to upload to
   * @param recursionDepth
   *            index of the upload thread
   * @param uploadedBytes
   *            data block which is written repeatedly
   * @param blocksize
   *            number of times the data block is written
   * @return upload-Thread
   */
  private Thread startMultipartUpload(final int totalbytes,final URL url, final int recursionDepth,
		  final byte[] uploadedBytes, final int blocksize) {
	 
	    //create new Thread for the upload-process
	    Thread t = new Thread(new Runnable() {
	      @Override
	      public void run() {
	        DataOutputStream output = null;

	        try {
	          // Open a HTTP connection to the URL
	          HttpURLConnection conn = (HttpURLConnection) url.openConnection();

	          conn.setDoOutput(true);
	          conn.setRequestMethod("POST");
	          conn.setUseCaches(false);
	          conn.setRequestProperty("Content-Type",
	              "multipart/form-data");
	          conn.setRequestProperty("Content-Length", "" + totalbytes);
	          conn.setChunkedStreamingMode(1024);
	          
	          output = new DataOutputStream(conn.getOutputStream());
	          
	          
	          int bytesWritten = 0;

	          // Unlike the HttpURLConnection split and simple uploads, this stream goes straight
	          // into finishedStreams instead of the pending queue.
	          finishedStreams.add(output);
	          // blocksize counts repetitions of the data block, not bytes. The bytes sent are
	          // blocksize times the block length.
	          while (bytesWritten < blocksize && !isStopped(BackgroundDataTransferUploadOLD.this)) {

	            output.write(uploadedBytes);
	            bytesWritten++;
	            
	          }
	          } catch (Exception e) {


	            e.printStackTrace();
	            if(running && uploadErrorMessage.equalsIgnoreCase("")) {
	        		uploadErrorMessagePrivate = "Exception " + e.toString();
	        		uploadErrorMessage = "Connection was interupted";
	        	}

	        } finally {
	          if (output != null) {
	            try {
	              output.close();
	            } catch (IOException e) {

	            }
	          }
	        }

	      }

	    });
	    t.start();
	    return t;
	  }
	  
  
  /**
   * Uploads the given data block repeatedly to the given URL using HttpURLConnection
   * and starts a follow-up upload once more than 80 percent of the blocks are written
   * 
   * @param bytes
   *            number of bytes left to transmit
   * @param firstThreadSize
   *            number of bytes this thread transmits
   * @param url
   *            URL to upload to
   * @param recursionDepth
   *            depth of the follow-up uploads
   * @param uploadedBytes
   *            data block which is written repeatedly
   * @param blocksizeOfUploadedData
   *            number of times the data block is written
   * @return upload-Thread
   */
  private Thread startChunkedUpload(int bytes, int firstThreadSize, final URL url, final int recursionDepth, final byte[] uploadedBytes, final int blocksizeOfUploadedData) {
	    final int chunksize = firstThreadSize;
	    final int totalbytes = bytes;
	    final int blocksize = blocksizeOfUploadedData;
	    
	    //create new Thread for the upload-process
	    Thread t = new Thread(new Runnable() {
	      @Override
	      public void run() {
	        DataOutputStream output = null;

	        try {
	          // Open a HTTP connection to the URL
	          HttpURLConnection conn = (HttpURLConnection) url.openConnection();

	          conn.setDoOutput(true);
	          conn.setRequestMethod("POST");
	          conn.setUseCaches(false);
	          conn.setRequestProperty("Content-Type",
	              "application/x-www-form-urlencoded");
	          // The declared length is a hundredth of the chunk size. The body is sent in
	          // 1024-byte chunks regardless.
	          conn.setRequestProperty("Content-Length", "" + chunksize/100);
	          conn.setChunkedStreamingMode(1024);
	          
	          
	          
	          
	          output = new DataOutputStream(conn.getOutputStream());
	          
	          
	          int bytesWritten = 0;

	          
	          boolean followUpStarted = false;
	          // The stream is added directly to finishedStreams from this worker thread.
	          finishedStreams.add(output);
	          while (bytesWritten < blocksize && !isStopped(BackgroundDataTransferUploadOLD.this)) {

	            output.write(uploadedBytes);
	            bytesWritten++;
	            
	         // if there is less than 20 percent of the data left, start a follow-up upload
	         	if (!followUpStarted && ((bytesWritten * 100) / blocksize) > 80 && totalbytes > 0) {
	                followUpStarted = true;
	               
	                 uploadThreads.add(startChunkedUploadFor(BackgroundDataTransferUploadOLD.this, totalbytes
	                    - chunksize, chunksize, url, recursionDepth + 1,
	                    uploadedBytes, blocksize));

	            }
	          }
	          } catch (Exception e) {


	            e.printStackTrace();
	            

	            if(running && uploadErrorMessage.equalsIgnoreCase("")) {
	        		uploadErrorMessagePrivate = "Exception " + e.toString();
	        		uploadErrorMessage = "Connection was interupted";
	        	}

	        } finally {
	          if (output != null) {
	            try {
	              output.close();
	            } catch (IOException e) {

	            }
	          }
	        }

	      }

	    });
	    t.start();
	    return t;
	  }
  
  public static Thread startChunkedUploadFor(BackgroundDataTransferUploadOLD bdu, int bytes, int firstThreadSize,
      URL url, int recursionDepth, byte[] uploadedData,
      int countOfBytesToUpload) {
    return bdu.startChunkedUpload(bytes, firstThreadSize, url, recursionDepth,
        uploadedData, countOfBytesToUpload);
  }
  
  
  
  public static Thread startPayloadSplitUploadFor(BackgroundDataTransferUploadOLD bdu,
	      int bytes, int firstThreadSize, URL url,
	      int recursionDepth, byte[] uploadedData, int countOfBytesToUpload) {
	    return bdu.startPayloadSplitUpload(bytes, firstThreadSize, url, recursionDepth,
	        uploadedData, countOfBytesToUpload);
	  }
  
  
  /**
   * Uploads the given data block repeatedly to the given URL using a HttpEntity
   * and starts a follow-up upload once more than 80 percent of the blocks are written
   * 
   * @param bytes
   *            number of bytes left to transmit
   * @param firstThreadSize
   *            number of bytes this thread transmits
   * @param url
   *            URL to upload to
   * @param recursionDepth
   *            depth of the follow-up uploads
   * @param uploadedBytes
   *            data block which is written repeatedly
   * @param blocksizeOfUploadedData
   *            number of times the data block is written
   * @return upload-Thread
   */
  private Thread startPayloadSplitUpload(int bytes, int firstThreadSize, final URL url, final int recursionDepth, final byte[] uploadedBytes, final int blocksizeOfUploadedData) {
	    final int chunksize = firstThreadSize;
	    final int totalbytes = bytes;
	    final int blocksize = blocksizeOfUploadedData;
	    
	    //create new Thread for the upload-process
	    Thread t = new Thread(new Runnable() {
	      @SuppressWarnings("deprecation")
		@Override
	      public void run() {
	        AbstractHttpEntity ahe = new AbstractHttpEntity() {
	    	      
	    	      public void  writeTo(OutputStream os) throws IOException {
	    	
	                  int maxi = chunksize / blocksize;
	                  boolean followUpStarted = false;
	                  int i = 0;
	    	    	  
		                while (i < blocksize && !isStopped(BackgroundDataTransferUploadOLD.this)) {

		                    os.write(uploadedBytes);
		                		                
		                    i++;

		                    // if there is less than 20 percent of the data
		                    // left, start a follow-up upload
		                    if (!followUpStarted && ((i * 100) / blocksize) > 80 && totalbytes > 0) {
		                        followUpStarted = true;

		                        // An exception while starting a follow-up is ignored, so the
		                        // current request keeps writing.
		                        try {
		                        	uploadThreads
		                            .add(startPayloadSplitUploadFor(BackgroundDataTransferUploadOLD.this,
		                            		totalbytes - chunksize,
		                                chunksize, url, recursionDepth + 1,
		                                uploadedBytes, blocksize));
		                        } catch (Exception e) {
		                        }

		                    }
		                }
	    	      };
	    	      // Not repeatable, because the body is produced by writing in a loop. The client
	    	      // cannot resend it after a failure.
	    	      public boolean isRepeatable() {
	    	        return false; 
	    	      }
	    	  
	    	      // Declared length is the first chunk size, independent of how many blocks
	    	      // writeTo actually sends.
	    	      public long getContentLength() {
	    	        return chunksize;
	    	      }
	    	  
	    	      public InputStream getContent() throws IOException, IllegalStateException {
	    	    	throw new UnsupportedOperationException();
	    	      }
	    	      
	    	      public boolean isStreaming() {
	    	        return false; 
	    	      }
	    	      
	    	    };
	    	    

	    	    HttpPost post = null;
				try {
					post = new HttpPost(url.toURI());
				} catch (URISyntaxException e) {
					e.printStackTrace();
					// A URL that cannot be turned into a URI leaves post null. This is reported as
					// a connection error below.
					post = null;
				}

	    	    if (post != null) {
	    	    	
	    	      post.setEntity(ahe);
	    	      HttpClient client = new DefaultHttpClient();
	    	      
	    	    	

	    	      // Setting the default proxy to NO_HOST makes the client connect without a proxy
	    	      // even if one is configured.
	    	      HttpHost proxy = new HttpHost(ConnRouteParams.NO_HOST);
	    	      client.getParams().setParameter(ConnRouteParams.DEFAULT_PROXY, proxy);

	    	      try {
	    	        
		    		client.execute(post);

	    	        
	    	        
	    	      } catch (ClientProtocolException e) {
	                
	                if(running && uploadErrorMessage.equalsIgnoreCase("")) {
	            		uploadErrorMessagePrivate = "Exception4 " + e.toString();
	            		uploadErrorMessage = "Connection was interupted";
	            	}

	              } catch (IOException e) {
	                e.printStackTrace();

	                if(running && uploadErrorMessage.equalsIgnoreCase("")) {
	            		uploadErrorMessagePrivate = "Exception5 " + e.toString();
	            		uploadErrorMessage = "Connection was interupted";
	            	}

	              }
	    	    } else {
	    	      // the URL could not be converted into a URI
	    	    	if(running && uploadErrorMessage.equalsIgnoreCase("")) {
	            		uploadErrorMessagePrivate = "Can't establish a connection";
	            		uploadErrorMessage = "Can't establish a connection";
	            	}
	    	    }
	    	    

	      }

	    });
	    t.start();
	    return t;
	  }
  
  

  
  /**
   * Uploads the given data block repeatedly to the given URL using a HttpEntity
   * 
   * @param bytes
   *            number of bytes sent as content length
   * @param url
   *            URL to upload to
   * @param recursionDepth
   *            index of the upload thread
   * @param uploadedBytes
   *            data block which is written repeatedly
   * @param blocksizeOfUploadedData
   *            number of times the data block is written
   * @return upload-Thread
   */
  private Thread startPayloadUpload(int bytes, final URL url, final int recursionDepth, final byte[] uploadedBytes, final int blocksizeOfUploadedData) {
	    final int totalbytes = bytes;
	    final int blocksize = blocksizeOfUploadedData;
	    
	    
	    //create new Thread for the upload-process
	    Thread t = new Thread(new Runnable() {
	      @SuppressWarnings("deprecation")
		@Override
	      public void run() {

	    	    AbstractHttpEntity ahe = new AbstractHttpEntity() {
	    	      
	    	      public void  writeTo(OutputStream os) throws IOException {
	    	

	            int maxi = totalbytes / blocksize;
	            int i = 0;

	            
	            // Stops early as soon as a stop is requested. The stream may then hold fewer bytes
	            // than the declared length.
	            while (i < blocksize && !isStopped(BackgroundDataTransferUploadOLD.this)) {

		        	os.write(uploadedBytes);

	                i++;
	                
	            }
	    	        
	    	      };
	    	      public boolean isRepeatable() {
	    	        return false; 
	    	      }
	    	  
	    	      // Declared length is the given byte count, independent of the blocks written.
	    	      public long getContentLength() {
	    	        return totalbytes;
	    	      }
	    	  
	    	      public InputStream getContent() throws IOException, IllegalStateException {
	    	    	throw new UnsupportedOperationException();
	    	      }
	    	  
	    	      public boolean isStreaming() {
	    	        return false; 
	    	      }
	    	      
	    	    };
	    	    

	    	    HttpPost post = null;
				try {
					post = new HttpPost(url.toURI());
				} catch (URISyntaxException e) {
					e.printStackTrace();
					post = null;
				}

	    	    if (post != null) {
	    	    	
	    	      post.setEntity(ahe);
	    	      DefaultHttpClient client = new DefaultHttpClient();

	    	      HttpHost proxy = new HttpHost(ConnRouteParams.NO_HOST);
	    	      client.getParams().setParameter(ConnRouteParams.DEFAULT_PROXY, proxy);

	    	      try {
	    	      	client.execute(post);
	    	      } catch (ClientProtocolException e) {
	                e.printStackTrace();

	                
	                
	                if(running && uploadErrorMessage.equalsIgnoreCase("")) {
	            		uploadErrorMessagePrivate = "Exception4 " + e.toString();
	            		uploadErrorMessage = "Connection was interupted";
	            	}

	              } catch (IOException e) {
	                e.printStackTrace();

	                if(running && uploadErrorMessage.equalsIgnoreCase("")) {
	            		uploadErrorMessagePrivate = "Exception5 " + e.toString();
	            		uploadErrorMessage = "Connection was interupted";
	            	}

	              }
	    	    } else {
	    	      // the URL could not be converted into a URI
	    	    	if(running && uploadErrorMessage.equalsIgnoreCase("")) {
	            		uploadErrorMessagePrivate = "Can't establish a connection";
	            		uploadErrorMessage = "Can't establish a connection";
	            	}
	    	    }
	    	    

	      }

	    });
	    t.start();
	    return t;
	  }
   
  
  public static Thread startSplitUploadFor(BackgroundDataTransferUploadOLD bdu, int bytes, int firstThreadSize, URL url,
      int recursionDepth) {
    return bdu.startSplitUpload(bytes, firstThreadSize, url, recursionDepth);
  }
  

  /**
   * @return true if all upload-threads are alive; false if one of them is
   *         missing or finished
   */
  public Boolean allUploadThreadsAlive() {
    // The size is read once. Threads added afterwards by follow-up uploads are not checked in this
    // pass.
    int s = uploadThreads.size();
    for (int i = 0; i < s; i++) {
      try {
		  if (uploadThreads.get(i) == null || !uploadThreads.get(i).isAlive()) {
		     
			  return false;
			}
      } catch (Exception e) {
		// Any exception, such as the list changing during iteration, counts as not all alive.
		return false;
	  }
    }
    return true;
  }

  /**
   * Checks if upload-threads are still running
   * 
   * @return true if at least one upload-thread is still running, false otherwise
   */
  public Boolean oneUploadThreadsAlive() {
    Boolean ret = false;
    int s = uploadThreads.size();
    for (int i = 0; i < s; i++) {
		  // A null entry is skipped, so at least one live thread is needed for true. An empty list
		  // gives false.
		  if (uploadThreads != null && uploadThreads.get(i) != null
		          && uploadThreads.get(i).isAlive()) {
			  
		      ret = true;
		      break;
		    }
    }
    return ret;
  }
  
  /**
   * Stops all Upload-Threads
   */
  public void stopUpload() {
    // Only sets the flag. Threads notice it at their next write-loop check, so a write in progress
    // finishes first.
    stopRequested = true;
  }
  
  /**
   * Checks if a stop of the upload was requested
   * 
   * @return stopRequested
   */
  public static Boolean isStopped(BackgroundDataTransferUploadOLD bdu) {
    return bdu.stopRequested;
  }

  /**
   * Returns the number of bytes uploaded
   * 
   * @return number of bytes uploaded
   */
  public Long getUploadedBytes() {
	  if(useTrafficStats) {
		  // The count is the app UID's transmitted bytes since the start snapshot, so it includes
		  // any other traffic of that UID.
		  return TrafficStats.getUidTxBytes(uid) - startTxBytes;
	  } else {
		  
		  // Streams opened by worker threads wait in pendingStreams. They are moved into
		  // finishedStreams here so every opened stream is counted in the sum.
		  if(pendingStreams.peek() != null) {
		      while(pendingStreams.peek() != null) {
		    	  finishedStreams.add(pendingStreams.poll());
		      }
		      
		  }
		  
		  Long ret = 0L;
	      try {
			   // Reads the byte counter DataOutputStream keeps in its protected field "written".
			   // Any reflection failure is only printed, and the sum gathered so far is returned.
			   final Field countField = DataOutputStream.class.getDeclaredField("written");
			   countField.setAccessible(true);
			   for (final DataOutputStream os : finishedStreams) {
				    final Number count = (Number) countField.getInt(os);
				    ret += count.longValue();
			   }
		  } catch (NoSuchFieldException e) {
			  
			  e.printStackTrace();
		  } catch (IllegalAccessException e) {
			  
			  e.printStackTrace();
		  } catch (IllegalArgumentException e) {
			  
			  e.printStackTrace();
		  } catch (Exception e) {
			e.printStackTrace();  
		  }
	      
	      return ret;
	  }
  }
  
/**
 * Static access for worker threads. Streams are queued here and moved into finishedStreams by
 * getUploadedBytes.
 */
public static void queueStream(BackgroundDataTransferUploadOLD bdu, DataOutputStream os) {
    bdu.addPendingStream(os);
  }
  
  private void addPendingStream(DataOutputStream os) {
    pendingStreams.add(os);
  }


  public String getUploadErrorMessage() {
    return uploadErrorMessage;
  }
  

  public String getUploadErrorMessagePrivate() {
	    return uploadErrorMessagePrivate;
	  }

  /**
   * Returns list of upload-threads for operating onto the currently running
   * upload-process
   * 
   * @return List of upload-threads
   */
  public static List getUploadThreads(BackgroundDataTransferUploadOLD bdu) {
    return bdu.uploadThreads;
  }

  /**
   * Returns the status of the running process upload-process
   * 
   * @return true if upload-process still running
   */
  public static boolean isRunning(BackgroundDataTransferUploadOLD bdu) {
    return bdu.running;
  }
  
  /**
   * Sets the private error message of the given object
   * 
   * @param bdu
   *            object whose uploadErrorMessagePrivate is set
   * @param message
   *            error-message
   * @return the given message
   */
  public static String setUploadErrorMessagePrivate(
		  BackgroundDataTransferUploadOLD bdu, String message) {
    bdu.uploadErrorMessagePrivate = message;
    return message;
  }


  


  /**
   * Returns the error message of the given object
   * 
   * @return uploadErrorMessage
   */
  public static String getUploadErrorMessageOf(BackgroundDataTransferUploadOLD bdu) {
    return bdu.uploadErrorMessage;
  }

  /**
   * Returns list of upload streams
   * 
   * @return finishedStreams
   */
  public static ArrayList getFinishedStreams(BackgroundDataTransferUploadOLD bdu) {
    return bdu.finishedStreams;
  }
  
  /**
   * Sets the error message of the given object
   * 
   * @param bdu
   *            object whose uploadErrorMessage is set
   * @param message
   *            error-message
   * @return the given message
   */
  public static String setUploadErrorMessage(
		  BackgroundDataTransferUploadOLD bdu, String message) {
    bdu.uploadErrorMessage = message;
    return message;
  }


  /**
   * Chooses one upload method for all threads from the stored network default, adds each thread's
   * bytes to plannedBytes and records the used method.
   */
  private void dispatchUploads(int bytes, URL url, int threads,
	      byte[] uploadedData, int countOfBytesToUpload, Boolean useTrafficStats,
	      Context context) {
	    // Supplies the per-network default upload method and stores the updated choice after
	    // dispatching.
	    NetworkInformation ni = new NetworkInformation(context);
	    int type = ni.getCurrentNetworksDefaultUploadMethod();
	    // Every third upload shifts the method by one. With uploadCount 0 to 2 the stored default
	    // is used as is, with 3 to 5 it is raised by 1, and so on.
	    type+=uploadCount/3;
	    
	    if(useTrafficStats) {
	    	
	    	
	    	// The upload URL compared here always uses method 3, shifted every third upload,
	    	// whatever the stored network default is.
	    	if(url.toString().equalsIgnoreCase("http://cdn.example/upload/upload_cf.php")) {
		    	type = 3 + uploadCount/3;
		    }
	    	
	    	// Folds the shifted value back into the four TrafficStats methods. For example, a
	    	// stored default of 2 with uploadCount 7 gives 2 + 2 = 4, and 4 % 4 = 0, the multipart
	    	// upload.
	    	type = type % 4;
	    	
			SharedPreferences prefs = context.getSharedPreferences(
		      "SpeedSpotApplicationInfos", Context.MODE_PRIVATE);
			// The UID comes from the "SpeedSpotApplicationInfos" preferences and is 0 when none is
			// stored. The transmit counter is snapshotted before any thread starts so the delta
			// covers only this run.
			uid = prefs.getInt("UID", 0);

	    	startTxBytes = TrafficStats.getUidTxBytes(uid);
	    	
	    	for (int i = 0; i < threads; i++) {
	        	
	        	switch (type) {
		  		//network-specific upload-selection
		  		case 0:
		  			uploadThreads.add(startMultipartUpload(bytes, url, i, uploadedData,
		  					countOfBytesToUpload));
		  			break;
		  		case 1: 
		  			uploadThreads.add(startPayloadUpload(bytes, url, i, uploadedData,
		  					countOfBytesToUpload));
		  			break;
		  		case 3: 
		  			uploadThreads.add(startPayloadSplitUpload(bytes, bytes/10, url, i,
		  					uploadedData, countOfBytesToUpload/10));
		  			break;
		  		case 2: 
		  		// Method 2 and any unexpected value use the chunked upload.
		  		default:
		  			uploadThreads.add(startChunkedUpload(bytes, bytes/10, url, i,
		  					uploadedData, countOfBytesToUpload/10));
		  			break;
		  		}
	        	
	            plannedBytes += bytes;
	          }
	    	// The result is stored as the network's new default unless the special URL was used.
	    	// Each run therefore shifts the default it starts from next time.
	    	if(!(url.toString().equalsIgnoreCase("http://cdn.example/upload/upload_cf.php"))) {
	    		ni.setCurrentNetworksDefaultUploadMethod(type);
	        }
	    	
	    } else {

	    	if(url.toString().equalsIgnoreCase("http://cdn.example/upload/upload_cf.php")) {
		    	type = 1 + uploadCount/3;
		    }
	    	
	    	// Without TrafficStats only two methods exist, so the value is folded to 0 or 1. A
	    	// stored 1 with uploadCount 3 gives 2 % 2 = 0, the simple upload.
	    	type = type % 2;
	    	
	    	for (int i = 0; i < threads; i++) {
	    		
	    		
	    		switch (type) {
		  		//network-specific upload-selection
	    		case 0:
	    			uploadThreads.add(startSimpleUpload(bytes, url, i));
    				break;
	    		case 1:
	    		// Any value other than 0 uses the split upload.
	    		default:
	    			uploadThreads.add(startSplitUpload(bytes, bytes/10, url, i));	
		  			break;	 
		  		}
	        	
	    		
	        	plannedBytes += bytes;
	        	
	        	
		          
		    }
	    	if(!(url.toString().equalsIgnoreCase("http://cdn.example/upload/upload_cf.php"))) {
		    	ni.setCurrentNetworksDefaultUploadMethod(type);
		    }
	    	
	    	
	    }
	  }
  
  
}
