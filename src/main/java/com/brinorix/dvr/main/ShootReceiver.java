/*
 * Reacts to system and DVR broadcasts by turning some of them into main-handler messages and
 * others into short toasts. A matching service-start broadcast posts 300 and a home-key dialog
 * close posts 129; MainActivity consumes 129 when it is registered. Take-picture result broadcasts
 * are decoded from their extras into success or failure toasts that depend on the remaining
 * capacity. The dismiss, refresh-type and clearing actions are only logged.
 */
package com.brinorix.dvr.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.brinorix.dvr.R;
import com.brinorix.dvr.data.GlobalConfig;

public class ShootReceiver extends BroadcastReceiver {

    private static final String ACTION_SHOOT_HINT = "com.brinorix.action.DVR_TAKE_PIC_HINT_ACTION";
    private static final String TAG = "ShootReceiver";
    public static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    public static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    public static final String ACTION_SERVICE_START = "com.brinorix.action.SERVICE_START";
    public static final String EXTRA_SERVICE_NAME = "com.brinorix.extra.SERVICE_NAME";
    public static final String DVR_SERVICE_NAME = "com.brinorix.dvrmainservice";
    public static final String ACTION_DISMISS = "com.brinorix.dvr.ACTION_DISMISS";
    public static final String ACTION_REFRESH_TYPE = "com.brinorix.dvr.ACTION_REFRESH_TYPE";
    public static final String ACTION_CLEARING = "com.brinorix.drv.ACTION_CLEARING";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        log("RECEIVE ACTION = " + action);

        if (ACTION_SHOOT_HINT.equals(action)) {
            handleShootIntent(context, intent);
        } else if (ACTION_SERVICE_START.equals(action)) {
            String serviceName = intent.getStringExtra(EXTRA_SERVICE_NAME);

            log("start_name = " + serviceName);
            // Posts only for the exact service name; a missing extra is null and posts nothing.
            if (serviceName != null && serviceName.equals(DVR_SERVICE_NAME)) {
                DvrApp.getInstance().getMainHandler().sendEmptyMessage(GlobalConfig.INIT_DVR_MSG);
            }

        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // Other close reasons are ignored, so only the home-key reason reaches MainActivity's
            // 129 case.
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                //短按Home键
                DvrApp.getInstance().getMainHandler().sendEmptyMessage(GlobalConfig.ACTION_HOME_KEY_MSG);
                log("home key = " + reason);
            }
        } else if (ACTION_DISMISS.equals(action)) {
            log("ACTION_DISMISS");
        } else if (ACTION_REFRESH_TYPE.equals(action)) {
            log("ACTION_REFRESH_TYPE");
        } else if (ACTION_CLEARING.equals(action)) {
            log("ACTION_CLEARING");
        }
    }

    private void handleShootIntent(Context context, Intent intent) {
        // Missing extras default to 0, so an intent without "RET" takes the failure path and one
        // without "COPACITY" counts as capacity 0.
        int type = intent.getIntExtra("TYPE", 0);
        int ret = intent.getIntExtra("RET", 0);
        int capacity = intent.getIntExtra("COPACITY", 0);
        log("handleShootIntent,type=" + type + ",ret=" + ret + ",capacity=" + capacity);
        // Types 1 and 2 are handled the same way. Any other type, and any ret other than 0 or 1,
        // shows nothing.
        if (type == 1) {
            if (ret == 1) {
                handleSuccessAndCapacity(capacity, context);
            }
            if (ret == 0) {
                handleFailAndCapacity(capacity, context);
            }
        }
        if (type == 2) {

            if (ret == 1) {
                handleSuccessAndCapacity(capacity, context);
            }
            if (ret == 0) {
                handleFailAndCapacity(capacity, context);

            }
        }
    }

    private void handleSuccessAndCapacity(int capacity, Context context) {
        StringBuilder message = new StringBuilder();
        message.append(context.getString(R.string.main_shoot_success));
        message.append(" ");
        // A toast appears only when capacity is below 30. For example, 25 adds the less-than-30
        // text, 15 the less-than-20 text, and 5 or a negative value the less-than-10 text; 30 or
        // more shows no success message at all.
        if (capacity < 30 && capacity >= 20) {
            message.append(context.getString(R.string.main_sdcard_less_than_30));
            toast(message.toString(), context);
        } else if (capacity < 20 && capacity >= 10) {
            message.append(context.getString(R.string.main_sdcard_less_than_20));
            toast(message.toString(), context);
        } else if (capacity < 10) {
            message.append(context.getString(R.string.main_sdcard_less_than_10));
            toast(message.toString(), context);
        }
    }

    private void handleFailAndCapacity(int capacity, Context context) {
        StringBuilder message = new StringBuilder();
        message.append(context.getString(R.string.main_shoot_fail));
        // A failure is shown only when capacity is exactly 0 and DvrApp.hasSDCard is set;
        // otherwise the failure produces no toast.
        if (capacity == 0 && DvrApp.hasSDCard) {
            message.append(" ");
            message.append(context.getString(R.string.main_sdcard_is_full));
            toast(message.toString(),
                    context);
        }
    }

    /**
     * Shows a short toast with the given text in the receiver's context.
     */
    public void toast(String content, Context context) {
        Toast.makeText(context,
                content,
                Toast.LENGTH_SHORT).show();
    }

    private void log(String content) {
        Log.d(TAG, "content = " + content);
    }
}
