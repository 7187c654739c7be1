/*
 * Drives a live camera-recorder preview screen: a ticking clock, a camera stream attached to a
 * surface once the device reports it is ready, and record and photo buttons. Lifecycle calls and
 * button clicks send requests through DvrApp's DVR manager. Replies arrive later as Messages on
 * the shared main handler; dispatchHandleMessage routes them to the innerHandle methods, which
 * update the UI and the shared flags. When the surface becomes available, connectCamera is
 * scheduled after 700 ms and a recording-status query after 2000 ms. onDestroy cancels every
 * pending callback, detaches the surface and releases the sound pool.
 */
package com.brinorix.dvr.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.wm.trackservice.EventSource;
import com.wm.trackservice.EventType;
import com.brinorix.dvr.R;
import com.brinorix.dvr.data.DVRDataContainer;
import com.brinorix.dvr.data.GlobalConfig;
import com.brinorix.dvr.data.UdiskSwitchManager;
import com.brinorix.dvr.main.DistributedHandler;
import com.brinorix.dvr.main.DvrApp;
import com.brinorix.dvr.ui.base.FragmentBase;
import com.brinorix.dvr.ui.view.DisplaySurfaceView;
import com.brinorix.dvr.ui.view.StrokeTextView;
import com.brinorix.dvrmanager.constant.Constant;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Registered with the main handler in initData so device replies reach dispatchHandleMessage, and
 * unregistered in onDestroy.
 */
public class PreviewFragment extends FragmentBase implements DistributedHandler
  .HandlerPart{
  @BindView(R.id.preview_display)
  DisplaySurfaceView mViewPreview;
  @BindView(R.id.preview_take_photo_cover)
  View mViewTakePhotoCover;
  @BindView(R.id.preview_display_mask)
  View mViewPreviewMask;
  @BindView(R.id.preview_recording_hint_container)
  RelativeLayout mContainerRecording;
  @BindView(R.id.preview_time_tv)
  StrokeTextView mViewTime;
  @BindView(R.id.preview_no_signal)
  RelativeLayout mContainerNoSignal;
  @BindView(R.id.preview_play_btn)
  Button mViewPlay;
  @BindView(R.id.preview_photograph)
  Button mViewPhoto;
  @BindView(R.id.preview_recording_state)
  TextView mViewRecordingState;
  @BindView(R.id.preview_photo_tv)
  TextView mViewPhotoTv;
  /**
   * Created in initData; savePreviewFrontState dereferences it from onResume and onStop, so it
   * relies on initData having already run.
   */
  private DVRDataContainer mDataContainer;
  /**
   * Mirrors the last recording-status reply; the record button reads it to decide whether to send
   * stop (0) or start (1).
   */
  private boolean mIsRecording;
  /**
   * Set by a photo click and cleared either by a card-status reply of 0, which also plays the
   * shutter effect, or by the 1200 ms timer. While it is set, further photo clicks are ignored.
   */
  private boolean mIsTakingPic = false;
  /**
   * Static, so the value from the last version reply is shared by every instance. When it equals
   * "V033", the card-full and low-capacity toasts are skipped.
   */
  private static String mVersion = "";
  /**
   * True once the surface has been handed to the device. It is reset when the surface is destroyed
   * or state -1 arrives, which lets connectCamera attach again.
   */
  private boolean isConnected = false;
  private int mSoundId = 0;
  private SoundPool mSoundPool;
  /**
   * Applied to the buttons and labels while there is no signal; mNormalAlpha restores them.
   */
  private float mDimAlpha = 0.5f;
  private float mNormalAlpha = 1.0f;
  /**
   * Holds the last card-status reply and stays -1 until the first one. Card-size warnings are
   * shown only while it is 0.
   */
  private int sdcardstate = -1;
  private int streamId;

  /**
   * Posted 2000 ms after the surface becomes available, so the auto-record and recording-status
   * queries go out after the connect attempt at 700 ms.
   */
  private Runnable mRecRun = new Runnable() {
    @Override
    public void run() {
      initRecordingStatus();
    }
  };

  /**
   * Reschedules itself every second. Removing before re-posting keeps a single pending copy, even
   * if it is also posted from initData. Output looks like "2024/01/05  09:03:07", with two spaces
   * between the date and the time.
   */
  private Runnable mTimeRunnable = new Runnable() {
    @Override
    public void run() {
      Date date = new Date();
      date.setTime(System.currentTimeMillis());

      SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
      if (mViewTime != null) {
        mViewTime.setText(sdf.format(date));
      }
      // Uses the shared main handler, so only onDestroy's removeCallbacks stops the loop.
      DvrApp.getInstance().getMainHandler().removeCallbacks(mTimeRunnable);
      DvrApp.getInstance().getMainHandler().postDelayed(mTimeRunnable,
        1000);
    }
  };

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    TAG = "PreviewFragment";
  }

  /**
   * Set when the surface becomes available and released and nulled when it is destroyed;
   * connectCamera reads it after its delay.
   */
  private SurfaceHolder mSurfaceHolder;


  /**
   * Debounced: every poster removes the pending copy first, so only the last request within 700 ms
   * actually connects.
   */
  private Runnable mSetUvcRunnable = new Runnable() {
    @Override
    public void run() {
      connectCamera();
    }
  };

  @Override
  public int getLayout() {
    return R.layout.preview_fragment_layout;
  }

  @Override
  public void initView() {

  }

  @Override
  public void initData() {
    // Queries the device version and current state, then starts the clock. State -1 shows the
    // loading dialog and 3 shows the no-signal UI; other states wait for a state message.
    log("initData");
    DvrApp.getInstance().getMainHandler().addHandlerPart(this);
    DvrApp.getInstance().getDvrManager().getDvrVersion();

    mDataContainer = new DVRDataContainer();

    DvrApp.getInstance().getMainHandler().post(mTimeRunnable);

    int dvrState = DvrApp.getInstance().getDvrManager().getDvrState(0);
    if (dvrState == -1) {
      showLoadingDialog();
    } else if (dvrState == 3) {
      uiWithNoSignal();
    }
    // At most one stream plays at a time; the shutter sound loads asynchronously, so an early play
    // may be silent.
    mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
    mSoundId = mSoundPool.load(getContext().getApplicationContext(), R
      .raw.takephoto, 1);
  }

  @Override
  public void onResume() {
    super.onResume();
    log("onResume");
    // Each return to the foreground leaves USB-disk mode and re-queries card status and size; the
    // replies drive the card toasts.
    UdiskSwitchManager.instance().exitUdiskMode();
    DvrApp.getInstance().getDvrManager().getCardStatus();
    DvrApp.getInstance().getDvrManager().getCardSize();
    savePreviewFrontState(true);
    // Re-registers the surface listener and button subscriptions on every resume.
    initListenerImpl();
    DvrApp.getInstance().setTrackDvr("Preview",
      "PreviewForeground", EventType.Start, EventSource.Screen, System
        .currentTimeMillis() + "", "", "");
  }

  @Override
  public void onStop() {
    super.onStop();
    log("onStop");
    savePreviewFrontState(false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    log("onDestroy");
    DvrApp.getInstance().setTrackDvr("Preview",
      "PreviewForeground", EventType.End, EventSource.Screen, System
        .currentTimeMillis() + "", "", "");
    // Cancels every pending runnable so none touches views after destruction.
    if (mRecRun != null)
      DvrApp.getInstance().getMainHandler().removeCallbacks(mRecRun);
    if (mSetUvcRunnable != null)
      DvrApp.getInstance().getMainHandler().removeCallbacks(mSetUvcRunnable);
    if (mTimeRunnable != null)
      DvrApp.getInstance().getMainHandler().removeCallbacks(mTimeRunnable);
    DvrApp.getInstance().getDvrManager().removeSurface();
    if (mViewPreview != null) {
      mViewPreview.removeDisplayCameraListener();
      mViewPreview = null;
    }
    // Resetting to 0 makes the next state-1 report count as a change and schedule a connect.
    status = 0;
    DvrApp.getInstance().getMainHandler().removeHandlerPart(this);
    if (animator != null) animator.cancel();

    if (mSoundPool != null) {
      mSoundPool.release();
      mSoundPool = null;
    }
  }

  private void savePreviewFrontState(boolean isFront) {
    mDataContainer.setPreviewState(isFront);
  }

  private void initRecordingStatus() {
    log("initRecordingStatus");
    DvrApp.getInstance().getDvrManager().getAutoRec();
    DvrApp.getInstance().getDvrManager().getRecStatus();
  }

  /**
   * The surface callbacks below schedule and cancel connectCamera and the recording query. The
   * button clicks are throttled Rx streams that send device commands without changing the UI; the
   * UI updates only when the reply messages arrive.
   */
  private void initListenerImpl() {
    mViewPreview.setOnDisplayCameraListener(new DisplaySurfaceView
      .OnDisplayCameraListener() {
      @Override
      public void onSurfaceTextureAvailable(SurfaceHolder holder) {
        log("onSurfaceTextureAvailable");
        if (mRecRun != null)
          DvrApp.getInstance().getMainHandler().removeCallbacks(mRecRun);
        DvrApp.getInstance().getMainHandler().postDelayed(mRecRun,
          2000);
        // The holder is stored before connectCamera is posted, because that runnable reads it 700
        // ms later.
        if (mSetUvcRunnable != null)
          DvrApp.getInstance().getMainHandler().removeCallbacks
            (mSetUvcRunnable);
        mSurfaceHolder = holder;
        DvrApp.getInstance().getMainHandler().postDelayed(mSetUvcRunnable,
          700);
      }

      @Override
      public void onSurfaceTextureDestroyed(SurfaceHolder holder) {
        log("onSurfaceTextureDestroyed");
        // Pending connect and query runnables are cancelled first, so neither can run against a
        // surface that is being released.
        if (mSetUvcRunnable != null)
          DvrApp.getInstance().getMainHandler().removeCallbacks
            (mSetUvcRunnable);
        if (mRecRun != null)
          DvrApp.getInstance().getMainHandler().removeCallbacks(mRecRun);

        DvrApp.getInstance().getBackgroundHandler().sendEmptyMessage(GlobalConfig.DISCONNECT_MSG);
        if (mSurfaceHolder != null && mSurfaceHolder.getSurface() != null)
        {
          mSurfaceHolder.getSurface().release();
          mSurfaceHolder = null;
        }
        // Cleared so that a new surface triggers a fresh addSurface and connect.
        isConnected = false;
        if (holder != null && holder.getSurface() != null)
          holder.getSurface().release();
      }
    });
    // The view registers itself as the holder callback, which is what invokes the listener set
    // above.
    mViewPreview.getHolder().addCallback(mViewPreview);
    // throttleFirst lets through only the first click in each 1000 ms window; mIsTakingPic
    // additionally blocks clicks until the previous photo settles.
    RxView.clicks(mViewPhoto).throttleFirst(1000, TimeUnit.MILLISECONDS)
      .subscribe(new Consumer<Object>() {
        @Override
        public void accept(Object o) throws Exception {
          if (!mIsTakingPic) {
            // Querying card status before takePicture produces the status-0 reply that triggers
            // showTakePhotoEffect.
            DvrApp.getInstance().getDvrManager().getCardSize();
            DvrApp.getInstance().getDvrManager().getCardStatus();
            mIsTakingPic = true;
            DvrApp.getInstance().getDvrManager().takePicture();
            resetTakingPicAfterDelay();
            DvrApp.getInstance().setTrackDvr("Preview",
              "TakePhotos", EventType.Click, EventSource.Screen, "",
              ""
              , "{\"Result\":\"1\",\"ErrorCode\":\"\"}");
          }
        }
      });

    // Clicks are throttled to one per 500 ms. The button toggles based on mIsRecording and then
    // re-queries status, so the label changes only after the device confirms.
    RxView.clicks(mViewPlay).throttleFirst(500, TimeUnit.MILLISECONDS)
      .subscribe(new Consumer<Object>() {
        @Override
        public void accept(Object o) throws Exception {
          DvrApp.getInstance().getDvrManager().getCardStatus();
          log("recording view click, mIsRecording:" + mIsRecording);
          if (mIsRecording) {
            DvrApp.getInstance().getDvrManager().setRecStatus(Constant.UVC_XU_REC_STOP);
            DvrApp.getInstance().getDvrManager().getRecStatus();
            DvrApp.getInstance().setTrackDvr("Preview",
              "StartOrStopRecord", EventType.Set, EventSource.Screen,
              "StopRecord", "", "{\"Result\":\"1\",\"ErrorCode\":\"\"}");
          } else {
            DvrApp.getInstance().getDvrManager().setRecStatus(Constant.UVC_XU_REC_START);
            DvrApp.getInstance().getDvrManager().getRecStatus();
            DvrApp.getInstance().setTrackDvr("Preview",
              "StartOrStopRecord", EventType.Set, EventSource.Screen,
              "StartRecord", "", "{\"Result\":\"1\",\"ErrorCode\":\"\"}");
          }
        }
      });
  }

  @Override
  public void initListener() {
    log("initListener");
    initListenerImpl();
  }

  /**
   * Releases the photo lock after 1200 ms, even if no card-status reply arrives.
   */
  private void resetTakingPicAfterDelay() {
    DvrApp.getInstance().getMainHandler().postDelayed(new Runnable() {
      @Override
      public void run() {
        mIsTakingPic = false;
      }
    }, 1200);
  }

  /**
   * Connects only when all three hold: the surface exists and is valid, device state is 1, and not
   * already connected. A repeat call on the same surface does nothing, because isConnected stays
   * true.
   */
  private void connectCamera() {
    if (mSurfaceHolder == null || mSurfaceHolder.getSurface() == null) {
      log("mSurfaceHolder is null");
      return;
    }
    int state = DvrApp.getInstance().getDvrManager().getDvrState(0);
    log("state = " + state + " , isValid = " + mSurfaceHolder.getSurface()
      .isValid());
    if (mSurfaceHolder.getSurface().isValid() && state == 1 &&
      !isConnected) {
      log("setUvcSurface");
      isConnected = true;
      DvrApp.getInstance().getDvrManager().addSurface(mSurfaceHolder
        .getSurface());
      // The mask over the preview is hidden once the stream is attached; nothing here shows it
      // again.
      mViewPreviewMask.setVisibility(View.GONE);
      DvrApp.getInstance().getDvrManager().connect(0);
      uiWithSignal();
      DvrApp.getInstance().getDvrManager().getCardSize();
      DvrApp.getInstance().getDvrManager().getRecStatus();
    }
  }

  private void uiWithSignal() {
    mContainerNoSignal.setVisibility(View.GONE);
    mViewPlay.setEnabled(true);
    mViewPhoto.setEnabled(true);
    mViewPlay.setAlpha(mNormalAlpha);
    mViewPhoto.setAlpha(mNormalAlpha);
    mViewRecordingState.setAlpha(mNormalAlpha);
    mViewPhotoTv.setAlpha(mNormalAlpha);
  }

  private void uiWithNoSignal() {
    mContainerNoSignal.setVisibility(View.VISIBLE);
    mViewPlay.setEnabled(false);
    mViewPhoto.setEnabled(false);
    mViewPlay.setAlpha(mDimAlpha);
    mViewPhoto.setAlpha(mDimAlpha);
    mViewRecordingState.setAlpha(mDimAlpha);
    mViewPhotoTv.setAlpha(mDimAlpha);
  }

  private void uiWithRecording() {
    mViewRecordingState.setText(getResources().getString(R.string
      .preview_stop_recording));
    mViewPlay.setBackgroundResource(R.drawable.recordingstop_selector);
    mIsRecording = true;
    mContainerRecording.setVisibility(View.VISIBLE);
    dismissLoadingDialog();
  }

  private void uiWithNotRecording() {
    mViewRecordingState.setText(getResources().getString(R.string
      .preview_start_recording));
    mViewPlay.setBackgroundResource(R.drawable.recording_selector);
    mIsRecording = false;
    mContainerRecording.setVisibility(View.GONE);
  }

  /**
   * The isAdded guard is needed because getResources throws on a fragment that is not attached.
   * Status 0 shows the stopped UI, 1 the recording UI, and other values are ignored.
   */
  private void innerHandleRecStatus(int status) {
    if (!isAdded()) {
      log("not attached , return");
      return;
    }
    switch (status) {
      case Constant.UVC_XU_REC_STOP:
        log("Recording stop");
        uiWithNotRecording();
        break;
      case Constant.UVC_XU_REC_START:
        log("Recording start2019-11-19");
        uiWithRecording();
        break;
      default:
        break;
    }
  }

  /**
   * The status is always stored globally, but the UI and this.status change only while attached. A
   * connect is rescheduled only when state 1 differs from the previous status; a repeated 1 does
   * not restart the 700 ms timer.
   */
  private void innerHandleDvrState(int status) {
    log("innerHandleDvrState status=" + status);
    GlobalConfig.setDvrStatus(status);
    if (!isAdded()) {
      log("not attached , return");
    } else {
      switch (status) {
        case -1:
          showLoadingDialog();
          // Cleared so that a later state 1 can reconnect the surface.
          isConnected = false;
          break;
        case 1:
          DvrApp.getInstance().getDvrManager().getDvrVersion();
          if (this.status != status) {
            if (mSetUvcRunnable != null)
              DvrApp.getInstance().getMainHandler().removeCallbacks
                (mSetUvcRunnable);
            DvrApp.getInstance().getMainHandler().postDelayed
              (mSetUvcRunnable, 700);
          }
          dismissLoadingDialog();

          break;
        case 3:
          uiWithNoSignal();
          // Losing the signal also resets the record button to its start label and clears
          // mIsRecording, and clears isConnected so that a later state 1 reconnects the surface.
          uiWithNotRecording();
          isConnected = false;
          dismissLoadingDialog();
          break;
        default:
          dismissLoadingDialog();
          break;
      }
      this.status = status;
    }


  }

  private void innerHandleOnTakePicture(int status) {
  }

  /**
   * Runs only while the last card status was 0. Byte 0 is read as capacity, byte 2 as free and
   * byte 1 as a flag, and the first matching branch wins. For example, with capacity 25 and
   * version not "V033", the less-than-30 toast is shown. With capacity 0 and free 0, only the
   * no-card toast applies, whatever the version.
   */
  private void innerHandleOnGetCardSize(byte[] data) {
    if (sdcardstate == Constant.UVC_XU_MMC_ST_OK) {
      int capacity = data[0];
      int free = data[2] & 0xFF;
      log(" , innerHandleOnGetCardSize mVersion = " + mVersion + " , " +
        "capacity = " + capacity + " , free = " + free);
      if (data[1] == 0 && !"V033".equals(mVersion) && free <= 128) {
        // data[1] == 0 and free <= 128: card is full
        toast(getString(R.string.preview_sdcard_full));
      } else if (!"V033".equals(mVersion) && capacity < 30 && capacity >= 20) {
        // <30  >=20 Prompt memory card to use, please store data in time
        toast(getString(R.string.main_sdcard_less_than_30));

      } else if (!"V033".equals(mVersion) && capacity < 20 && capacity >= 10) {
        // <20  >=10 Prompt memory card to use, please store data in time
        toast(getString(R.string.main_sdcard_less_than_20));


      } else if (!"V033".equals(mVersion) && capacity < 10 && capacity != 0) {
        // <10  !=0 Prompt memory card to use, please store data in time
        toast(getString(R.string.main_sdcard_less_than_10));

      } else if (capacity == 0 && free == 0) {
        // NO sdcard
        toast(getString(R.string.preview_no_sdcard));
      }
    }
  }

  /**
   * Status 0 marks a card present and, if a photo is pending, consumes mIsTakingPic and plays the
   * shutter effect. Statuses 1 and 3 mark no card, and 2 shows the full toast unless the version
   * is "V033". The status is stored for the card-size handler.
   */
  private void innerHandleGetCardStatus(int status) {
    log(" , innerHandleGetCardStatus mVersion = " + mVersion);
    if (status == Constant.UVC_XU_MMC_ST_OK) {
      DvrApp.hasSDCard = true;
      if (mIsTakingPic) {
        mIsTakingPic = false;
        showTakePhotoEffect();
      }
    } else if (status == Constant.UVC_XU_MMC_ST_NON_SDCARD) {
      DvrApp.hasSDCard = false;
      toast(getString(R.string.preview_no_sdcard));
    } else if (!"V033".equals(mVersion) && status == Constant.UVC_XU_MMC_ST_SDCARD_FULL) {
      toast(getString(R.string.preview_sdcard_full));
    } else if (status == Constant.UVC_XU_MMC_ST_SDCARD_ERROR) {
      DvrApp.hasSDCard = false;
      toast(getString(R.string.preview_no_sdcard));
    }
    sdcardstate = status;
  }

  /**
   * Kept as a field so onDestroy can cancel a running flash.
   */
  private ObjectAnimator animator;

  private void showTakePhotoEffect() {
    if (mSoundPool != null) {
      streamId = mSoundPool.play(
        mSoundId,
        1, //left volume
        1, //right volume
        1, //priority
        0, //loop count
        1 //playback speed
      );
      log("showTakePhotoEffect,soundId:" + mSoundId + ",mStreamId:" +
        streamId);
    }
    // A 130 ms flash: the cover's alpha goes 0 to 1 in the first half and holds at 1. It is made
    // visible at the start and hidden on end or cancel.
    animator = ObjectAnimator.ofFloat(mViewTakePhotoCover, "alpha", 0f, 1f,
      1f);
    animator.setDuration(130);
    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        mViewTakePhotoCover.setAlpha(0f);
        mViewTakePhotoCover.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        mViewTakePhotoCover.setVisibility(View.INVISIBLE);
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        mViewTakePhotoCover.setVisibility(View.INVISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    animator.start();

  }

  @Override
  public void log(String content) {
    Log.i(TAG, "content:" + content);
  }

  /**
   * Message codes are named in each case's log text. Every case falls through to return false.
   */
  @Override
  public boolean dispatchHandleMessage(Message msg) {
    log("PreviewFragment instance:" + this.hashCode());
    // a result code of 16 means the device command succeeded
    switch (msg.what) {
      case GlobalConfig.DVR_STATE_MSG:
        log("DVR_STATE_MSG , state = " + msg.arg1);
        innerHandleDvrState(msg.arg1);
        break;
      case GlobalConfig.TAKE_PICTURE_MSG:
        log("TAKE_PICTURE_MSG");
        innerHandleOnTakePicture(msg.arg1);
        break;
      case GlobalConfig.GET_AUTO_REC:
        log("GET_AUTO_REC , ret = " + msg.arg1 + " , autoRecord = " +
          msg.arg2);
        // Recording status is queried only when the request succeeded and the auto-record value is
        // 0.
        if (msg.arg1 == 16) {
          switch (msg.arg2) {
            case Constant.AUTO_REC_ON:
              DvrApp.getInstance().getDvrManager().getRecStatus();
              break;
            default:
              break;
          }
        }
        break;
      case GlobalConfig.GET_REC_STATUS_MSG:
        log("GET_REC_STATUS_MSG");
        if (msg.arg1 == 16) {
          innerHandleRecStatus(msg.arg2);
        }
        break;
      case GlobalConfig.GET_CARD_STATUS_MSG:
        log("GET_CARD_STATUS_MSG , ret = " + msg.arg1 + " , cmd_data " +
          "= " + msg.arg2);
        innerHandleGetCardStatus(msg.arg2);
        break;
      case GlobalConfig.GET_CARD_SIZE_MSG:
        // The obj is cast before the result check, so it is logged even for failed replies; the
        // size is parsed only on success.
        byte[] data = (byte[]) msg.obj;
        log("GET_CARD_SIZE_MSG , ret = " + msg.arg1 + " , data = " +
          Arrays.toString(data));
        if (msg.arg1 == 16) {
          innerHandleOnGetCardSize(data);
        }
        break;
      case GlobalConfig.GET_DVR_VERSION_MSG:
        // Stored even on failure; the card handlers compare it with "V033".
        mVersion = (String) msg.obj;
        log("GET_DVR_VERSION_MSG = " + mVersion);
        break;
    }
    return false;
  }

  /**
   * The last DVR state handled while attached. It is compared in innerHandleDvrState and reset to
   * 0 in onDestroy.
   */
  public int status = 0;
}
