/*
 * Hosts a launcher widget that mirrors a DVR camera. The launcher binds through mBinder, gets this
 * service back as an IWidgetManager, and then drives onAdd, the launcherOn* callbacks and
 * onRemove. onAdd inflates a layout chosen by widget type. When the preview TextureView's surface
 * becomes ready, a delayed runnable hands a Surface to DvrManager and calls connect(0). DvrManager
 * replies through DvrListener: onDvrState switches between the preview and no-signal panels, and
 * onGetRecStatus toggles the recording badge. A main-looper tick runs every second to refresh the
 * clock labels and, while isShow is true, to poll recording status.
 */
package com.brinorix.dvr.ui.widget;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wm.common.widget.IWidgetManager;
import com.wm.common.widget.RecommendInfo;
import com.wm.common.widget.WidgetBinder;
import com.wm.common.widget.WidgetView;
import com.wm.trackservice.EventSource;
import com.wm.trackservice.EventType;
import com.brinorix.dvr.R;
import com.brinorix.dvr.data.GlobalConfig;
import com.brinorix.dvr.data.UdiskSwitchManager;
import com.brinorix.dvr.main.DvrApp;
import com.brinorix.dvr.ui.view.DisplayTextureView;
import com.brinorix.dvr.ui.view.RoundViewGroup;
import com.brinorix.dvrmanager.DvrManager;
import com.brinorix.dvrmanager.DvrServiceListener;
import com.brinorix.dvrmanager.constant.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DvrWidgetService extends Service implements IWidgetManager {
    /**
     * Broadcast action and extra values that MyReceiver matches before it re-registers with
     * DvrManager.
     */
    private final String ACTION_SERVICE_START = "com.brinorix.action.SERVICE_START";
    private final String DVR_SERVICE_NAME = "com.brinorix.dvrmainservice";
    private final String EXTRA_SERVICE_NAME = "com.brinorix.extra.SERVICE_NAME";

    private View mCurrRootView;//当前view的根
    private WidgetView mWidgetView;//桌面添加得对象
    private RoundViewGroup mRoundViewGroup;//圆角

    private RelativeLayout mPreviewContainer;//容器，保存正常模式下刷新的视图
    private TextView mViewPreviewCurrTime;//正常预览下时间
    private TextView mViewPreviewCurrDate;//当前日期显示
    private TextView mViewPreviewRecording;//正在录制的标签
    private DisplayTextureView mViewPreview;//预览显示
    private ImageView mViewPreviewIcon;//录制状态图标
    private RecommendListener mRecommendListener;//监听点击状态
    private RelativeLayout mNoSignalContainer;

    private ImageView mViewNoSignalIcon;
    private DvrManager mDvrManager;
    private TextView mViewNoSignalHint;
    private TextView mViewNoSignalTime;
    private TextView mViewNoSignalDate;

    /**
     * Set to true whenever a recording-status or auto-record reply arrives, and cleared in
     * startExitAnimation.
     */
    private boolean isRegisterServer = false;
    /**
     * Defaults to 1 until onAdd stores the launcher's type; uiWithUvcMode re-inflates the layout
     * from this value, so it must stay in step with the added widget.
     */
    private int mCurrType = 1;//当前显示的类型，也是widget的类型
    /**
     * Created in putSurfaceToDvrManager from the preview's SurfaceTexture, and released when that
     * texture is destroyed.
     */
    private Surface mSurface;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Overwritten by every onDvrState reply; on each pass where it is not 1 (including the initial
     * -1), the tick calls exitUdiskMode.
     */
    private int mDVRState = -1;//-1加载中 3:故障
    /**
     * Gates the once-a-second work in mTimeRunnable; it becomes true after onAdd and
     * launcherOnResume and false after launcherOnStop and onRemove.
     */
    private boolean isShow = false;//是否显示
    /**
     * Guards against a second registerReceiver and makes sure onDestroy unregisters only what was
     * registered.
     */
    private boolean isReceiverRegistered = false;
    private MyReceiver myReceiver;
    /**
     * Created lazily on the main looper by startTimeRunnable; onDestroy clears it.
     */
    private Handler mTimeHandler;

    /**
     * One listener instance is shared by every requestListener and unregisterListener call, so
     * unregistering removes the same object that was registered.
     */
    private DvrListener dvrListener = new DvrListener();

    @Override
    public void onCreate() {
        super.onCreate();
        mDvrManager = DvrManager.getInstance();
        // The listener is registered before the status request so that the reply to getRecStatus
        // reaches dvrListener on this thread's looper.
        mDvrManager.requestListener(dvrListener, Looper.myLooper());
        mDvrManager.getRecStatus();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SERVICE_START);
        myReceiver = new MyReceiver();
        if (!isReceiverRegistered) {
            registerReceiver(myReceiver, intentFilter);
            isReceiverRegistered = true;
        }
        log("onCreate");
        // Starts the clock loop right away; mTimeRunnable then reschedules itself every second
        // until onDestroy clears the handler.
        startTimeRunnable();
    }

    @Override
    public void onDestroy() {
        // Both handlers are emptied and the DVR listener detached before teardown so no pending
        // tick, surface hand-off or DVR reply runs against a destroyed service.
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacksAndMessages(null);
        }
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        if (myReceiver != null && isReceiverRegistered) {
            isReceiverRegistered = false;
            unregisterReceiver(myReceiver);
        }
        if (mDvrManager != null) {
            mDvrManager.unregisterListener(dvrListener, Looper.myLooper());
        }
        super.onDestroy();
    }

    /**
     * Posted with a delay from onSurfaceTextureAvailable and removed on every texture change, so
     * at most one hand-off is pending at a time.
     */
    private Runnable mPutSurfaceRunnable = new Runnable() {
        @Override
        public void run() {
            putSurfaceToDvrManager();
        }
    };

    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {

            // When hidden, the loop keeps running but does no work; it only reposts itself.
            if (isShow) {
                syncTime();
                if (mDvrManager != null) {
                    // Any state other than 1 asks the DVR to leave U-disk mode on every tick, then
                    // polls recording status.
                    if (mDVRState != 1) {
                        mDvrManager.exitUdiskMode();
                    }
                    mDvrManager.getRecStatus();
                } else {
                    mDvrManager = DvrManager.getInstance();
                }
            }

            // Clearing the queue before reposting keeps exactly one pending tick, even if
            // startTimeRunnable queued another.
            mTimeHandler.removeCallbacksAndMessages(null);
            mTimeHandler.postDelayed(mTimeRunnable, 1000);
        }
    };


    /**
     * One timestamp is formatted for both panels so that the preview and no-signal clocks always
     * agree. Each view is null-checked because the views exist only after onAdd. HH gives a
     * 24-hour clock, so 2:05:09 pm shows as 14:05:09.
     */
    private void syncTime() {
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        if (mViewPreviewCurrTime != null) {
            mViewPreviewCurrTime.setText(sdf.format(date));
        }
        if (mViewNoSignalTime != null) {
            mViewNoSignalTime.setText(sdf.format(date));
        }

        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        if (mViewPreviewCurrDate != null) {
            mViewPreviewCurrDate.setText(sdfDate.format(date));
        }

        if (mViewNoSignalDate != null) {
            mViewNoSignalDate.setText(sdfDate.format(date));
        }
    }


    /**
     * Can be called repeatedly: removing queued callbacks first prevents two one-second loops from
     * running side by side.
     */
    private void startTimeRunnable() {
        if (mTimeHandler == null) {
            mTimeHandler = new Handler(Looper.getMainLooper());
        }
        mTimeHandler.removeCallbacksAndMessages(null);
        mTimeHandler.post(mTimeRunnable);
    }

    /**
     * Callbacks arrive on the looper passed to requestListener. Most of them only log; only the
     * recording-status, DVR-state and auto-record replies change anything here.
     */
    private class DvrListener implements DvrServiceListener {

        @Override
        public void onCameraConnect() {
            log("onCameraConnect");
        }

        @Override
        public void onCfgUpdate() {
            log("onCfgUpdate");
        }

        @Override
        public void onTakePicture(int i) {
            log("onTakePicture i = " + i);

        }

        @Override
        public void onSetCfgRecordTime(int i) {
            log("onSetCfgRecordTime i = " + i);

        }

        @Override
        public void onGetCfgRecordTime(int i, int i1) {
            log("onGetCfgRecordTime i=" + i + ",i1=" + i1);

        }

        @Override
        public void onSetRecResolution(int i) {
            log("onSetRecResolution i=" + i);

        }

        @Override
        public void onGetRecResolution(int i, int i1) {
            log("onGetRecResolution i=" + i + ",i1=" + i1);

        }

        @Override
        public void onSetRecVoice(int i) {
            log("onSetRecVoice i=" + i);

        }

        @Override
        public void onGetRecVoice(int i, int i1) {
            log("onGetRecVoice i=" + i + ",i1=" + i1);

        }

        @Override
        public void onSetRecStatus(int i) {
            log("onSetRecStatus i=" + i);
        }

        @Override
        public void onGetRecStatus(int ret, int recStatus) {
            // Any reply sets isRegisterServer, but only replies whose first argument equals 16
            // update the badge, using the second argument, and only once onAdd has made the badge.
            isRegisterServer = true;
            log("onGetRecStatus i=" + ret + ",i1=" + recStatus);
            if (ret == 16 && mViewPreviewRecording != null) {
                innerHandleRecStatusChange(recStatus);
            }
        }

        @Override
        public void onGetDvrVersion(int i, int i1, int i2, int i3, int i4, int i5) {
            log("onGetDvrVersion i=" + i + ",i1=" + i1 + ",i2=" + i2 + ",i3=" + i3 + ",i4=" + i4 + ",i5=" + i5);

        }

        @Override
        public void onOnFormatCard(int i) {
            log("onOnFormatCard i=" + i);

        }

        @Override
        public void onGetCardStatus(int i, int i1) {
            log("onGetCardStatus i=" + i + ",i1=" + i1);

        }

        @Override
        public void onSetUdiskMode(int i) {
            log("onSetUdiskMode i=" + i);

        }

        @Override
        public void onSetPowerOff(int i) {
            log("onSetPowerOff i=" + i);

        }

        @Override
        public void onSetDvrTime(int i) {
            log("onSetDvrTime i=" + i);

        }

        @Override
        public void onGetDvrTime(int i, byte[] bytes) {
            log("onGetDvrTime i=" + i);

        }

        @Override
        public void onSetDvrGps(int i) {
            log("onSetDvrGps i=" + i);

        }

        @Override
        public void onReset(int i) {
            log("onReset i=" + i);

        }

        @Override
        public void onGetHeartBeat(int i, int i1) {
            log("onGetHeartBeat i=" + i + ",i1=" + i1);

        }

        @Override
        public void onGetCardSize(int i, byte[] bytes) {
            log("onGetCardSize i=" + i + ",i1=" + bytes);

        }

        @Override
        public void onSetSmallVideo(int i) {
            log("onSetSmallVideo i=" + i);

        }

        @Override
        public void onSetShootPic(int i) {
            log("onSetShootPic i=" + i);

        }

        @Override
        public void onSetAlertVideo(int i) {
            log("onSetAlertVideo i=" + i);

        }

        @Override
        public void onGetUpdateState(int i, int i1) {
            log("onGetUpdateState i=" + i + ",i1=" + i1);

        }

        @Override
        public void onDvrState(int state, String mediaPath) {
            log("onDvrState i=" + state + ",s=" + mediaPath);
            // Every state report drives the panel switch, including repeats of the same value, so
            // a repeated 1 rebuilds the preview again.
            innerHandleDvrState(state);
        }

        @Override
        public void onFileStateChange(int i) {
            log("onFileStateChange i=" + i);

        }

        @Override
        public void onFileUtilSt(int i, int i1, int i2, boolean b) {
            log("onFileUtilSt i=" + i + ",i1=" + i1 + ",i2=" + i2 + ",b=" + b);

        }

        @Override
        public void onNormalDiskSt(int i) {
            log("onNormalDiskSt i=" + i);

        }

        @Override
        public void onSetAutoRec(int i) {
            log("onSetAutoRec=" + i);
        }

        @Override
        public void onGetAutoRec(int i, int i1) {
            isRegisterServer = true;
        }


    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The binder hands back this service itself, so the launcher calls the IWidgetManager
        // methods on this instance directly.
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true means later binds get onRebind instead of onBind.
        return true;
    }

    @Override
    public void startEntryAnimation() {
        log("startEntryAnimation");
    }

    @Override
    public void startExitAnimation() {
        isRegisterServer = false;
        log("startExitAnimation");
    }

    @Override
    public void onAdd(int type) {
        log("onAdd type:" + type);
        mCurrType = type;
        // The views must exist before the listener is registered, because the status reply updates
        // the badge on these freshly inflated views.
        handleOnAdd(type);
        mDvrManager.requestListener(dvrListener, Looper.myLooper());
        mDvrManager.getRecStatus();
        isShow = true;
    }

    @Override
    public View getRootView() {
        log("getRootView");
        return mWidgetView;
    }

    @Override
    public void launcherOnStart() {
        log("launcherOnStart");
        // Requires a prior onAdd, because uiWithUvcMode uses mWidgetView and the containers. The
        // method re-registers the listener, leaves U-disk mode, queries auto-record and recording
        // status, then rebuilds the layout so the preview gets a fresh TextureView.
        mDvrManager.requestListener(dvrListener, Looper.myLooper());
        UdiskSwitchManager.instance().exitUdiskMode();
        mDvrManager.getAutoRec();
        mDvrManager.getRecStatus();
        uiWithUvcMode();
    }

    @Override
    public void launcherOnPause() {
        log("launcherOnPause");
    }

    @Override
    public void launcherOnStop() {
        log("launcherOnStop");
        // Stops the tick's polling and detaches the listener. launcherOnResume sets isShow again,
        // but the listener only returns through launcherOnStart, onAdd or the start broadcast.
        isShow = false;
        if (mDvrManager != null) {
            mDvrManager.unregisterListener(dvrListener, Looper.myLooper());
        }
    }

    @Override
    public void launcherOnResume() {
        log("==========================launcherOnResume");
        if (mDvrManager != null) {
            log("launcherOnResume --> getRecStatus");
            mDvrManager.getRecStatus();
            mDvrManager.exitUdiskMode();
        }

        isShow = true;
    }

    @Override
    public void launcherOnDestroy() {
        log("launcherOnDestroy");
    }

    @Override
    public void onRemove() {
        log("onRemove");
        // After this, mWidgetView is null, so launcherOnStart or uiWithUvcMode need a new onAdd
        // before they can run.
        mWidgetView.onRemove();
        mWidgetView = null;
        isShow = false;
        if (mDvrManager != null) {
            mDvrManager.unregisterListener(dvrListener, Looper.myLooper());
        }
    }

    /**
     * 添加到widget上时处理
     *
     * @param widgetType widget的类型
     */

    private void handleOnAdd(int widgetType) {
        // The order matters: initListener needs the mViewPreview and mWidgetView that initViews
        // creates. syncTime fills in the clocks at once instead of waiting up to a second for the
        // tick.
        log("handleOnAdd, type=" + widgetType);
        initViews(widgetType);
        initInstance();
        initListener();
        syncTime();
    }


    private void initViews(int type) {
        // getRecommends returns an empty list, so the WidgetView starts with no recommendation
        // entries.
        mWidgetView = new WidgetView(this, type, getRecommends());
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(getLayout(type), null);
        initPreviewViews(view);
        initNoSignalViews(view);
        mCurrRootView = view;
        // Tapping anywhere on the root view opens the DVR app.
        addRootViewListener(mCurrRootView, getApplicationContext());
        mWidgetView.addMainView(view);
        mRoundViewGroup.setCorner(500);
    }

    private List<RecommendInfo> getRecommends() {
        return new ArrayList<>();
    }

    /**
     * These fields are reassigned on every inflation. mRoundViewGroup is looked up here, so
     * initViews and uiWithUvcMode must call this before setCorner.
     */
    private void initPreviewViews(View rootView) {
        mPreviewContainer = (RelativeLayout) rootView.findViewById(R.id.widget_preview_container);

        mViewPreviewIcon = (ImageView) rootView.findViewById(R.id.widget_preview_icon_iv);
        mViewPreviewRecording = (TextView) rootView.findViewById(R.id.widget_preview_recording_tv);
        mRoundViewGroup = (RoundViewGroup) rootView.findViewById(R.id.widget_round_view_group);
        mViewPreview = (DisplayTextureView) rootView.findViewById(R.id.widget_preview_display);
        mViewPreviewCurrDate = (TextView) rootView.findViewById(R.id.widget_preview_curr_date_tv);
        mViewPreviewCurrTime = (TextView) rootView.findViewById(R.id.widget_preview_curr_time);
    }

    private void initNoSignalViews(View rootView) {
        mNoSignalContainer = (RelativeLayout) rootView.findViewById(R.id.widget_no_signal_container);
        mViewNoSignalIcon = (ImageView) rootView.findViewById(R.id.widget_no_signal_icon_iv);
        mViewNoSignalHint = (TextView) rootView.findViewById(R.id.widget_no_signal_hint_tv);
        mViewNoSignalDate = (TextView) rootView.findViewById(R.id.widget_no_signal_curr_date_iv);
        mViewNoSignalTime = (TextView) rootView.findViewById(R.id.widget_no_signal_curr_time);
    }

    /**
     * Unknown types fall back to layout C: type 1 gives A, type 2 gives B, and a type of 3 or 0
     * gives C.
     */
    private int getLayout(int type) {
        int layout = R.layout.dvr_widget_layout_type_c;
        switch (type) {
            case 1:
                layout = R.layout.dvr_widget_layout_type_a;
                break;
            case 2:
                layout = R.layout.dvr_widget_layout_type_b;
                break;
        }
        return layout;
    }

    private void initInstance() {

    }

    private void initListener() {
        // The view relays its own texture events to the camera listener set below; any earlier
        // camera listener is removed first so only one set of callbacks fires.
        mViewPreview.setSurfaceTextureListener(mViewPreview);
        mViewPreview.removeCameraListener();
        mViewPreview.setCameraListener(new DisplayTextureView.OnDisplayCameraListener() {
            @Override
            public void onSurfaceTextureAvailable() {
                log("onSurfaceTextureAvailable");
                // Cancels any hand-off still pending from an earlier texture, so only the newest
                // texture is connected.
                if (mMainHandler != null && mPutSurfaceRunnable != null) {
                    mMainHandler.removeCallbacks(mPutSurfaceRunnable);
                }
                // 开机两分钟内延迟更久再连接
                if (SystemClock.elapsedRealtime() > 1 * 60 * 2 * 1000) {
                    mMainHandler.postDelayed(mPutSurfaceRunnable, 1000);
                } else {
                    mMainHandler.postDelayed(mPutSurfaceRunnable, 5000);
                }
                mDvrManager.getRecStatus();
                mDvrManager.getAutoRec();
            }

            @Override
            public void onSurfaceTextureDestroyed() {
                log("onSurfaceTextureDestroyed");
                // The pending hand-off is cancelled so no Surface is built from a destroyed
                // texture; then connection 0 is dropped and the old Surface released.
                if (mMainHandler != null && mPutSurfaceRunnable != null) {
                    mMainHandler.removeCallbacks(mPutSurfaceRunnable);
                }
                mDvrManager.disconnect(0);
                if (mSurface != null) {
                    mSurface.release();
                }
            }
        });
        mRecommendListener = new RecommendListener();
        mWidgetView.setCircleViewClickListener(mRecommendListener);
    }


    /**
     * Runs on the main handler after a delay. If the texture is already gone by then, it only
     * logs. Otherwise each call wraps the current texture in a new Surface, registers it, connects
     * 0 and asks for recording status.
     */
    private void putSurfaceToDvrManager() {
        try {
            SurfaceTexture st = mViewPreview.getSurfaceTexture();
            if (st != null) {
                mSurface = new Surface(st);
                mDvrManager.addSurface(mSurface);
                mDvrManager.connect(0);
                mDvrManager.getRecStatus();
            } else {
                log("SurfaceTexture is null");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * 重建预览视图
     */
    private void uiWithUvcMode() {
        // The no-signal panel is hidden on the outgoing layout, which is then removed. A new
        // layout is inflated from mCurrType, so the visibility set in the new XML applies from
        // here on.
        mNoSignalContainer.setVisibility(View.INVISIBLE);
        mPreviewContainer.setVisibility(View.VISIBLE);
        mWidgetView.removeView(mCurrRootView);
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(getLayout(mCurrType), null);
        initPreviewViews(view);
        initNoSignalViews(view);
        mCurrRootView = view;
        addRootViewListener(mCurrRootView, getApplicationContext());
        mWidgetView.addMainView(view);
        mRoundViewGroup.setCorner(500);
        // Attaches texture callbacks to the new TextureView and sets a new RecommendListener on
        // the same mWidgetView.
        initListener();

        // The badge starts hidden and reappears only when the next recording-status reply reports
        // 1.
        mViewPreviewRecording.setVisibility(View.GONE);
        mViewPreviewIcon.setVisibility(View.GONE);
    }

    private void innerHandleDvrState(int state) {
        log("handleDvrState:" + state);
        // The state is stored before any view work, so the tick sees it even if a view update
        // throws.
        mDVRState = state;
        try {
            GlobalConfig.setDvrStatus(state);
            // -1 and 2 show the same loading panel; 1 rebuilds the live preview; 3 shows the error
            // hint and icon; any other value is only stored.
            if (state == -1) {
                mNoSignalContainer.setVisibility(View.VISIBLE);
                mPreviewContainer.setVisibility(View.INVISIBLE);
                mViewNoSignalHint.setText(getString(R.string.widget_dvr_loading));
                mViewNoSignalIcon.setBackgroundResource(R.drawable.tachograph_ic_blank_142);
                mWidgetView.hideRecommends();
            }

            if (state == 1) {
                uiWithUvcMode();
            }

            if (state == 2) {
                mNoSignalContainer.setVisibility(View.VISIBLE);
                mPreviewContainer.setVisibility(View.INVISIBLE);
                mViewNoSignalHint.setText(getString(R.string.widget_dvr_loading));
                mViewNoSignalIcon.setBackgroundResource(R.drawable.tachograph_ic_blank_142);
                mWidgetView.hideRecommends();
            }

            //故障
            if (state == 3) {
                mNoSignalContainer.setVisibility(View.VISIBLE);
                mPreviewContainer.setVisibility(View.INVISIBLE);
                mViewNoSignalHint.setText(getString(R.string.widget_dvr_error));
                mViewNoSignalIcon.setBackgroundResource(R.drawable.tachograph_ic_stoppage_142);
                mWidgetView.hideRecommends();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    private void addRootViewListener(View rootView, final Context context) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the launch intent of a fixed package name. FLAG_ACTIVITY_NEW_TASK is
                // required because the start comes from an application context rather than an
                // activity. A click tracking event is also recorded.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.brinorix.dvr");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                DvrApp.getInstance().setTrackDvr("Widget", "ClickWidget", EventType.Click, EventSource.Screen, "", "", "");
            }
        });
    }

    /**
     * Returned from onBind; getService exposes this service so the launcher can call the widget
     * callbacks on it.
     */
    private WidgetBinder mBinder = new WidgetBinder() {
        @Override
        public IWidgetManager getService() {
            return DvrWidgetService.this;
        }
    };


    /**
     * 录制的状态
     *
     * @param recStatus 1为正在录制
     */
    private void innerHandleRecStatusChange(int recStatus) {
        // Any value other than 1, such as 0 or a negative number, hides both the label and the
        // icon.
        if (recStatus == Constant.UVC_XU_REC_START) {
            mViewPreviewRecording.setVisibility(View.VISIBLE);
            mViewPreviewIcon.setVisibility(View.VISIBLE);
        } else {
            mViewPreviewRecording.setVisibility(View.GONE);
            mViewPreviewIcon.setVisibility(View.GONE);
        }
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The listener is re-registered and status requested only when the broadcast's
            // EXTRA_SERVICE_NAME equals DVR_SERVICE_NAME; a missing extra is ignored.
            if (ACTION_SERVICE_START.equals(intent.getAction())) {
                String name = intent.getStringExtra(EXTRA_SERVICE_NAME);
                if (null != name && name.equals(DVR_SERVICE_NAME)) {
                    mDvrManager.requestListener(dvrListener, Looper.myLooper());
                    mDvrManager.getRecStatus();
                }
            }
        }
    }

    private class RecommendListener implements WidgetView.CircleViewClickListener {

        @Override
        public void onClick(View view, RecommendInfo recommendInfo) {
            // Matches by recommendation name: only "拍照" triggers takePicture, and every other name
            // leaves the DVR untouched.
            String name = recommendInfo.getName();

            if ("拍照".equals(name)) {
                mDvrManager.takePicture();
            } else if ("小视频".equals(name)) {

            }
        }
    }


    private void log(String content) {
        // Every line uses the "DvrWidgetService" tag with a fixed prefix, so all widget logs can
        // be filtered together.
        Log.i("DvrWidgetService", "stup:::" + content);
    }
}
