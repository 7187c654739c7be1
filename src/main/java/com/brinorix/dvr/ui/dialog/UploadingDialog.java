/*
 * The progress dialog shown while a video or photo is copied to the USB disk. It shows a spinner
 * only and does not close on an outside touch; VideoPlayActivityHolder and ImagePlayActivity let
 * the back key close it and dismiss it when the copy reports its end or no disk is found.
 */
package com.brinorix.dvr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class UploadingDialog extends Dialog {

    public UploadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        FrameLayout content = new FrameLayout(context);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        setContentView(content);
        setCanceledOnTouchOutside(false);
    }
}
