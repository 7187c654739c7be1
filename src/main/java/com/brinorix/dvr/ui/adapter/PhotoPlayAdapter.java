/*
 * The pager adapter of ImagePlayActivity: one full-screen image of the photo file per page,
 * loaded by Glide. It reports LOOPS times as many pages as there are photos, and page p shows
 * photo p % size, so a pager started in the middle (ImagePlayActivity opens at index + size * 1000)
 * can be swiped round the list in both directions. An empty list gives no pages.
 */
package com.brinorix.dvr.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brinorix.dvrmanager.bean.DVRPhoto;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPlayAdapter extends PagerAdapter {

    /**
     * How many times the list repeats across the pages: twice the 1000 rounds that
     * ImagePlayActivity starts from, so there are as many rounds after the start as before it.
     */
    private static final int LOOPS = 2000;

    private List<DVRPhoto> mPhotos = new ArrayList<>();

    /**
     * Takes the list to show; pages already built are rebuilt from it.
     */
    public void setPhotoList(List<DVRPhoto> photos) {
        mPhotos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPhotos.size() * LOOPS;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DVRPhoto photo = mPhotos.get(position % mPhotos.size());
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(container.getContext()).load(new File(photo.getPath())).into(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View image = (View) object;
        Glide.clear(image);
        container.removeView(image);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page counts as changed, so a new list rebuilds the pages instead of keeping images
     * of the old one.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
