/*
 * Robolectric host glue for Fresco: makes ImagePipelineConfig choose ByteBuffer memory chunks
 * (type 1) instead of native ones, which need Fresco's native code, so image fetches work on the
 * host JVM. Switched on in src/test/resources/robolectric.properties.
 */
package com.brinorix.host;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ImagePipelineConfig.class)
public class ShadowImagePipelineConfig {

    @Implementation
    protected int getMemoryChunkType() {
        return MemoryChunkType.BUFFER_MEMORY;
    }
}
