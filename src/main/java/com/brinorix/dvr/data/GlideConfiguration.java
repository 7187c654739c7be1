/*
 * A Glide module that caps Glide's in-memory resource cache at 2 MiB and its reusable bitmap pool
 * at 10 MiB; it registers no extra components.
 */
package com.brinorix.dvr.data;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Sizes are in bytes, so 2 * 1024 * 1024 is 2,097,152.
        builder.setMemoryCache(new LruResourceCache(2 * 1024 * 1024));
        builder.setBitmapPool(new LruBitmapPool(10 * 1024* 1024));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
