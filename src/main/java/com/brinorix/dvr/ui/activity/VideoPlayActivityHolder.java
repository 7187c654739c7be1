/*
 * Connects one video playback screen to an MPlayer and keeps the two in step. The constructor
 * builds the one-second progress runnable and calls init, which attaches the player, the
 * surface-creation listener, the seek-bar listener and the slide gestures to the activity. Once
 * the surface first exists, the play list for the storage type is loaded and the current video is
 * chosen. From then on, player callbacks drive the flags, the seek bar and the prev/next buttons,
 * while user actions call back into the player. The activity is held only through a weak
 * reference, which is read again before each use, and release undoes all the wiring.
 */
package com.brinorix.dvr.ui.activity;

import android.content.DialogInterface;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wm.trackservice.EventSource;
import com.wm.trackservice.EventType;
import com.brinorix.dvr.R;
import com.brinorix.dvr.logic.VideoListHelper;
import com.brinorix.dvr.logic.VideoPlayHelper;
import com.brinorix.dvr.main.DvrApp;
import com.brinorix.dvr.ui.dialog.UploadingDialog;
import com.brinorix.dvr.ui.view.FilmSurfaceView;
import com.brinorix.dvr.util.BLog;
import com.brinorix.dvr.util.UiFileNameTransform;
import com.brinorix.dvrmanager.bean.DVRVideo;
import com.brinorix.dvrmanager.mplayer.MPlayer;
import com.brinorix.mainmanager.SourceDef;
import com.brinorix.mainmanager.SourceManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Every position the user sees is in whole seconds: the seek bar's max is the track duration
 * divided by 1000, and each seek converts seconds back to milliseconds for MPlayer.
 */
public class VideoPlayActivityHolder {
    /**
     * The one link to the activity; the videoPlayActivity field is reloaded from it before nearly
     * every use, so a collected activity turns each UI step into a no-op.
     */
    private WeakReference<VideoPlayActivity> mWeakActivityInstance;
    /**
     * Each holder has its own; it is registered on the player in two places, at construction
     * and again in firstPlayVideo.
     */
    private VideoPlayerListener mPlayerListener;
    private MPlayer mPlayer;
    private HolderSurfaceListener mSurfaceListener;
    private Toast mHintToast;
    private DVRVideo mCurrVideo;
    private UploadingDialog mUploadDialog;
    /**
     * Set in onStop from whether the player state equals 1.
     */
    private boolean mIsPlayingWhenOnStop = true;
    private boolean mIsPlaying = true;
    /**
     * Posted on the main handler and reposted every 1000 ms until release removes it; it advances
     * the seek bar only while mIsPlaying is true.
     */
    private Runnable progressRunnable;
    private boolean mShouldTimerRun = true;
    private VideoPlayActivity videoPlayActivity;
    /**
     * Set only by assignResumeRunnable; when it runs, it clears itself, so playback resumes once
     * per upload.
     */
    private Runnable mResumeRunnable;
    /**
     * Ensures the play list is loaded and a video chosen only on the first surface creation, not
     * on later re-creations.
     */
    private boolean mIsFirstInit = true;
    /**
     * Index of the last track reported by the player, found by name in the current list; after a
     * deletion, setPlayIdWhenVideoDeleted reuses it to pick the video that moved into that slot.
     */
    private int mCurrIdx;
    /**
     * True only between a state-2 callback and the next state 0 or 1; while true, play and seek
     * first reload the track with next then prev.
     */
    private boolean mIsEnding;
    /**
     * Duration-tracking state: -1 means nothing sent yet, 1 means a Start event was sent and 0
     * means an End event was sent, which stops duplicate events of the same kind.
     */
    private int mLastTrackDurationState = -1;
    private VideoPlayHelper mVideoPlayHelper;
    /**
     * Expected to be "auto" or "manual"; any other value makes every list lookup below use an
     * empty list.
     */
    private String mStorageType;

    public VideoPlayActivityHolder(VideoPlayActivity activity, String storageType) {
        mStorageType = storageType;
        // Each tick adds one second. For example, with max 30 and progress 29, the tick sets 30,
        // and since max <= 30 it moves to the next video or, if the next button is disabled,
        // closes the screen.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (mIsPlaying) {
                    videoPlayActivity = mWeakActivityInstance.get();
                    if (videoPlayActivity != null) {
                        int curr = videoPlayActivity.mViewSeek.getProgress();
                        videoPlayActivity.mViewSeek.setProgress(++curr);
                        if (videoPlayActivity.mViewSeek.getMax() <= curr) {
                            if (videoPlayActivity.mViewNext.isEnabled()) {
                                next();
                            } else {
                                log("play finished, no more next video, finishing activity");
                                videoPlayActivity.finish();
                            }
                        }
                    }
                }
                // Reposts even when paused, so the timer keeps running and resumes counting as
                // soon as mIsPlaying is true again.
                DvrApp.getInstance().getMainHandler().postDelayed(this, 1000);
            }
        };
        // The runnable above only reads the weak reference when it runs, so assigning it after
        // building the runnable is fine; init must come after, because it needs the activity.
        mWeakActivityInstance = new WeakReference<VideoPlayActivity>(activity);
        this.videoPlayActivity = mWeakActivityInstance.get();
        init();
    }

    private void init() {
        // The helper starts from the manager's lock list; lock and unlock calls go to it, and
        // release calls its execute.
        mVideoPlayHelper = new VideoPlayHelper(DvrApp.getInstance().getDvrManager().getLockVideos());

        mPlayerListener = new VideoPlayerListener();
        mPlayer = new MPlayer(mPlayerListener);
        mSurfaceListener = new HolderSurfaceListener();
        if (videoPlayActivity != null) {
            log("init ---> videoPlayActivity != null");
            videoPlayActivity.mViewSurface.setMPlayer(mPlayer);
            videoPlayActivity.mViewSurface.setSurfaceCreateListener(mSurfaceListener);

            // Timer ticks also land here with fromUser false, so they only refresh the time label;
            // only a drag seeks the player.
            videoPlayActivity.mViewSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    videoPlayActivity.mViewCurrTime.setText(getFormatDate(progress));
                    if (fromUser) {
                        // Seeks one second past the bar value, e.g. progress 9 becomes 10000 ms;
                        // innerHandleTrackChange uses the same +1 when it restores a position.
                        playerSeekTo((progress + 1) * 1000);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            videoPlayActivity.mViewSurface.setSlideListener(new FilmSurfaceView.OnSlideListener() {
                @Override
                public void onHorizontalSlide(int move) {
                    handleHorizontalSlide(move);
                }

                @Override
                public void onVerticalSlide(int move) {
                    handleVerticalSlide(move);
                }
            });
        }
    }

    public void onResume() {
        requestDvrPlaybackAudioSource();
    }

    /**
     * Only the UI flags are forced into the paused state here; the player itself is not told to
     * pause in this method.
     */
    public void onStop() {
        mIsPlayingWhenOnStop = mPlayer.getPlayState() == MPlayer.PLAY_STATE_PLAY;
        log("onStop,mIsPlayingWhenOnStop=" + mIsPlayingWhenOnStop);

        uiDismissUploadDialog();
        innerHandlePlayStateChange(MPlayer.PLAY_STATE_PAUSE);
        // Sends a closing End event unless one was already sent, then resets to -1 so the next
        // play sends a fresh Start.
        if (mLastTrackDurationState != 0) {
            DvrApp.getInstance().setTrackDvr("VideoPlay", "VideoPlayDuration", EventType.End, EventSource.Screen, System.currentTimeMillis() + "", "", "");
        }
        mLastTrackDurationState = -1;
    }

    public void requestDvrPlaybackAudioSource() {
        SourceManager sourceManager = SourceManager.getInstance();
        // Asks the source manager for the DVR playback media source, with null as the second
        // argument.
        sourceManager.requestSource(SourceDef.MEDIA_SOURCE_ID.DVRPLAYBACK, null);
    }

    private class HolderSurfaceListener implements FilmSurfaceView.OnSurfaceCreateListener {
        @Override
        public void onSurfaceCreate() {
            log("onSurfaceCreated");
            if (mIsFirstInit) {
                firstPlayVideo();
                mIsFirstInit = false;
            }
        }
    }

    private void firstPlayVideo() {
        log("firstPlayVideo");
        // Registration must happen before setPlayId, because choosing the id makes the player
        // report track and state changes.
        mPlayer.registerListener(mPlayerListener);
        setPlayId();
    }

    /**
     * Loads the list for the storage type into the player, then selects mCurrVideo by name. If it
     * is gone, the choice falls back to mCurrIdx. setCurrVideo must have been called before this,
     * because getCurrVideoIdx reads mCurrVideo's name.
     */
    private void setPlayId() {
        List<DVRVideo> videoList = new ArrayList<DVRVideo>();
        if (mStorageType.equals("auto")) {
            videoList = VideoListHelper.getInstance().getAutoVideoList();
        } else if (mStorageType.equals("manual")) {
            videoList = VideoListHelper.getInstance().getManualAndLockVideoList();
        }
        mPlayer.setPlayList((ArrayList<DVRVideo>) videoList);
        log("setPlayId, videoList size=" + videoList.size());

        int idx = getCurrVideoIdx();
        if (idx == -1) {
            setPlayIdWhenVideoDeleted();
        } else {
            setPlayIdWhenVideoStillInList(idx);
        }
    }

    /**
     * Example: if the list had 5 videos, index 4 was deleted and 4 remain, mCurrIdx 4 is greater
     * than 3 and the screen closes; had index 2 been deleted, id 2 now plays what used to be index
     * 3.
     */
    private void setPlayIdWhenVideoDeleted() {
        List<DVRVideo> videoList = new ArrayList<DVRVideo>();
        if (mStorageType.equals("auto")) {
            videoList = VideoListHelper.getInstance().getAutoVideoList();
        } else if (mStorageType.equals("manual")) {
            videoList = VideoListHelper.getInstance().getManualAndLockVideoList();
        }
        if (mCurrIdx > videoList.size() - 1) {
            log("setPlayIdWhenVideoDeleted no more next video");
            videoPlayActivity = mWeakActivityInstance.get();
            if (videoPlayActivity != null) {
                videoPlayActivity.finish();
            }
        } else {
            log("setPlayIdWhenVideoDeleted set id=" + mCurrIdx);
            mPlayer.setId(mCurrIdx);
        }
    }

    private void setPlayIdWhenVideoStillInList(int idx) {
        log("setPlayIdWhenVideoStillInList idx=" + idx);
        mPlayer.setId(idx);
    }

    /**
     * Linear search by name; the first match wins and -1 means no match. Videos are matched by
     * name, not by identity, because the list helper may return new objects.
     */
    private int getCurrVideoIdx() {
        List<DVRVideo> videoList = new ArrayList<DVRVideo>();
        if (mStorageType.equals("auto")) {
            videoList = VideoListHelper.getInstance().getAutoVideoList();
        } else if (mStorageType.equals("manual")) {
            videoList = VideoListHelper.getInstance().getManualAndLockVideoList();
        }
        DVRVideo video;
        int ret = -1;
        for (int i = 0; i < videoList.size(); i++) {
            video = videoList.get(i);
            if (video.getName().equals(mCurrVideo.getName())) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Same search as getCurrVideoIdx but for any given video, used to place the track the player
     * reports.
     */
    private int getSpecificVideoIdx(DVRVideo dvrVideo) {
        List<DVRVideo> videoList = new ArrayList<DVRVideo>();
        if (mStorageType.equals("auto")) {
            videoList = VideoListHelper.getInstance().getAutoVideoList();
        } else if (mStorageType.equals("manual")) {
            videoList = VideoListHelper.getInstance().getManualAndLockVideoList();
        }
        DVRVideo video;
        int ret = -1;
        for (int i = 0; i < videoList.size(); i++) {
            video = videoList.get(i);
            if (video.getName().equals(dvrVideo.getName())) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Sends an End event and sets the state to 0 here, so the state-1 callback for the new track
     * sends a new Start rather than being treated as a repeat.
     */
    public void prev() {
        mPlayer.prev();

        mLastTrackDurationState = 0;
        DvrApp.getInstance().setTrackDvr("VideoPlay", "VideoPlayDuration", EventType.End, EventSource.Screen, System.currentTimeMillis() + "", "", "");
    }

    public void next() {
        mPlayer.next();

        mLastTrackDurationState = 0;
        DvrApp.getInstance().setTrackDvr("VideoPlay", "VideoPlayDuration", EventType.End, EventSource.Screen, System.currentTimeMillis() + "", "", "");
    }

    public void play() {
        mPlayer.play();
    }

    public void pause() {
        mPlayer.pause();
    }

    public void playOrPause() {
        // Jumping forward and back again makes the player reload the current track from its start,
        // and the bar is reset to match.
        if (mIsEnding) {
            // reload the current video after it has ended
            mPlayer.next();
            mPlayer.prev();
            videoPlayActivity = mWeakActivityInstance.get();
            if (videoPlayActivity != null) {
                videoPlayActivity.mViewSeek.setProgress(0);
            }
        } else {
            // mIsPlaying comes from the player's callbacks, so the flag changes only after the
            // player reports the new state, not at the time of this call.
            if (mIsPlaying) {
                mPlayer.pause();
                DvrApp.getInstance().setTrackDvr("VideoPlay", "VideoPlayPlayOrPause", EventType.Set, EventSource.Screen, "Pause", "", "");
            } else {
                mPlayer.play();
                DvrApp.getInstance().setTrackDvr("VideoPlay", "VideoPlayPlayOrPause", EventType.Set, EventSource.Screen, "Play", "", "");
            }
        }
    }

    public void setCurrVideo(DVRVideo video) {
        mCurrVideo = video;
    }

    public DVRVideo getCurrVideo() {
        return mCurrVideo;
    }

    /**
     * A null U-disk path means no target drive, so only a toast and a failed-result event follow.
     * Otherwise the resume runnable must be set before pause: pause leads to a state-0 callback
     * that clears mIsPlaying, after which assignResumeRunnable would record that nothing was
     * playing.
     */
    public void uploadCurrVideo() {
        String path = DvrApp.getInstance().getDvrManager().getUdiskPath();
        if (path != null) {
            assignResumeRunnable();
            pause();
            uiShowUploadDialog();

            List<String> uploadFiles = new ArrayList<String>();
            uploadFiles.add(mCurrVideo.getPath());
            DvrApp.getInstance().getDvrManager().uploadFiles(uploadFiles);

            DvrApp.getInstance().setTrackDvr("VideoPlay", "VideoPlayExport", EventType.Click, EventSource.Screen, "", "", "{\"Result\":\"1\"}");
        } else {
            videoPlayActivity = mWeakActivityInstance.get();
            if (videoPlayActivity != null) {
                videoPlayActivity.toast(videoPlayActivity.getResources().getString(R.string.storage_no_udisk_detected));

                DvrApp.getInstance().setTrackDvr("VideoPlay", "VideoPlayExport", EventType.Click, EventSource.Screen, "", "", "{\"Result\":\"0\"}");
            }
        }
    }

    private void assignResumeRunnable() {
        if (mIsPlaying) {
            log("isPlaying, assign resume runnable");
            mResumeRunnable = new Runnable() {
                @Override
                public void run() {
                    play();

                    mResumeRunnable = null;
                }
            };
        } else {
            log("not playing, set resume runnable null");
            mResumeRunnable = null;
        }
    }

    /**
     * Posts the runnable on the main handler instead of running it now; release removes it if it
     * is still pending.
     */
    public void resumePlayIfNeeded() {
        log("resumePlayIfNeeded");
        if (mResumeRunnable != null) {
            log("resume runnable is not null , exc it");
            DvrApp.getInstance().getMainHandler().post(mResumeRunnable);
        }
    }

    public boolean isDvrPlaying() {
        return mIsPlaying;
    }

    /**
     * Only asks the manager to delete the file; the player is not moved here, and refreshVideoList
     * is what chooses the next video afterwards.
     */
    public void deleteCurrVideo() {
        log("deleteCurrVideo, name=" + mCurrVideo.getName());
        List<String> deleteVideos = new ArrayList<String>();
        deleteVideos.add(mCurrVideo.getPath());
        DvrApp.getInstance().getDvrManager().deleteFoldersFiles(deleteVideos);
    }

    public void uiShowUploadDialog() {
        // A new dialog is built only when none is showing, so repeated calls never stack dialogs.
        if (mUploadDialog == null || !mUploadDialog.isShowing()) {
            videoPlayActivity = mWeakActivityInstance.get();
            if (videoPlayActivity != null) {
                mUploadDialog = new UploadingDialog(videoPlayActivity);
                mUploadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // The back key closes the dialog, and returning false still lets the
                        // dialog handle the key in its default way.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (null != mUploadDialog && mUploadDialog.isShowing()) {
                                mUploadDialog.dismiss();
                            }
                        }
                        return false;
                    }
                });
                mUploadDialog.show();
            }
        }
    }

    public void uiDismissUploadDialog() {
        if (mUploadDialog != null) {
            mUploadDialog.dismiss();
            mUploadDialog = null;
        }
    }

    /**
     * Toggles on the helper's current view of the lock list and updates the lock icon to match;
     * nothing happens once the activity is gone.
     */
    public void lockOrUnlockVideo() {
        videoPlayActivity = mWeakActivityInstance.get();
        if (videoPlayActivity != null) {
            if (mVideoPlayHelper.isVideoInLockList(mCurrVideo)) {
                mVideoPlayHelper.addVideoUnlock(mCurrVideo);
                videoPlayActivity.uiWithCurrVideoUnlock();

                DvrApp.getInstance().setTrackDvr("VideoPlay", "VideoPlayUnLockOrLock", EventType.Set, EventSource.Screen, "UnLock", "", "");
            } else {
                mVideoPlayHelper.addVideoLock(mCurrVideo);
                videoPlayActivity.uiWithCurrVideoLock();

                DvrApp.getInstance().setTrackDvr("VideoPlay", "VideoPlayUnLockOrLock", EventType.Set, EventSource.Screen, "Lock", "", "");
            }
        }
    }

    public boolean isVideoInLockList() {
        return mVideoPlayHelper.isVideoInLockList(mCurrVideo);
    }

    public void refreshVideoList() {
        List<DVRVideo> videos = new ArrayList<DVRVideo>();
        if (mStorageType.equals("auto")) {
            videos = VideoListHelper.getInstance().getAutoVideoList();
        } else if (mStorageType.equals("manual")) {
            videos = VideoListHelper.getInstance().getManualAndLockVideoList();
        }

        // An empty or null list closes the screen. Otherwise setPlayId finds the current video
        // again by name, or falls back to its old index.
        if (videos == null || videos.size() == 0) {
            log("All videos has been deleted, activity is finishing");
            videoPlayActivity = mWeakActivityInstance.get();
            if (videoPlayActivity != null) {
                videoPlayActivity.finish();
            }
        } else {
            setPlayId();
        }
    }

    /**
     * move is scaled as a share of 100 across the whole bar, with integer division. For example,
     * max 180 and move -10 give deltaProgress -18; with progress 5 the target is -13, which is
     * clamped to 0. A small move such as 1 with max 60 gives 0 and does nothing.
     */
    private void handleHorizontalSlide(int move) {
        videoPlayActivity = mWeakActivityInstance.get();
        if (videoPlayActivity != null) {
            int max = videoPlayActivity.mViewSeek.getMax();
            int progress = videoPlayActivity.mViewSeek.getProgress();
            int deltaProgress = (move * max) / 100;
            if (deltaProgress < 0) {
                int targetProgress = deltaProgress + progress;
                if (targetProgress < 0) {
                    targetProgress = 0;
                }
                log("move left , target progress = " + targetProgress);
                // Unlike a drag on the bar, a slide seeks to exactly target seconds, with no
                // one-second offset.
                playerSeekTo(targetProgress * 1000);
                videoPlayActivity.mViewSeek.setProgress(targetProgress);
                uiWithFastBackward(targetProgress, max);
            } else if (deltaProgress > 0) {
                int targetProgress = deltaProgress + progress;
                if (targetProgress > max) {
                    targetProgress = max;
                }
                log("move right, target progress = " + targetProgress);
                playerSeekTo(targetProgress * 1000);
                videoPlayActivity.mViewSeek.setProgress(targetProgress);

                uiWithFastForward(targetProgress, max);
            }
        }
    }

    /**
     * An ended track is reloaded first and a paused one is started, so seeking always leaves the
     * player playing.
     */
    private void playerSeekTo(int targetMillis) {
        if (mIsEnding) {
            mPlayer.next();
            mPlayer.prev();
        }
        if (!mIsPlaying) {
            mPlayer.play();
        }
        mPlayer.seekTo(targetMillis);
    }

    /**
     * Brightness is a fraction from 0 to 1. A window value of -1 means no override, so the system
     * setting (0 to 255) is scaled down instead. The offset's sign is flipped: offset -20 gives
     * +0.2, so 0.5 becomes 0.7, and the result is clamped to the range 0 to 1.
     */
    private void handleVerticalSlide(int offset) {
        float curr = getCurrentBrightness();
        if (curr == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            curr = (float) getScreenBrightness() / 255;
        }
        float delta = (float) -offset / 100;
        if (delta < 0) {
            float target = delta + curr;
            if (target < 0) {
                target = 0;
            }
            setCurrentBrightness(target);
        } else if (delta > 0) {
            float target = delta + curr;
            if (target > 1) {
                target = 1;
            }
            setCurrentBrightness(target);
        }
    }

    private float getCurrentBrightness() {
        videoPlayActivity = mWeakActivityInstance.get();
        if (videoPlayActivity != null) {
            return videoPlayActivity.getWindow().getAttributes().screenBrightness;
        } else {
            return 0;
        }
    }

    /**
     * Returns the system brightness setting, or -1 when the activity is gone or the setting cannot
     * be read.
     */
    public int getScreenBrightness() {
        videoPlayActivity = mWeakActivityInstance.get();
        if (videoPlayActivity != null) {
            int brightness = -1;
            try {
                brightness = Settings.System.getInt(videoPlayActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
                BLog.e(e);
            }

            return brightness;
        } else {
            return -1;
        }
    }

    private void setCurrentBrightness(float brightness) {
        videoPlayActivity = mWeakActivityInstance.get();
        if (videoPlayActivity != null) {
            Window window = videoPlayActivity.getWindow();
            WindowManager.LayoutParams attr = window.getAttributes();
            // Sets the brightness only for this window; the system setting is left unchanged.
            attr.screenBrightness = brightness;
            window.setAttributes(attr);
            uiWithLightnessChange(brightness);
        }
    }

    /**
     * Formats whole seconds as minutes and seconds, e.g. 125 gives 02:05. Only minutes within an
     * hour are shown, so 3725 also gives 02:05.
     */
    private String getFormatDate(int second) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // the value is a duration, so no local time zone offset may apply
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(second * 1000);
        return format.format(date);
    }

    private void uiWithFastForward(int curr, int total) {
        videoPlayActivity = mWeakActivityInstance.get();
        if (videoPlayActivity != null) {
            View v = buildFastForwardView(curr, total);
            ImageView iv = (ImageView) v.findViewById(R.id.storage_fast_forward_icon_iv);
            iv.setBackgroundResource(R.drawable.ic_video_fastforward);

            // One toast is kept and reused with a new view each time, so quick repeated slides
            // replace the hint instead of queueing new toasts.
            if (mHintToast == null) {
                mHintToast = new Toast(videoPlayActivity);
            }
            mHintToast.setView(v);
            mHintToast.setGravity(Gravity.CENTER, 0, -250);
            mHintToast.show();
        }
    }

    private void uiWithFastBackward(int curr, int total) {
        videoPlayActivity = mWeakActivityInstance.get();
        if (videoPlayActivity != null) {
            View v = buildFastForwardView(curr, total);
            ImageView iv = (ImageView) v.findViewById(R.id.storage_fast_forward_icon_iv);
            iv.setBackgroundResource(R.drawable.ic_video_fastbackward);

            if (mHintToast == null) {
                mHintToast = new Toast(videoPlayActivity);
            }
            mHintToast.setView(v);
            mHintToast.setGravity(Gravity.CENTER, 0, -250);
            mHintToast.show();
        }
    }

    /**
     * Shows the target and the total as minutes and seconds. Returns null when the activity is
     * gone, but the callers have already checked for it.
     */
    private View buildFastForwardView(int curr, int total) {
        View v = null;
        videoPlayActivity = mWeakActivityInstance.get();
        if (videoPlayActivity != null) {
            v = LayoutInflater.from(videoPlayActivity).inflate(R.layout.storage_fast_forward_layout,
                    null);
            TextView tvCurr = (TextView) v.findViewById(R.id.storage_fast_forward_curr_time_tv);
            TextView tvTotal = (TextView) v.findViewById(R.id.storage_fast_forward_total_time_tv);
            tvCurr.setText(getFormatDate(curr));
            tvTotal.setText(getFormatDate(total));
        }
        return v;
    }

    private void uiWithLightnessChange(float curr) {
        videoPlayActivity = mWeakActivityInstance.get();
        if (videoPlayActivity != null) {
            View v = buildLightnessView(curr);

            if (mHintToast == null) {
                mHintToast = new Toast(videoPlayActivity);
            }
            mHintToast.setView(v);
            mHintToast.setGravity(Gravity.CENTER, 0, -250);
            mHintToast.show();
        }
    }

    private View buildLightnessView(float curr) {
        View v = null;
        videoPlayActivity = mWeakActivityInstance.get();
        if (videoPlayActivity != null) {
            v = LayoutInflater.from(videoPlayActivity).inflate(R.layout.storage_lightness_layout,
                    null);
            TextView tvCurrLightness = (TextView) v.findViewById(R.id.storage_curr_lightness_tv);
            // Integer division rounds the shown percentage down to a multiple of 10, e.g. 0.57
            // becomes 57, which becomes 50.
            tvCurrLightness.setText((Math.round(curr * 100) / 10 * 10) + "");
        }
        return v;
    }

    private class VideoPlayerListener implements MPlayer.MPlayerListener {
        @Override
        public void onPlayStateChange(int value) {
            log("onPlayStateChange value=" + value);
            innerHandlePlayStateChange(value);

            // Sends a Start event only on the change into state 1 and an End event only on the
            // change out of it, so repeated callbacks in the same state send nothing.
            if (value == MPlayer.PLAY_STATE_PLAY && mLastTrackDurationState != 1) {
                mLastTrackDurationState = 1;
                DvrApp.getInstance().setTrackDvr("VideoPlay", "VideoPlayDuration", EventType.Start, EventSource.Screen, System.currentTimeMillis() + "", "", "");
            } else if (value != MPlayer.PLAY_STATE_PLAY && mLastTrackDurationState != 0) {
                mLastTrackDurationState = 0;
                DvrApp.getInstance().setTrackDvr("VideoPlay", "VideoPlayDuration", EventType.End, EventSource.Screen, System.currentTimeMillis() + "", "", "");
            }
        }

        @Override
        public void onTrackChange(DVRVideo track) {
            log("onTrackChange name=" + track.getName());
            innerHandleTrackChange(track);
        }

        @Override
        public void onPositionChange(int position) {
            log("onPositionChange i=" + position);
            innerHandlePositionChange(position);
        }
    }

    // state: 0 = paused, 1 = playing, 2 = ended
    private void innerHandlePlayStateChange(int state) {
        videoPlayActivity = mWeakActivityInstance.get();
        if (videoPlayActivity != null) {
            // State 1 also restarts the timer. State 2 moves to the next video if the next button
            // is enabled, which innerHandleTrackChange decides from the index; otherwise it closes
            // the screen.
            if (state == MPlayer.PLAY_STATE_PAUSE) {
                mIsPlaying = false;
                mIsEnding = false;
                videoPlayActivity.mViewPlay.setBackgroundResource(R.drawable.video_stoping_selector);
            } else if (state == MPlayer.PLAY_STATE_PLAY) {
                startProgressTimer();
                mIsPlaying = true;
                mIsEnding = false;
                videoPlayActivity.mViewPlay.setBackgroundResource(R.drawable.video_playing_selector);
            } else if (state == MPlayer.PLAY_STATE_STOP) {
                mIsPlaying = false;
                mIsEnding = true;
                videoPlayActivity.mViewPlay.setBackgroundResource(R.drawable.video_stoping_selector);
                if (videoPlayActivity.mViewNext.isEnabled()) {
                    mPlayer.next();
                } else {
                    log("play finished, no more next video, finishing activity");
                    videoPlayActivity.finish();
                }
            }
        }
    }

    private void innerHandleTrackChange(DVRVideo track) {
        videoPlayActivity = mWeakActivityInstance.get();
        if (videoPlayActivity != null) {
            if (mVideoPlayHelper.isVideoInLockList(track)) {
                videoPlayActivity.uiWithCurrVideoLock();
            } else {
                videoPlayActivity.uiWithCurrVideoUnlock();
            }

            // The lock icon, the index, the prev/next buttons and the seek range are all refreshed
            // from the list, so they stay correct after deletions or locks change the list.
            mCurrIdx = getSpecificVideoIdx(track);
            log("innerHandleTrackChange currIdx=" + mCurrIdx);
            List<DVRVideo> videos = new ArrayList<DVRVideo>();
            if (mStorageType.equals("auto")) {
                videos = VideoListHelper.getInstance().getAutoVideoList();
            } else if (mStorageType.equals("manual")) {
                videos = VideoListHelper.getInstance().getManualAndLockVideoList();
            }
            if (mCurrIdx == 0) {
                videoPlayActivity.mViewPrev.setEnabled(false);
            } else {
                videoPlayActivity.mViewPrev.setEnabled(true);
            }
            if (mCurrIdx == videos.size() - 1) {
                videoPlayActivity.mViewNext.setEnabled(false);
            } else {
                videoPlayActivity.mViewNext.setEnabled(true);
            }

            // Only in manual mode does the layout switch per track: locked tracks get the auto
            // layout and all others the manual one.
            if (mStorageType.equals("manual")) {
                if (track.mLocked) {
                    videoPlayActivity.initAutoViews();
                } else {
                    videoPlayActivity.initManualViews();
                }
            }
            videoPlayActivity.mViewVideoName.setText(UiFileNameTransform.getDateAndTime(track.getName()));
            // Setting the max first also sets the total-time label; the bar counts whole seconds,
            // so a 90500 ms track has max 90.
            videoPlayActivity.mViewSeek.setMax(track.getDuration() / 1000);
            videoPlayActivity.mViewTotalTime.setText(getFormatDate(videoPlayActivity.mViewSeek.getMax()));
            // The same name means the player reloaded the track, for example after setPlayId, so
            // the position shown on the bar is restored; a new name takes over as mCurrVideo and
            // starts the bar from 0.
            if (mCurrVideo != null && track.getName().equals(mCurrVideo.getName())) {
                log("innerHandleTrackChange, but not actually change, return");
                mPlayer.seekTo((videoPlayActivity.mViewSeek.getProgress() + 1) * 1000);
            } else if (mCurrVideo == null || !mCurrVideo.getName().equals(track.getName())) {
                mCurrVideo = track;
                videoPlayActivity.mViewSeek.setProgress(0);
            }
        }
    }

    private void innerHandlePositionChange(int position) {

    }

    /**
     * Removing the callback before posting keeps only one copy of the timer in the queue, so
     * repeated state-1 callbacks cannot make it tick faster; the first tick comes a second later.
     */
    private void startProgressTimer() {
        DvrApp.getInstance().getMainHandler().removeCallbacks(progressRunnable);
        DvrApp.getInstance().getMainHandler().postDelayed(progressRunnable, 1000);
    }

    /**
     * Undoes the wiring done by init: it removes the listeners, clears the activity reference and
     * removes pending runnables from the main handler, then calls the helper's execute. It uses
     * the cached activity field, not the weak reference.
     */
    public void release() {
        log("release");
        if (mPlayer != null) {
            mPlayer.removeListener();
        }
        if (videoPlayActivity != null) {
            videoPlayActivity.mViewSurface.removeSurfaceCreateListener();
            videoPlayActivity.mViewSurface.removeSlideListener();
            videoPlayActivity = null;
        }
        if (mWeakActivityInstance != null) {
            mWeakActivityInstance.clear();
        }
        if (mResumeRunnable != null) {
            DvrApp.getInstance().getMainHandler().removeCallbacks(mResumeRunnable);
        }
        mSurfaceListener = null;
        mPlayerListener = null;
        DvrApp.getInstance().getMainHandler().removeCallbacks(progressRunnable);
        progressRunnable = null;
        mVideoPlayHelper.execute();
    }

    private void log(String content) {
        // Every line is tagged with the class's simple name and has the prefix "content:".
        Log.d(VideoPlayActivityHolder.class.getSimpleName(), "content:" + content);
    }
}
