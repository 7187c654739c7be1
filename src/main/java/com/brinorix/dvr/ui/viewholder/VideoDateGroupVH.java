/*
 * Shows a video list date header, reformatting the date string drawn from a video's name into one
 * text view.
 */
package com.brinorix.dvr.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinorix.dvr.R;
import com.brinorix.dvr.logic.VideoBeanHelper;
import com.brinorix.dvrmanager.bean.DVRVideo;

public class VideoDateGroupVH extends RecyclerView.ViewHolder {

    private TextView mViewDate;

    public VideoDateGroupVH(View itemView) {
        super(itemView);
        mViewDate = (TextView) itemView.findViewById(R.id.storage_item_date);
    }

    public void setVideo(DVRVideo video) {
        String oriDate = (new VideoBeanHelper()).extractDateStr(video.getName());
        // Reorders the first six characters in pairs, so "240315" becomes "15-03-2024"; a string
        // shorter than six characters throws.
        oriDate = oriDate.substring(4, 6) + "-" + oriDate.substring(2, 4) + "-20" + oriDate.substring(0, 2);
        mViewDate.setText(oriDate);
    }

}
