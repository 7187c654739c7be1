/*
 * Shows a photo list date header, reformatting the date string drawn from a photo's name into one
 * text view.
 */
package com.brinorix.dvr.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinorix.dvr.R;
import com.brinorix.dvr.logic.PhotoBeanHelper;
import com.brinorix.dvrmanager.bean.DVRPhoto;

public class PhotoDateGroupVH extends RecyclerView.ViewHolder {

    private TextView mViewDate;

    public PhotoDateGroupVH(View itemView) {
        super(itemView);
        mViewDate = (TextView) itemView.findViewById(R.id.storage_item_date);
    }

    public void setPhoto(DVRPhoto photo) {
        String oriDate = (new PhotoBeanHelper()).extractDateStr(photo.getName());
        // Reorders the first six characters in pairs, so "240315" becomes "15-03-2024"; a string
        // shorter than six characters throws.
        oriDate = oriDate.substring(4, 6) + "-" + oriDate.substring(2, 4) + "-20" + oriDate.substring(0, 2);
        mViewDate.setText(oriDate);
    }

}
