/*
 * Feeds a three-column grid of photos grouped by date. setPhotoList expands the input into mData
 * by inserting the photo that starts each date a second time, so that copy can be drawn as a
 * full-width date header. getItemViewType and the span lookup installed in
 * onAttachedToRecyclerView then classify and size each entry and memoise those answers per
 * position. Both caches, the running span total and the helper's remembered date all describe one
 * list, so every reload resets them together.
 */
package com.brinorix.dvr.ui.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.brinorix.dvr.R;
import com.brinorix.dvr.logic.PhotoBeanHelper;
import com.brinorix.dvr.ui.viewholder.PhotoDateGroupVH;
import com.brinorix.dvr.ui.viewholder.PhotoItemVH;
import com.brinorix.dvr.util.BLog;
import com.brinorix.dvrmanager.bean.DVRPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoragePhotoAdapter extends RecyclerView.Adapter {
    private static final int TYPE_GROUP_DATE = 1;
    private static final int TYPE_ITEM_PHOTO = 2;

    private List<DVRPhoto> mData = new ArrayList<>();
    private PhotoBeanHelper mPhotoBeanHelper = new PhotoBeanHelper();

    /**
     * Span per position, filled lazily by the lookup; entries persist until the next reset, so
     * leftovers would size a new list with old widths.
     */
    private HashMap<Integer, Integer> mSpanCache = new HashMap<>();
    private HashMap<Integer, Integer> mTypeCache = new HashMap<>();
    /**
     * Sum of every span handed out for the first time; getSpanAccordingToPosition takes it modulo
     * 3 to find how many cells remain in the current row, so it is only right while spans are
     * first requested in ascending position order.
     */
    private int mTotalSpanSize;

    /**
     * Forwarded to each photo holder at bind time; changing it does not rebind rows already on
     * screen.
     */
    private boolean scrolling;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP_DATE) {
            return new PhotoDateGroupVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.storage_item_date, null));
        }else if (viewType == TYPE_ITEM_PHOTO) {
            return new PhotoItemVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.storage_item_photo, null));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A header entry is the same DVRPhoto as the first photo of its date, so the holder class,
        // not the data, decides which view is drawn.
        if (holder instanceof PhotoDateGroupVH) {
            PhotoDateGroupVH vh = (PhotoDateGroupVH) holder;
            vh.setPhoto(mData.get(position));
        }else if (holder instanceof PhotoItemVH){
            PhotoItemVH vh = (PhotoItemVH) holder;
            vh.setPhoto(mData.get(position), scrolling);
        }
    }

    public void setScrolling(boolean scrolling) {
        Log.d("PhotoReader", "scrolling:" + scrolling);
        this.scrolling = scrolling;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an entry's id changes whenever the list is rebuilt.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = -1;
        // The answer is stored the first time a position is asked about, so later layout passes
        // reuse it.
        if (mTypeCache.get(position) != null) {
            viewType = mTypeCache.get(position);
        }else {
            DVRPhoto photo = mData.get(position);
            // A header is the first entry or one whose date differs from the entry before it, so
            // the answer does not depend on which position is asked first.
            boolean isGroup = position == 0 || !mPhotoBeanHelper.extractDateStr(mData.get(position - 1).getName())
                    .equals(mPhotoBeanHelper.extractDateStr(photo.getName()));
            if (isGroup) {
                mTypeCache.put(position, TYPE_GROUP_DATE);
                viewType = TYPE_GROUP_DATE;
            }else {
                mTypeCache.put(position, TYPE_ITEM_PHOTO);
                viewType = TYPE_ITEM_PHOTO;
            }
        }
        return viewType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanCount = -1;
                    // Only the first request for a position adds to mTotalSpanSize; cached answers
                    // leave the total untouched, which keeps it from growing on every relayout.
                    if (mSpanCache.get(position) == null) {
                        spanCount = getSpanAccordingToPosition(position);
                        mSpanCache.put(position, spanCount);
                        mTotalSpanSize += spanCount;
                    }else {
                        spanCount = mSpanCache.get(position);
                    }
                    return spanCount;
                }
            });
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Cancels any Glide load still bound to the row's view and releases its image once the row
        // leaves the window.
        Glide.clear(holder.itemView);
    }

    public void clearData(){
        mTotalSpanSize = 0;
        mSpanCache.clear();
        mTypeCache.clear();
        mData.clear();
        // The helper's remembered date is reset too, so the first entry of the next list is not
        // compared with a date from the old one.
        mPhotoBeanHelper.clearLastDateStr();
        notifyDataSetChanged();
    }

    /**
     * For photos dated A, A, B in that order mData becomes [A1, A1, A2, B1, B1]. Unlike clearData,
     * no change notification is sent here.
     */
    public void setPhotoList(List<DVRPhoto> list) {
        mTotalSpanSize = 0;
        mSpanCache.clear();
        mTypeCache.clear();
        mData.clear();
        mPhotoBeanHelper.clearLastDateStr();
        if (list == null || list.size() == 0)
            return;
        // The first photo is added once up front to act as the header of the first date.
        DVRPhoto firstPhoto = list.get(0);
        mData.add(firstPhoto);
        for (int i = 0; i < list.size(); i++) {
            DVRPhoto tempPhoto = list.get(i);
            mData.add(tempPhoto);
            if (i != list.size() - 1) {
                String name1 = tempPhoto.getName();
                String name2 = list.get(i + 1).getName();
                String dateStr1 = mPhotoBeanHelper.extractDateStr(name1);
                String dateStr2 = mPhotoBeanHelper.extractDateStr(name2);
                // When the date changes, the next photo is added here as a header and then again
                // as an item on the following iteration.
                if (!dateStr1.equals(dateStr2)){
                    mData.add(list.get(i + 1));
                }
            }
        }
    }

    /**
     * 获得按日期分组时该位置布局占的跨度
     * @param position
     * @return
     */
    public int getSpanAccordingToPosition(int position) {
        int spanCount = -1;
        DVRPhoto photo = mData.get(position);
        // The first entry, and any entry whose date differs from the entry before it (a duplicated
        // header), takes the full row of three cells.
        if (position == 0) {
            spanCount = 3;
            log("getSpanAccordingToPosition position="+position + ",return "+ spanCount);
        } else if (!mPhotoBeanHelper.extractDateStr(mData.get(position - 1).getName()).equals(mPhotoBeanHelper.extractDateStr(photo.getName()))) {
            spanCount = 3;
            log("getSpanAccordingToPosition position="+position + ",return "+ spanCount);
        }else if (hasNextItem(position) && nextItemTypeChange(position)) {
            spanCount = 3 - mTotalSpanSize % 3;
            log("getSpanAccordingToPosition position="+position + ",return "+ spanCount);
        }else {
            // Every other photo fills a single cell.
            spanCount = 1;
            log("getSpanAccordingToPosition position="+position + ",return "+1);
        }
        return spanCount;
    }

    private boolean hasNextItem(int position) {
        // False for the last entry, so nextItemTypeChange never reads past the end of mData.
        return position < mData.size() - 1;
    }

    private boolean nextItemTypeChange(int position) {
        String nextPhotoDateStr = mPhotoBeanHelper.extractDateStr(mData.get(position+1).getName());
        // Uses this entry's own date, whichever positions were asked before.
        String currPhotoDateStr = mPhotoBeanHelper.extractDateStr(mData.get(position).getName());
        return !currPhotoDateStr.equals(nextPhotoDateStr);
    }

    private void log(String msg) {
        String tag = StoragePhotoAdapter.this.getClass().getSimpleName()+"-->";
        BLog.i(tag + msg);
    }

}
