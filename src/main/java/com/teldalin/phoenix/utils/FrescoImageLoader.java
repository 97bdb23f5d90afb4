/*
 * Sets up the Fresco image pipeline, then binds image URLs to DraweeView instances. initialize
 * must run before either loadImage overload, because loadImage builds its controller from Fresco's
 * global state.
 */
package com.teldalin.phoenix.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public abstract class FrescoImageLoader {

    public static void initialize(Context context) {
        // Java-heap memory chunks: the default native chunks need Fresco's native library.
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build());
    }

    public static void loadImage(DraweeView view, String imageUrl){
        loadImage(view, imageUrl, false);
    }

    public static void loadImage(DraweeView view, String imageUrl,
                                 boolean autoPlayAnimations){
        // A null or empty URL returns at once, so the view keeps whatever image and controller it
        // already had.
        if(!TextUtils.isEmpty(imageUrl)){
            // Progressive rendering shows partial JPEG scans as they arrive, and NO_ROTATION shows
            // pixels as decoded, ignoring EXIF orientation.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                    .setProgressiveRenderingEnabled(true)
                    .setRotationOptions(RotationOptions.forceRotation(RotationOptions.NO_ROTATION))
                    .build();
            // Passing the old controller lets Fresco reuse it, and retain-on-failure keeps the
            // previous image visible if this request fails.
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(view.getController())
                    .setRetainImageOnFailure(true)
                    .setAutoPlayAnimations(autoPlayAnimations)
                    .build());
        }
    }

}
