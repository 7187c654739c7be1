/*
 * The progress dialog shown while a video or photo is copied to the USB disk: the loading spinner
 * (loading_layout). VideoPlayActivityHolder and ImagePlayActivity let the back key close it and
 * dismiss it when the copy reports its end or no disk is found.
 */
package com.brinorix.dvr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.brinorix.dvr.R;

public class UploadingDialog extends Dialog {

    public UploadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_layout);
    }
}
