/*
 * Feeds a three-column grid of recorded videos grouped by date. setVideoList first sorts the input
 * by the two numbers in each file name, largest first, then expands it into mData by inserting the
 * video that starts each date a second time so it can be drawn as a full-width header.
 * getItemViewType and the span lookup installed in onAttachedToRecyclerView classify and size each
 * entry and memoise the answers per position, while mTotalSpanSize tracks how full the current row
 * is. The caches, the total and the helper's remembered date describe one list and are reset
 * together on every reload.
 */
package com.brinorix.dvr.ui.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brinorix.dvr.R;
import com.brinorix.dvr.logic.VideoBeanHelper;
import com.brinorix.dvr.ui.viewholder.VideoDateGroupVH;
import com.brinorix.dvr.ui.viewholder.VideoItemVH;
import com.brinorix.dvrmanager.bean.DVRVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StorageVideoAdapter extends RecyclerView.Adapter {
    private static final String TAG = "StorageVideoAdapter";
    private static final int TYPE_GROUP_DATE = 1;
    private static final int TYPE_ITEM_VIDEO = 2;

    private List<DVRVideo> mData = new ArrayList<>();
    private VideoBeanHelper mVideoBeanHelper = new VideoBeanHelper();

    private HashMap<Integer, Integer> mSpanCache = new HashMap<>();
    private HashMap<Integer, Integer> mTypeCache = new HashMap<>();
    /**
     * Passed unchanged to every item holder this adapter creates.
     */
    private String mStorageType;
    /**
     * Sum of spans handed out for the first time; read modulo 3 to find the cells left in the
     * current row, so it assumes spans are first requested in ascending order.
     */
    private int mTotalSpanSize;

    public StorageVideoAdapter(String storageType) {
        mStorageType = storageType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP_DATE) {
            // Inflated against the parent without attaching, so the grid's layout params are
            // applied to the row.
            return new VideoDateGroupVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.storage_item_date, parent, false));
        }else if (viewType == TYPE_ITEM_VIDEO) {
            return new VideoItemVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.storage_item_video, parent, false)
                    , mStorageType);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers and items hold the same DVRVideo object; only the holder class decides how it is
        // shown.
        if (holder instanceof VideoItemVH) {
            VideoItemVH vh = (VideoItemVH) holder;
            vh.setVideo(mData.get(position));
        }else if (holder instanceof VideoDateGroupVH){
            ((VideoDateGroupVH)holder).setVideo(mData.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = -1;
        // The helper is consulted once per position; later layout passes reuse the stored type.
        if (mTypeCache.get(position) != null) {
            viewType = mTypeCache.get(position);
        }else {
            DVRVideo dvrVideo = mData.get(position);
            // A header is the first entry or one whose date differs from the entry before it, so
            // the answer does not depend on which position is asked first.
            boolean isGroup = position == 0 || !mVideoBeanHelper.extractDateStr(mData.get(position - 1).getName())
                    .equals(mVideoBeanHelper.extractDateStr(dvrVideo.getName()));
            if (isGroup) {
                mTypeCache.put(position, TYPE_GROUP_DATE);
                viewType = TYPE_GROUP_DATE;
            }else {
                mTypeCache.put(position, TYPE_ITEM_VIDEO);
                viewType = TYPE_ITEM_VIDEO;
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
                    // Only a first request adds to mTotalSpanSize, so relayouts that hit the cache
                    // do not inflate the row arithmetic.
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

    public void clearData(){
        mTotalSpanSize = 0;
        mSpanCache.clear();
        mTypeCache.clear();
        mData.clear();
        // Resetting the helper's date keeps the next list from being compared with the old one.
        mVideoBeanHelper.clearLastDateStr();
        notifyDataSetChanged();
    }

    /**
     * For videos on dates A, A, B (after sorting) mData becomes [A1, A1, A2, B1, B1]. Unlike
     * clearData, this sends no change notification.
     */
    public void setVideoList(List<DVRVideo> list) {
        log("setVideoList, size = "+(list == null ? 0 : list.size()));
        mTotalSpanSize = 0;
        mSpanCache.clear();
        mTypeCache.clear();
        mData.clear();
        mVideoBeanHelper.clearLastDateStr();
        if (list == null || list.size() == 0) {
            return;
        }
        // sortByName reorders the passed list in place; a pair whose name parts are not integers
        // keeps its order.
        try {
            list = sortByName(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logAllList(list);
        // After sorting, index 0 holds the largest name numbers, and it becomes the first date
        // header.
        DVRVideo dvrVideo = list.get(0);

        //1.add first group date
        mData.add(dvrVideo);

        //2.add other video
        for (int i = 0; i < list.size(); i++) {
            DVRVideo tempVideo = list.get(i);
            mData.add(tempVideo);
            if (i != list.size()-1) {
                String name1 = tempVideo.getName();
                String name2 = list.get(i + 1).getName();
                String dateStr1 = mVideoBeanHelper.extractDateStr(name1);
                String dateStr2 = mVideoBeanHelper.extractDateStr(name2);
                if (!dateStr1.equals(dateStr2)){
                    // A date change adds the next video once as a header; the following iteration
                    // adds it again as an item.
                    mData.add(list.get(i + 1));
                }
            }
        }
    }

    /**
     * Each name loses FILE, then .MP4, then every F and R, and is split on '-'; FILE12-3F.MP4
     * becomes 12-3, read as 12 then 3. Neighbours swap when the left's first number is smaller, or
     * the first numbers tie and its second is smaller, so 12-5 ends up ahead of 12-3. A pair where
     * either name does not yield exactly two integer parts is never swapped.
     */
    private List<DVRVideo> sortByName(List<DVRVideo> videos) {
        final int size = videos.size();

        for (int i = 0; i < size; i++) {
            log("******* "+videos.get(i).getName());
        }
        // bubble sort by the numbers in the name, largest first
        for (int j = 0; j < size-1; j++) {
            for (int k = 0; k < size - 1 - j; k++) {
                DVRVideo dvrVideo1 = videos.get(k);
                DVRVideo dvrVideo2 = videos.get(k + 1);
                String name1 = dvrVideo1.getName();
                String name2 = dvrVideo2.getName();
                name1 = name1.replace("FILE", "");
                name1 = name1.replace(".MP4", "");
                name1 = name1.replace("F", "");
                name1 = name1.replace("R", "");
                name2 = name2.replace("FILE", "");
                name2 = name2.replace(".MP4", "");
                name2 = name2.replace("F", "");
                name2 = name2.replace("R", "");
                String[] strs1 = name1.split("-");
                String[] strs2 = name2.split("-");
                boolean isSwap = false;
                if (strs1.length == 2 && strs2.length == 2) {
                    // A part that is not an integer leaves this pair as it is, and the sort goes on.
                    try {
                        boolean b1 = Integer.parseInt(strs1[0]) < Integer.parseInt(strs2[0]);
                        boolean b2 = Integer.parseInt(strs1[0]) == Integer.parseInt(strs2[0]) && Integer.parseInt(strs1[1]) < Integer.parseInt(strs2[1]);
                        isSwap = b1 || b2;
                    } catch (NumberFormatException e) {
                        log("not sortable: " + name1 + ", " + name2);
                    }
                }
                if (isSwap) {
                    // Swaps inside the caller's own list, which is why the caller sees it
                    // reordered.
                    videos.set(k, dvrVideo2);
                    videos.set(k + 1, dvrVideo1);
                }
            }
        }
        return videos;
    }

    private void logAllList(List<DVRVideo> videos) {
        for(int i=0;i<videos.size();i++) {
            // Logs each sorted name together with its mLocked flag.
            log("List position "+i+" = "+videos.get(i).getName()+",locked="+videos.get(i).mLocked);
        }
    }

    /**
     * 获得按日期分组时该位置布局占的跨度
     * @param position
     * @return
     */
    public int getSpanAccordingToPosition(int position) {
        int spanCount = -1;
        DVRVideo video = mData.get(position);
        // The first entry and any entry whose date differs from the entry before it (a duplicated
        // header) take the full row of three cells.
        if (position == 0) {
            spanCount = 3;
            log("getSpanAccordingToPosition position="+position + ",return "+ spanCount);
        } else if (!mVideoBeanHelper.extractDateStr(mData.get(position - 1).getName()).equals(mVideoBeanHelper.extractDateStr(video.getName()))) {
            spanCount = 3;
            log("getSpanAccordingToPosition position="+position + ",return "+ spanCount);
        }else if (hasNextItem(position) && nextItemTypeChange(position)) {
            spanCount = 3 - mTotalSpanSize % 3;
            log("getSpanAccordingToPosition position="+position + ",return "+ spanCount);
        }else {
            // Every other video fills one cell.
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
        String nextVideoDateStr = mVideoBeanHelper.extractDateStr(mData.get(position+1).getName());
        // Compares against this entry's own date, whichever positions were asked before.
        String currVideoDateStr = mVideoBeanHelper.extractDateStr(mData.get(position).getName());
        return !currVideoDateStr.equals(nextVideoDateStr);
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

}
