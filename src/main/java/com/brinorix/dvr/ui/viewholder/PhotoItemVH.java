/*
 * Binds one photo row: a time label made from the photo's name, a thumbnail, and a tap that opens
 * the photo in ImagePlayActivity. Thumbnails come from the shared PhotoReader. While the list
 * scrolls, only its cache is checked; otherwise the bitmap is loaded on an IO thread and applied
 * on the main thread. The hasSet flag is shared between the bind call and the async callback and
 * records that the current photo's thumbnail is already shown, so later binds of the same path
 * skip the reload.
 */
package com.brinorix.dvr.ui.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinorix.dvr.R;
import com.brinorix.dvr.data.PhotoReader;
import com.brinorix.dvr.main.DvrApp;
import com.brinorix.dvr.ui.activity.ImagePlayActivity;
import com.brinorix.dvr.util.UiFileNameTransform;
import com.brinorix.dvrmanager.bean.DVRPhoto;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class PhotoItemVH extends RecyclerView.ViewHolder {
    private static final String TAG = "PhotoItem";

    private ImageView mViewThumbnail;
    private TextView mViewPhotoName;
    private ImageView mViewCameraHint;
    private Context mContext;
    private PhotoReader photoReader;
    private DVRPhoto mPhoto;
    /**
     * True once the bound photo's thumbnail is on screen; it is reset whenever a different path is
     * bound.
     */
    private volatile boolean hasSet = false;

    public PhotoItemVH(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mViewThumbnail = (ImageView) itemView.findViewById(R.id.storage_item_photo_thumbnail);
        mViewPhotoName = (TextView) itemView.findViewById(R.id.storage_photo_item_name);
        mViewCameraHint = (ImageView) itemView.findViewById(R.id.storage_photo_item_camera_hint);

        mViewThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DvrApp.getInstance().setEnterDetails(false);
                DvrApp.getInstance().setIsBrowseVideoOrPhoto(true);

                Intent intent = new Intent(mContext, ImagePlayActivity.class);
                // mPhoto is read at tap time, so the extra carries whichever photo was bound last.
                intent.putExtra("photo", mPhoto);
                mContext.startActivity(intent);
            }
        });

        photoReader = DvrApp.getInstance().getPhotoReader();
    }

    public void setPhoto(DVRPhoto photo, boolean scrolling) {
        // A new path, or a null on either side, clears hasSet so a recycled holder reloads;
        // rebinding the same path keeps it.
        if (null == mPhoto || null == photo ||
                !mPhoto.getPath().equals(photo.getPath())) {
            hasSet = false;
        }

        mPhoto = photo;
        String newName = UiFileNameTransform.getTime(photo.getName());
        mViewPhotoName.setText(newName);

        if (scrolling) {
            // While scrolling only show thumbnails that are already cached
            Bitmap bmp = photoReader.getOnlyCache(photo.getPath());
            if (null != bmp) {
                // Marking it set here lets the next non-scrolling bind of this path skip the load.
                hasSet = true;
                mViewThumbnail.setImageBitmap(bmp);
            }
        } else {
            // The thumbnail is already shown for this path, so no second load is started.
            if (hasSet) {
                return;
            }
            // The map step calls photoReader.get on an IO thread, and the bitmap is delivered on
            // the main thread, where the view may be touched.
            Flowable.just(photo)
                    .map(new Function<DVRPhoto, Bitmap>() {
                        @Override
                        public Bitmap apply(DVRPhoto dvrPhoto) throws Exception {
                            Log.d(TAG, "photo path:" + photo.getPath());
                            return photoReader.get(photo.getPath());
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) throws Exception {
                            // A holder recycled to another photo meanwhile keeps that photo's
                            // state; this late thumbnail is dropped.
                            if (!photo.getPath().equals(mPhoto.getPath())) {
                                return;
                            }
                            hasSet = true;
                            mViewThumbnail.setImageBitmap(bitmap);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Failures are only logged; the thumbnail keeps whatever image it had
                            // and hasSet stays false, so the next idle bind tries again.
                            Log.d(TAG, Log.getStackTraceString(throwable));
                        }
                    });
        }

    }

}
