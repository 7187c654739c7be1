/*
 * Loads downscaled thumbnails from file paths into an LRU memory cache bounded by bytes. Decoded
 * resource bitmaps go into a separate unbounded map keyed by resource id. On a cache miss, get
 * decodes the file only after UdiskSwitchManager.useInc succeeds, and it always pairs that call
 * with useDec so a pending mode switch can go ahead. getOnlyCache reads without ever decoding, and
 * clear drops every entry by building a new cache.
 */
package com.brinorix.dvr.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;

public class PhotoReader {
    private static final String TAG = "PhotoReader";
    /**
     * The budget is in bytes, 10 MiB, because sizeOf counts each entry by its bitmap's byte count.
     */
    private static final int MAX_MEMORY_CACHE_SIZE = 10 * 1024 * 1024;

    private LruCacheExt<String, Bitmap> thumbnailCache;

    private SparseArray<Bitmap> defaultBitmapCache = new SparseArray<Bitmap>();

    private Context context;

    public PhotoReader(Context context) {
        this.context = context;
        createCache();
    }

    private void createCache() {
        thumbnailCache = new LruCacheExt<String, Bitmap>(MAX_MEMORY_CACHE_SIZE) {
            @Override
            protected Bitmap realCreate(String key) {
                try {
                    if (key != null) {
                        Log.d(TAG, "realCreate begin");
                        // When useInc returns false the file is not read and null is returned.
                        // LruCache stores nothing for a null create result, so a later get tries
                        // the decode again.
                        if(UdiskSwitchManager.instance().useInc()) {
                            try {
                                long start = System.currentTimeMillis();
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // The first pass fills only outWidth and outHeight in options and
                                // allocates no pixels.
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(key, options);
                                // The requested sample size is never below 9. For example, a
                                // 1920x1080 file gives 6 from calculateInSampleSize, so 9 is
                                // requested.
                                options.inSampleSize = Math.max(9, calculateInSampleSize(options, 320, 180));
                                options.inJustDecodeBounds = false;
                                Bitmap bitmap = BitmapFactory.decodeFile(key, options);
                                Log.d(TAG, "read path:" + key + " size: " + (bitmap != null ? bitmap.getByteCount() : 0) + " waste " + (System.currentTimeMillis() - start));
                                return bitmap;
                            } finally {
                                UdiskSwitchManager.instance().useDec();
                            }
                        }
                        Log.d(TAG, "realCreate end");
                    }
                } catch (Exception e) {
                    Log.d(TAG, Log.getStackTraceString(e));
                }
                return null;
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // A null value counts as zero bytes toward the budget.
                return value != null ? value.getByteCount() : 0;
            }
        };
    }

    public Bitmap get(String path) {
        return thumbnailCache.get(path);
    }

    public Bitmap getOnlyCache(String path) {
        return thumbnailCache.getOnlyCache(path);
    }

    public void clear() {
        // Replaces the cache object instead of evicting entries, so bitmaps already returned stay
        // with their holders.
        createCache();
    }
    
    public Bitmap getBitmapByResId(int resId){
        Bitmap bitmap = null;
        try {
            // Entries here are never evicted. A null decode result is stored but reads back as a
            // miss, so it is decoded again next time.
            bitmap = defaultBitmapCache.get(resId);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                defaultBitmapCache.put(resId, bitmap);
            }
        } catch (Exception e) {
            Log.d(TAG, Log.getStackTraceString(e));
        }
        return bitmap;
    }

    /**
     * Starts from the smaller of the rounded height and width ratios, then raises the divisor by
     * one until the pixel count divided by its square is at most twice the requested area. It
     * returns 1 when the image already fits.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // read size
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // check size to scale
        if (height > reqHeight || width > reqWidth) {

            // start from the smaller of the two ratios
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            // calculate pixels
            final float totalPixels = width * height;

            // target: at most twice the requested pixel count
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // check if is in target size
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }

        return inSampleSize;
    }


    public static class LruCacheExt<K, V> extends LruCache<K, V> {
        /**
         * Per thread, so a cache-only lookup on one thread never turns another thread's get into
         * a miss that skips the decode.
         */
        protected final ThreadLocal<Boolean> onlyCache = new ThreadLocal<>();

        public LruCacheExt(int maxSize) {
            super(maxSize);
        }

        /**
         * Sets the flag around an ordinary get so that create returns null on a miss, which makes
         * this a lookup that never decodes.
         */
        public final synchronized V getOnlyCache(K key) {
            onlyCache.set(true);
            V v = get(key);
            onlyCache.set(false);
            return v;
        }

        @Override
        protected final V create(K key) {
            // Sends misses to realCreate unless a cache-only lookup is in progress.
            return Boolean.TRUE.equals(onlyCache.get()) ? null : realCreate(key);
        }

        protected V realCreate(K key) {
            return null;
        }
    }
}
