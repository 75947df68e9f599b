/*
 * Gathers image-loading statistics. Callers on any thread use the dispatch methods, which post
 * coded messages to a background HandlerThread. StatsHandler runs there and calls the record
 * methods, which update the hit, miss, download and bitmap counters and their running averages.
 * createSnapshot copies all counters together with the cache's current and maximum size and a
 * timestamp.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

public class StatsCollector {

    public final BitmapCache cache;
    public final Handler handler;
    public final HandlerThread statsThread;
    public long totalDownloadSize;
    public long totalOriginalBitmapSize;
    public long totalTransformedBitmapSize;
    public long averageDownloadSize;
    public long averageOriginalBitmapSize;
    public long averageTransformedBitmapSize;
    public int downloadCount;
    public int originalBitmapCount;
    public int transformedBitmapCount;
    public long cacheHits;
    public long cacheMisses;

    public StatsCollector(BitmapCache cache) {
        this.cache = cache;
        // The thread is started here so its Looper exists before the handler is bound to it.
        this.statsThread = new HandlerThread("Picasso-Stats", Process.THREAD_PRIORITY_BACKGROUND);
        this.statsThread.start();
        StatsUtils.registerLooper(this.statsThread.getLooper());
        this.handler = new StatsHandler(this.statsThread.getLooper(), this);
    }

    public void recordDownloadFinished(Long size) {
        this.downloadCount += 1;
        this.totalDownloadSize += size;
        this.averageDownloadSize = StatsCollector.average(this.downloadCount, this.totalDownloadSize);
    }

    public void recordBitmapDecoded(long size) {
        this.originalBitmapCount += 1;
        this.totalOriginalBitmapSize += size;
        this.averageOriginalBitmapSize = StatsCollector.average(this.originalBitmapCount, this.totalOriginalBitmapSize);
    }

    public final void dispatchBitmap(Bitmap bitmap, int what) {
        int size = StatsUtils.getBitmapByteSize(bitmap);
        Handler handler = this.handler;
        // The byte size travels in arg1 as an int and is widened back to long in handleMessage.
        handler.sendMessage(handler.obtainMessage(what, size, 0));
    }

    static class StatsHandler extends Handler {
        public final StatsCollector stats;

        public StatsHandler(Looper looper, StatsCollector stats) {
            super(looper);
            this.stats = stats;
        }

        @Override
        public void handleMessage(Message msg) {

            // Codes: 0 is a cache hit, 1 a cache miss, 2 a decoded bitmap size, 3 a transformed
            // bitmap size and 4 a download size. They match the what values the dispatch methods
            // send.
            switch (msg.what) {

                case  0:
                    this.stats.recordCacheHit();
                    return;
                
                case  1:
                    this.stats.recordCacheMiss();
                    return;
                
                case  2:
                    this.stats.recordBitmapDecoded((long) msg.arg1);
                    return;

                case  3:
                    this.stats.recordBitmapTransformed((long) msg.arg1);
                    return;
                    
                case  4:
                    this.stats.recordDownloadFinished((Long) msg.obj);
                    return;
            }
            // Any code outside 0 to 4 is not handled on this thread. It is posted to the main
            // thread, wrapped together with this handler and the message.
            MainThread.handler.post(new MessageRunnable(this, msg));
        }
    }


    public void recordCacheHit() {
        this.cacheHits += 1;
    }

    public void recordCacheMiss() {
        this.cacheMisses += 1;
    }

    public void recordBitmapTransformed(long size) {
        this.transformedBitmapCount += 1;
        this.totalTransformedBitmapSize += size;
        this.averageTransformedBitmapSize = StatsCollector.average(this.transformedBitmapCount, this.totalTransformedBitmapSize);
    }

    public StatsSnapshot createSnapshot() {
        return new StatsSnapshot(this.cache.maxSize(), this.cache.size(), this.cacheHits, this.cacheMisses, this.totalDownloadSize, this.totalOriginalBitmapSize, this.totalTransformedBitmapSize, this.averageDownloadSize, this.averageOriginalBitmapSize, this.averageTransformedBitmapSize, this.downloadCount, this.originalBitmapCount, this.transformedBitmapCount, System.currentTimeMillis());
    }

    /**
     * Integer division of the running total by the count. Each record method increments the count
     * first, so it is at least 1 here. Example: downloads of 100 and 301 bytes give a total of
     * 401, a count of 2 and an average of 200.
     */
    public static long average(int count, long totalSize) {
        return totalSize / (long) count;
    }
    public void dispatchBitmapDecoded(Bitmap bitmap) {
        this.dispatchBitmap(bitmap, 2);
    }

    public void dispatchBitmapTransformed(Bitmap bitmap) {
        this.dispatchBitmap(bitmap, 3);
    }

    public void dispatchCacheMiss() {
        this.handler.sendEmptyMessage(1);
    }

    public void dispatchDownloadFinished(long size) {
        Handler handler = this.handler;
        // The long size is boxed into msg.obj, which is why case 4 casts obj to Long instead of
        // reading arg1.
        handler.sendMessage(handler.obtainMessage(4, size));
    }

    public void dispatchCacheHit() {
        this.handler.sendEmptyMessage(0);
    }
}
