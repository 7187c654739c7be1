/*
 * Loads thumbnails of DVR photo files for DvrManager. bindBitmap tags the ImageView with the path,
 * answers from an LRU memory cache at once, and otherwise decodes the file on one background
 * thread, scaled and cropped to the item size, caches it and hands it back on the main thread to
 * the view under the container that still carries that path as its tag (a recycled view bound to
 * another path in the meantime is left alone). Files are read only while the DVR is in U-disk mode:
 * the loader must be built with that mode, and setExitUdiskModeFlag(true) stops reading once it is
 * being left; cached thumbnails are still shown.
 */
package com.brinorix.dvrmanager.lru;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.brinorix.dvrmanager.constant.Constant;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoaderThread {

    private static final String TAG = ImageLoaderThread.class.getSimpleName();

    /**
     * The container of the item views; a finished decode looks its ImageView up here by tag.
     */
    private final View mView;
    private final int mDvrMode;
    private int mItemWidth;
    private int mItemHeight;
    private volatile boolean mExitUdiskMode = false;
    /**
     * Thumbnails by path, bounded by bytes: an eighth of the heap the VM may use.
     */
    private final LruCache<String, Bitmap> mMemoryCache;
    /**
     * One decoding thread, which ends when it has been idle for a while, so a replaced loader
     * leaves no thread behind.
     */
    private final ThreadPoolExecutor mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ImageLoaderThread(View view, int dvrMode) {
        mView = view;
        mDvrMode = dvrMode;
        mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        mExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * @param view    the list or grid holding the ImageViews passed to bindBitmap
     * @param dvrMode the DVR state the files are browsed in; only Constant.U_DISK_MODE reads files
     */
    public static ImageLoaderThread build(Context context, View view, int dvrMode) {
        return new ImageLoaderThread(view, dvrMode);
    }

    /**
     * Size in pixels of one thumbnail; decoded images are scaled and centre-cropped to it.
     */
    public void setItemLength(int width, int height) {
        mItemWidth = width;
        mItemHeight = height;
    }

    public void bindBitmap(final String path, final ImageView imageView) {
        imageView.setTag(path);
        Bitmap cached = mMemoryCache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mDvrMode != Constant.U_DISK_MODE || mExitUdiskMode) {
                    Log.d(TAG, "files not readable, skip " + path);
                    return;
                }
                final Bitmap bitmap = decodeThumbnail(path);
                if (bitmap == null) {
                    return;
                }
                mMemoryCache.put(path, bitmap);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        View target = mView.findViewWithTag(path);
                        if (target instanceof ImageView) {
                            ((ImageView) target).setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Samples the file down while decoding, then cuts the item size out of its centre.
     */
    private Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            Log.w(TAG, "not an image: " + path);
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= mItemWidth && options.outHeight / (sample * 2) >= mItemHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap full = BitmapFactory.decodeFile(path, options);
        if (full == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(full, mItemWidth, mItemHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Frees the thumbnails held in memory; views keep what they show, later binds decode again.
     */
    public void flushCache() {
        mMemoryCache.evictAll();
    }

    /**
     * Drops the decodes that have not started yet; a decode already running still lands.
     */
    public void cancelAllTasks() {
        mExecutor.getQueue().clear();
    }

    /**
     * For when the files themselves are gone: drops the decodes still waiting and every cached
     * thumbnail.
     */
    public void deleteCache() {
        cancelAllTasks();
        mMemoryCache.evictAll();
    }

    /**
     * Forgets the thumbnail of one path, e.g. after that file was deleted.
     */
    public void doRemove(String path) {
        mMemoryCache.remove(path);
    }

    /**
     * true while U-disk mode is being left: no more files are read from then on.
     */
    public void setExitUdiskModeFlag(boolean flag) {
        mExitUdiskMode = flag;
    }
}
