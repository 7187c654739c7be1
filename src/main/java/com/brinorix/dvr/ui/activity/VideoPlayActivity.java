/*
 * Shows one recorded video with play, prev/next, lock, USB copy and delete controls, and keeps
 * those controls in step with storage events. The launching intent supplies the video and a
 * storage type, either "auto" or "manual". initData builds a VideoPlayActivityHolder that owns
 * playback and file actions, and the click listeners only forward to it. Messages from the app's
 * main DistributedHandler reach dispatchHandleMessage and are routed to the inner handlers, which
 * restyle the lock button, track upload progress and show toasts. The activity registers with that
 * handler in initData and must remove itself in onDestroy, after the holder is released.
 */
package com.brinorix.dvr.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.wm.trackservice.EventSource;
import com.wm.trackservice.EventType;
import com.brinorix.dvr.R;
import com.brinorix.dvr.data.GlobalConfig;
import com.brinorix.dvr.main.DistributedHandler;
import com.brinorix.dvr.main.DvrApp;
import com.brinorix.dvr.ui.base.ActivityBase;
import com.brinorix.dvr.ui.factory.DialogMenuFactory;
import com.brinorix.dvr.ui.view.FilmSurfaceView;
import com.brinorix.dvr.util.BLog;
import com.brinorix.dvrmanager.bean.DVRVideo;
import com.brinorix.dvrmanager.constant.Constant;

public class VideoPlayActivity extends ActivityBase implements DistributedHandler.HandlerPart {

    @BindView(R.id.video_play_name)
    TextView mViewVideoName;
    @BindView(R.id.video_play_surface)
    FilmSurfaceView mViewSurface;
    @BindView(R.id.video_play_seekbar)
    SeekBar mViewSeek;
    @BindView(R.id.video_play_curr_time)
    TextView mViewCurrTime;
    @BindView(R.id.video_play_total_time)
    TextView mViewTotalTime;
    @BindView(R.id.video_play_prev)
    Button mViewPrev;
    @BindView(R.id.video_play_state)
    Button mViewPlay;
    @BindView(R.id.video_play_next)
    Button mViewNext;
    @BindView(R.id.video_play_lock)
    Button mViewLock;
    @BindView(R.id.video_play_usb)
    Button mViewUsb;
    @BindView(R.id.video_play_usb_with_button_video)
    Button mViewUsbWithButtonVideos;
    @BindView(R.id.video_play_delete)
    Button mViewDelete;


    /**
     * Last delete dialog built. It is kept so that a new menu, a confirm or a cancel can dismiss
     * the one already open.
     */
    private Dialog mCurrDeleteDialog;

    /**
     * Time of the last accepted delete click. Clicks within one second of it are dropped.
     */
    private long mLastClickDelete;
    private Toast mToast;
    private Toast toast;

    private String mStorageType = "";
    private DVRVideo mCurrVideo;

    /**
     * Set by the first upload report with done false and cleared by the finishing report, success
     * or failure. onResume uses it to reshow the upload dialog.
     */
    private boolean mIsUploading;
    /**
     * Playback state captured when the delete dialog shows, so that dismissing the dialog resumes
     * only a video that was playing before.
     */
    private boolean mIsPlayingWhenDialogShowing;

    private VideoPlayActivityHolder mInstanceHolder;

    /**
     * Throttle stamps: the delete-done toast shows at most once per second, and the copy-done
     * toast with its rescan broadcast at most once per 500 ms.
     */
    private long mLastShowDeleteToast, mLastShowToastTime;


    @Override
    public int getLayout() {
        return R.layout.storage_video_play_activity_layout;
    }

    @Override
    public void initData() {
        log("initData");
        Intent intent = getIntent();
        // The intent must carry a "video" extra, since the log line below calls getName on it.
        mCurrVideo = intent.getParcelableExtra("video");
        mStorageType = intent.getStringExtra("type");
        log("currentType=" + mStorageType + ",video name=" + mCurrVideo.getName());
        // All later play, navigation and file actions go through this holder, which starts from
        // the video passed in here.
        mInstanceHolder = new VideoPlayActivityHolder(this, mStorageType);
        mInstanceHolder.setCurrVideo(mCurrVideo);
        log("mInstanceHolder:" + mInstanceHolder.isDvrPlaying());
        // Registers for storage messages. This is paired with removeHandlerPart in onDestroy.
        DvrApp.getInstance().getMainHandler().addHandlerPart(this);
        DvrApp.getInstance().setTrackDvr("VideoPlay", "VideoPlayForeground", EventType.Start, EventSource.Screen, "" + System.currentTimeMillis(), "", "");
    }

    @Override
    public void initViews() {
        log("initViews");
        // A locked video always gets the auto layout, even from manual storage, so that its lock
        // button stays reachable. For example, type "manual" with mLocked true goes to
        // initAutoViews. Only an unlocked video with a type other than "auto" or "manual" throws.
        // This relies on initData having set both fields.
        if (mStorageType.equals("auto")
                || mCurrVideo.mLocked) {
            initAutoViews();
        } else if (mStorageType.equals("manual")) {
            initManualViews();
        } else {
            throw new RuntimeException("Illegal play type, type should be either auto or manual");
        }

        // Must run after the layout choice above, because the lock styling applies only when the
        // lock button is visible.
        if (mCurrVideo.mLocked) {
            uiWithCurrVideoLock();
        } else {
            uiWithCurrVideoUnlock();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsUploading) {
            mInstanceHolder.uiShowUploadDialog();
            log("onResume ,is uploading , skip request listener to avoid anr issue");
        }
        mInstanceHolder.onResume();
    }

    @Override
    protected void onPause() {
        log("onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        log("onStop");
        super.onStop();
        mInstanceHolder.onStop();
    }


    /**
     * Auto layout shows delete, USB copy and lock, and hides the alternate USB button.
     */
    public void initAutoViews() {
        mViewDelete.setVisibility(View.VISIBLE);
        mViewUsb.setVisibility(View.VISIBLE);
        mViewLock.setVisibility(View.VISIBLE);
        mViewUsbWithButtonVideos.setVisibility(View.GONE);
    }

    /**
     * Manual layout hides lock and the plain USB button, and shows the alternate USB button and
     * delete.
     */
    public void initManualViews() {
        mViewUsbWithButtonVideos.setVisibility(View.VISIBLE);
        mViewDelete.setVisibility(View.VISIBLE);
        mViewLock.setVisibility(View.GONE);
        mViewUsb.setVisibility(View.GONE);
    }

    /**
     * Styles the lock button for a locked video. When the button is hidden, as in the manual
     * layout, lock events change nothing on screen.
     */
    public void uiWithCurrVideoLock() {
        log("uiWithCurrVideoLock");
        if (mViewLock.getVisibility() == View.VISIBLE) {
            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.lock_selector);
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
            // own minimum dimensions.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mViewLock.setCompoundDrawables(null, drawable, null, null);
            mViewLock.setText(R.string.storage_lock);
            ColorStateList csl=ContextCompat.getColorStateList(getApplicationContext(), R.color.color_lock_s_selector);
            mViewLock.setTextColor(csl);
        }
    }

    /**
     * Mirrors uiWithCurrVideoLock, using the unlock drawable, text and colours.
     */
    public void uiWithCurrVideoUnlock() {
        log("uiWithCurrVideoUnlock");
        if (mViewLock.getVisibility() == View.VISIBLE) {
            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.unlock_selector);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mViewLock.setCompoundDrawables(null, drawable, null, null);
            mViewLock.setText(R.string.storage_unlock);
            ColorStateList csl=ContextCompat.getColorStateList(getApplicationContext(), R.color.color_unlock_s_selector);
            mViewLock.setTextColor(csl);
        }
    }




    /**
     * Routes a file-utility report by its type code. Here i and total count the processed items,
     * and done carries the success flag. Exceptions propagate to dispatchHandleMessage, which logs
     * them.
     */
    private void innerHandleOnFileUtilSt(int type, int i, int total, boolean done) throws Exception {
        // handle upload done or failed
        if (type == Constant.DO_UP_LOAD_FILES) {
            handleUploadStatusChange(done, i, total);
        }

        // handle lock , unlock state
        if (type == Constant.DO_LOCK_VIDEOS) {
            handleVideoLocked(done);
        } else if (type == Constant.DO_UN_LOCK_VIDEOS) {
            handleVideoUnlocked(done);
        }

        // handle delete video done
        if (type == Constant.DO_DEL_FILES
                && i == total
                && done) {
            long curTime = System.currentTimeMillis();
            if (curTime - mLastShowDeleteToast > 1000) {
                mLastShowDeleteToast = curTime;
                toast(getString(R.string.storage_delete_video_done));
            }
        }

    }

    /**
     * Only a successful lock changes anything: the holder's current video is marked locked and the
     * button is restyled. A failure leaves both as they were.
     */
    private void handleVideoLocked(boolean isSucceed) {
        if (isSucceed) {
            if (mInstanceHolder != null && mInstanceHolder.getCurrVideo() != null)
                mInstanceHolder.getCurrVideo().mLocked = true;
            uiWithCurrVideoLock();
        }
    }

    /**
     * Counterpart of handleVideoLocked. A success clears the flag and restores the unlock styling.
     */
    private void handleVideoUnlocked(boolean isSucceed) {
        if (isSucceed) {
            if (mInstanceHolder != null && mInstanceHolder.getCurrVideo() != null)
                mInstanceHolder.getCurrVideo().mLocked = false;

            uiWithCurrVideoUnlock();
        }
    }

    /**
     * A report with done false marks an upload as in progress. A report with done true ends it: i
     * equal to total counts as a successful copy, and any other i as a failed copy. Both outcomes
     * resume playback if the holder paused it, close the upload dialog and clear mIsUploading.
     */
    private void handleUploadStatusChange(boolean isDone, int i, int total) {
        log("handleUploadStatusChange isDone = " + isDone + ", " + i + ", " + total);
        if (!isDone) {
            log("uploading start");
            mIsUploading = true;
        }
        if (isDone && i == total) {
            // show toast and ask for a rescan of the usb disk
            long current = System.currentTimeMillis();
            if (current - mLastShowToastTime > 500) {
                toast(getResources().getString(R.string.storage_copying_done));
                mLastShowToastTime = current;
                // The broadcast is sent only together with the throttled toast, so a burst of
                // success reports sends one rescan per 500 ms window. Dismissing the dialog and
                // clearing the flag below still happen on every report.
                final Intent intent = new Intent("android.os.storage.action.VOLUME_STATE_CHANGED");
                intent.putExtra("android.os.storage.extra.VOLUME_UDISK_TYPE", 1);
                intent.putExtra("android.os.storage.extra.VOLUME_STATE", 2);
                intent.putExtra("isForceScan", true);
                sendBroadcast(intent);
            }
            // dismiss dialog
            log("mIsPlayingWhenUploadStart, resume play");
            mInstanceHolder.resumePlayIfNeeded();
            mInstanceHolder.uiDismissUploadDialog();
            mIsUploading = false;
        } else if (isDone && i != total) {
            toast(getString(R.string.storage_copying_failed));
            // dismiss dialog
            log("mIsPlayingWhenUploadStart, resume play");
            mInstanceHolder.resumePlayIfNeeded();
            mInstanceHolder.uiDismissUploadDialog();
            mIsUploading = false;
        }
    }

    @Override
    public void initListener() {

        mViewPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInstanceHolder.prev();
                DvrApp.getInstance().setTrackDvr("VideoPlay", "VideoPlayPrev", EventType.Click, EventSource.Screen, "", "", "");
            }
        });

        mViewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInstanceHolder.next();
                DvrApp.getInstance().setTrackDvr("VideoPlay", "VideoPlayNext", EventType.Click, EventSource.Screen, "", "", "");
            }
        });

        mViewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInstanceHolder.playOrPause();
            }
        });

        mViewLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInstanceHolder.lockOrUnlockVideo();
            }
        });

        mViewUsb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInstanceHolder.uploadCurrVideo();
            }
        });

        // Ignores clicks within 1000 ms of the last accepted one, so a double tap opens only one
        // menu. For example, clicks at 0, 400 and 1200 ms open menus at 0 and 1200.
        mViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long current = System.currentTimeMillis();
                log("click time interval = " + (current - mLastClickDelete));
                if (current - mLastClickDelete > 1000) {
                    mLastClickDelete = current;
                    showDeleteVideoMenu();
                    DvrApp.getInstance().setTrackDvr("VideoPlay", "VideoPlayDelete", EventType.Click, EventSource.Screen, "", "", "");
                }
            }
        });

        mViewUsbWithButtonVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInstanceHolder.uploadCurrVideo();
            }
        });
    }

    /**
     * Any state other than 3 (videos) and 9 (manual videos) is ignored. The holder check covers
     * messages that arrive after onDestroy has cleared it.
     */
    private void innerHandleOnFileStateChange(int state) throws Exception {
        // refresh the video list when the file state becomes 3 or 9
        if (state == Constant.VIDEOS_CHANGE || state == Constant.BUTTON_VIDEOS_CHANGE) {
            if (mInstanceHolder != null) {
                mInstanceHolder.refreshVideoList();
            }
        }
    }

    /**
     * Confirm deletes through the holder before closing the menu. Closing fires the dialog's
     * dismiss listener, which may restart playback.
     */
    private void showDeleteVideoMenu() {
        DialogMenuFactory.IDeleteVideoCallback callback = new DialogMenuFactory.IDeleteVideoCallback() {

            @Override
            public void onConfirm() {
                mInstanceHolder.deleteCurrVideo();
                dismissDeleteMenu();
                DvrApp.getInstance().setTrackDvr("DeleteRecordDialog", "DeleteRecordDialogConfirm", EventType.Set, EventSource.Screen, "0", "", "{\"Result\":\"1\"}");
            }

            @Override
            public void onCancel() {
                dismissDeleteMenu();
                DvrApp.getInstance().setTrackDvr("DeleteRecordDialog", "DeleteRecordDialogCancel", EventType.Set, EventSource.Screen, "0", "", "");
            }
        };
        View view = new DialogMenuFactory().buildDeleteVideoMenu(this, callback);
        // The menu window is fixed at 1080 by 752 pixels.
        buildDialogMenu(view, 1080, 752);
    }

    private void dismissDeleteMenu() {
        if (mCurrDeleteDialog != null && mCurrDeleteDialog.isShowing()) {
            mCurrDeleteDialog.dismiss();
        }
    }

    /**
     * Closes any earlier delete dialog first, so mCurrDeleteDialog only ever refers to one.
     * Showing the dialog records whether the video was playing and then pauses it. Dismissing it
     * resumes playback only in that recorded case.
     */
    private void buildDialogMenu(View view, int width, int height) {
        dismissDeleteMenu();
        Dialog dialog = new Dialog(this);
        dialog.setContentView(view);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                VideoPlayActivity.this.log("dialog on showing");
                mIsPlayingWhenDialogShowing = mInstanceHolder.isDvrPlaying();
                mInstanceHolder.pause();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                VideoPlayActivity.this.log("dialog on dismissing");
                DvrApp.getInstance().setTrackDvr("DeleteRecordDialog", "DeleteRecordDialogForeground", EventType.End, EventSource.Screen, System.currentTimeMillis() + "", "", "");
                if (mIsPlayingWhenDialogShowing) {
                    mInstanceHolder.play();
                }
            }
        });
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(width, height);
        window.setGravity(Gravity.BOTTOM);
        // A null background drops the default window frame, so the menu view fills the
        // bottom-anchored window.
        window.setBackgroundDrawable(null);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
        DvrApp.getInstance().setTrackDvr("DeleteRecordDialog", "DeleteRecordDialogForeground", EventType.Start, EventSource.Screen, System.currentTimeMillis() + "", "", "");
        // Stored after show so that dismissDeleteMenu, called from the menu callbacks, reaches
        // this dialog.
        mCurrDeleteDialog = dialog;
    }

    /**
     * Only status -1 is acted on: the upload dialog closes and a no-USB toast appears. Nothing
     * happens once the holder has been cleared.
     */
    private void innerHandleNormalDiskSt(int status) {
        // handle disk remove
        if (status == Constant.DEVICE_DISCONNECT) {
            if (mInstanceHolder != null) {
                mInstanceHolder.uiDismissUploadDialog();
                showToast(getString(R.string.storage_no_udisk_detected));
            }
        }
    }

    /**
     * Reuses one Toast, so a quick second message replaces the text instead of queuing a new
     * toast.
     */
    protected void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }


    /**
     * Missing ints in the bundle default to -1 and a missing done defaults to false, which the
     * inner handlers treat as no match or as not succeeded. Exceptions from the handlers are
     * logged rather than thrown. The method always returns false.
     */
    @Override
    public boolean dispatchHandleMessage(Message msg) {

        switch (msg.what) {
            // dvr storage message
            case GlobalConfig.FILE_STATE_CHANGE_MSG:
                log("FILE_STATE_CHANGE_MSG");
                try {
                    innerHandleOnFileStateChange(msg.arg1);
                } catch (Exception e) {
                    BLog.e(e);
                }
                break;
            case GlobalConfig.FILE_UTIL_ST_MSG:
                log("FILE_UTIL_ST_MSG");
                Bundle bundle = msg.getData();
                int type = bundle.getInt("type", -1);
                int i = bundle.getInt("i", -1);
                int total = bundle.getInt("total", -1);
                boolean done = bundle.getBoolean("done");
                try {
                    innerHandleOnFileUtilSt(type, i, total, done);
                } catch (Exception e) {
                    BLog.e(e);
                }
                break;
            case GlobalConfig.ON_FORMAT_CARD_MSG:
                log("ON_FORMAT_CARD_MSG");
                innerHandleNormalDiskSt(msg.arg1);
                break;
        }
        return false;
    }

    @Override
    public void finish() {
        log("finish");
        super.finish();
    }

    @Override
    public void log(String content) {
        Log.d("VideoPlayActivity", "content:" + content);
    }

    /**
     * Ends the foreground tracking event started in initData. The holder is released and cleared
     * before the activity unregisters; the holder null checks in the lock, file-state and disk
     * handlers tolerate the cleared field.
     */
    @Override
    protected void onDestroy() {
        log("onDestroy");
        DvrApp.getInstance().setTrackDvr("VideoPlay", "VideoPlayForeground", EventType.End, EventSource.Screen, "" + System.currentTimeMillis(), "", "");
        if (mInstanceHolder != null) {
            mInstanceHolder.release();
            mInstanceHolder = null;
        }
        DvrApp.getInstance().getMainHandler().removeHandlerPart(this);
        mViewSurface = null;
        super.onDestroy();
    }
}
