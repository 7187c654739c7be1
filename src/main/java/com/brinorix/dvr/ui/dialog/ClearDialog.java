/*
 * The progress dialog shown while the DVR formats (clears) its storage card: the loading spinner
 * (loading_layout). SettingsFragment keeps the back key from closing it and dismisses it itself
 * when the result arrives or the wait times out.
 */
package com.brinorix.dvr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.brinorix.dvr.R;

public class ClearDialog extends Dialog {

    public ClearDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_layout);
    }
}
