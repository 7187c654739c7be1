/*
 * Callbacks for a SurfaceTexture's lifecycle: becoming available, changing size, receiving a new
 * frame and being destroyed.
 */
package com.brinorix.dvrmanager;

import android.graphics.SurfaceTexture;

public interface DvrViewListener{
    void onTextureUpdated(SurfaceTexture surface);
    boolean onTextureDestroyed(SurfaceTexture surface);
    void onTextureSizeChanged(SurfaceTexture surface, int width, int height);
    void onTextureAvailable(SurfaceTexture surface, int width, int height);
}
