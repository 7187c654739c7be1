/*
 * The progress dialog shown while the DVR formats (clears) its storage card. It shows a spinner
 * only and does not close on an outside touch; SettingsFragment keeps the back key from closing
 * it and dismisses it itself when the result arrives or the wait times out.
 */
package com.brinorix.dvr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ClearDialog extends Dialog {

    public ClearDialog(Context context) {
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
