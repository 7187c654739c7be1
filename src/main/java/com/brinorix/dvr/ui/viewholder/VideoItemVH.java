/*
 * Binds one video row: a time label from the file name, a thumbnail that Fresco loads from the
 * video file, and a lock mark for locked videos. A tap opens VideoPlayActivity with the bound
 * video and storage type, then sends a click tracking event. The storage type comes from the
 * constructor and can be replaced through setType. Both the type and the bound video are read at
 * tap time.
 */
package com.brinorix.dvr.ui.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.wm.trackservice.EventSource;
import com.wm.trackservice.EventType;
import com.brinorix.dvr.R;
import com.brinorix.dvr.main.DvrApp;
import com.brinorix.dvr.ui.activity.VideoPlayActivity;
import com.brinorix.dvr.util.UiFileNameTransform;
import com.brinorix.dvrmanager.bean.DVRVideo;

public class VideoItemVH extends RecyclerView.ViewHolder {

    private SimpleDraweeView mViewThumbnail;
    private TextView mViewName;
    private String mStorageType;
    /**
     * Passed with height as Fresco's resize target, so the thumbnail is decoded at a reduced size.
     */
    private int width = 30;
    private int height = 10;
    private DVRVideo mDvrVideo;
    /**
     * Created once per holder and reused for every bind.
     */
    private PipelineDraweeControllerBuilder controllerBuilder;
    private ImageView mViewLockMark;

    public VideoItemVH(View itemView, String storageType) {
        super(itemView);
        mStorageType = storageType;
        mViewThumbnail = (SimpleDraweeView) itemView.findViewById(R.id.storage_video_item_thumbnail);
        mViewName = (TextView) itemView.findViewById(R.id.storage_video_item_name);
        mViewLockMark = (ImageView) itemView.findViewById(R.id.storage_video_item_lock_mark_iv);
        mViewThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DvrApp.getInstance().setEnterDetails(false);
                DvrApp.getInstance().setIsBrowseVideoOrPhoto(true);

                Intent intent = new Intent(itemView.getContext(), VideoPlayActivity.class);
                intent.putExtra("video", mDvrVideo);
                intent.putExtra("type", mStorageType);
                itemView.getContext().startActivity(intent);

                Log.i("VideoItemVH", "onClick item storageType: "+mStorageType);
                // The event name depends on the storage type: exactly "auto" gives
                // VideoAutoRecordItem, and anything else, null included, gives VideoMyStorageItem.
                DvrApp.getInstance().setTrackDvr("Storage",
                        TextUtils.equals("auto", mStorageType) ? "VideoAutoRecordItem" : "VideoMyStorageItem",
                        EventType.Click,  EventSource.Screen, "", "", "");
            }
        });

        controllerBuilder = Fresco.newDraweeControllerBuilder();
    }

    public void setVideo(DVRVideo video) {
        mDvrVideo = video;
        String newName = UiFileNameTransform.getTime(video.getName());
        mViewName.setText(newName);
        try {
            Uri uri = Uri.parse("file://" + video.getPath());
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();
            // Passing the view's current controller as the old one lets Fresco reuse it instead of
            // building a fresh one on each bind.
            PipelineDraweeController controller = (PipelineDraweeController)controllerBuilder
                    .setOldController(mViewThumbnail.getController())
                    .setImageRequest(request).build();
            mViewThumbnail.setController(controller);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Both branches set visibility because a recycled holder may still show the mark from an
        // earlier locked video.
        if (mDvrVideo.mLocked){
            mViewLockMark.setVisibility(View.VISIBLE);
        }else {
            mViewLockMark.setVisibility(View.GONE);
        }
    }

    /**
     * This affects only later taps; the current bind is unchanged.
     */
    public void setType(String type){
        mStorageType = type;
    }

}
