/*
 * Hosts a three-tab screen (preview, storage, settings) and swaps the matching fragment into
 * R.id.main_container when a tab root is tapped or when a launch intent asks for a page. Every tab
 * change goes through onClick, which debounces taps, clears Fresco's caches, replaces the
 * fragment, updates the tab visuals and sends a tracking event. The activity registers itself with
 * the app's main handler to receive home-key, card-status and recording-status messages. It uses
 * those, together with whether the storage indicator is visible, to decide when to show the
 * "recording on background" toast on stop, on destroy and on home key.
 */
package com.brinorix.dvr.main;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.wm.trackservice.EventSource;
import com.wm.trackservice.EventType;
import com.brinorix.dvr.R;
import com.brinorix.dvr.data.GlobalConfig;
import com.brinorix.dvr.data.UdiskSwitchManager;
import com.brinorix.dvr.ui.base.ActivityBase;
import com.brinorix.dvr.ui.fragment.PreviewFragment;
import com.brinorix.dvr.ui.fragment.SettingsFragment;
import com.brinorix.dvr.ui.fragment.StorageFragment;
import com.brinorix.dvrmanager.DvrManager;
import com.brinorix.dvrmanager.constant.Constant;

public class MainActivity extends ActivityBase implements
        View.OnClickListener, DistributedHandler.HandlerPart {

    public static final String TAG = "MainActivityDvrapp";
    public static final String intent_dvr_mode = "dvr_mode";
    public static final String dvr_usb_mode = "usb";
    public static final String dvr_uvc_mode = "uvc";
    @BindView(R.id.main_tab)
    TabLayout mTabView;
    @BindView(R.id.main_pager)
    ViewPager mPager;
    @BindView(R.id.tab_preview_root)
    RelativeLayout mPreviewRoot;
    @BindView(R.id.tab_preview_indicator)
    ImageView mPreviewIndicator;
    @BindView(R.id.tab_storage_root)
    RelativeLayout mStorageRoot;
    @BindView(R.id.tab_storage_indicator)
    ImageView mStorageIndicator;
    @BindView(R.id.tab_settings_root)
    RelativeLayout mSettingRoot;
    @BindView(R.id.tab_settings_indicator)
    ImageView mSettingIndicator;
    private FragmentManager mFragmentManager;
    private PreviewFragment mPreviewFragment;
    private StorageFragment mStorageFragment;
    private SettingsFragment mSettingsFragment;
    /**
     * Id of the last accepted tab root view; -1 matches no view id, so the first onClick is never
     * dropped as a repeat.
     */
    private int mCurTabId = -1;
    /**
     * Time of the last accepted tab switch, used for the one-second debounce; starting at 0 lets
     * the very first switch through.
     */
    private long mLastTabSwitchTime = 0;
    /**
     * True only while the storage fragment is the one placed in the container; it is read by the
     * background-recording checks.
     */
    private boolean mIsStoragePage;
    /**
     * Last card status from a GET_CARD_STATUS_MSG message's arg2; showRecordingOnBackground
     * treats 1 as no card and shows no toast.
     */
    private int mSdcardStatus;
    /**
     * Updated from GET_REC_STATUS_MSG messages whose arg1 is 16; true when arg2 is 1.
     */
    public boolean isOpenRec = false;
    /**
     * True from onCreate until the first accepted tab switch, so that switch sends no click
     * tracking event.
     */
    private boolean mIsFirstStart = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already true when the first tab switch runs.
        mIsFirstStart = true;
        super.onCreate(savedInstanceState);

        DvrApp.getInstance().setTrackDvr("", "Open_App",
                EventType.Click, EventSource.UnKnown, "", "", "");

        DvrApp.getInstance().setTrackDvr("", "Foreground",
                EventType.Start, EventSource.Screen,
                System.currentTimeMillis() + "", "", "");
    }


    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {
        // Lets dispatchHandleMessage receive the shared handler's messages; onDestroy removes this
        // part again.
        DvrApp.getInstance().getMainHandler().addHandlerPart(this);
        mFragmentManager = null;
        mFragmentManager = getSupportFragmentManager();
        // If initData runs again, the old fragment instances are stopped and destroyed before new
        // ones replace them.
        if(mPreviewFragment != null){
            Log.i(TAG, "initData: mPreviewFragment != null");
            mPreviewFragment.onStop();
            mPreviewFragment.onDestroy();
        }
        mPreviewFragment = new PreviewFragment();

        if(mStorageFragment != null){
            mStorageFragment.onStop();
            mStorageFragment.onDestroy();
        }
        mStorageFragment = new StorageFragment();

        if(mSettingsFragment != null){
            mSettingsFragment.onStop();
            mSettingsFragment.onDestroy();
        }
        mSettingsFragment = new SettingsFragment();
        Intent intent = getIntent();
        mIsStoragePage = false;
        // Opens the first tab through onClick, which reads view ids, so the bound views must
        // already be set at this point.
        initFragmentWithIntent(intent);

        DvrManager.getInstance().setRecStatus(Constant.UVC_XU_REC_START);

        // Restarts the debounce window after the initial switch. For example, a user tap 400 ms
        // later gives 400 < 1000, so the tap is ignored.
        mLastTabSwitchTime = System.currentTimeMillis();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reuses the same path. With the preview tab showing and "usb" in the extra,
        // storage opens, but only if at least 1000 ms have passed since the last switch.
        initFragmentWithIntent(intent);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onClick(View v) {
        // A switch is accepted only when the id differs from mCurTabId and at least 1000 ms have
        // passed. For example, tapping storage 1500 ms after switching to preview is accepted,
        // while tapping preview again is always ignored.
        long time = System.currentTimeMillis();
        // 忽略重复点击同一tab以及1秒内的连续点击
        if (mCurTabId != v.getId() && time - mLastTabSwitchTime >= 1000) {
            mLastTabSwitchTime = System.currentTimeMillis();
            mCurTabId = v.getId();
            // Every accepted switch drops Fresco's memory caches and clears its main buffered disk
            // cache before the new fragment loads.
            Fresco.getImagePipeline().clearCaches();
            Fresco.getImagePipeline().clearMemoryCaches();
            Fresco.getImagePipelineFactory().getMainBufferedDiskCache().clearAll();
            switch (mCurTabId) {
                case R.id.tab_preview_root:

                    mIsStoragePage = false;
                    mFragmentManager.beginTransaction().replace(R.id.main_container,
                            mPreviewFragment).commitAllowingStateLoss();

                    tabOneSelected();

                    // The first accepted switch comes from startup rather than a user tap, so it
                    // is not tracked.
                    if(mIsFirstStart == false)
                    DvrApp.getInstance().setTrackDvr("DvrApp", "ClickTabPreview",
                            EventType.Click, EventSource.Screen, "", "", "");
                    break;
                case R.id.tab_storage_root:
                    // The fragment is replaced only when storage is not already in the container.
                    if (!mIsStoragePage) {

                        mIsStoragePage = true;

                        mFragmentManager.beginTransaction().replace(R.id.main_container,
                                mStorageFragment).commitAllowingStateLoss();
                        tabTwoSelected();
                    }

                    if(mIsFirstStart == false)
                    DvrApp.getInstance().setTrackDvr("DvrApp", "ClickTabStorage",
                            EventType.Click, EventSource.Screen, "", "", "");
                    break;
                case R.id.tab_settings_root:

                    mIsStoragePage = false;
                    mFragmentManager.beginTransaction().replace(R.id.main_container,
                            mSettingsFragment).commitAllowingStateLoss();

                    tabThreeSelected();

                    if(mIsFirstStart == false)
                    DvrApp.getInstance().setTrackDvr("DvrApp", "ClickTabSetings",
                            EventType.Click, EventSource.Screen, "", "", "");
                    break;
                default:
                    break;
            }

            // Cleared after any accepted switch, whichever tab it was, so later taps are tracked.
            mIsFirstStart = false;

        }
    }

    @Override
    public void initListener() {
        mPreviewRoot.setOnClickListener(this);
        mStorageRoot.setOnClickListener(this);
        mSettingRoot.setOnClickListener(this);
    }

    /**
     * 根据intent进入相应的fragment
     *
     * @param intent :携带intent_dvr_mode为usb时进入storage，否则进入preview
     */
    private void initFragmentWithIntent(Intent intent) {
        // A null intent, or an intent without the dvr_mode extra, opens preview. Only the exact
        // value "usb" opens storage, so "uvc" or any other value also falls back to preview.
        if (null == intent || null == intent.getStringExtra(intent_dvr_mode)) {
            onClick(mPreviewRoot);
        } else {
            String dvr_mode = intent.getStringExtra(intent_dvr_mode);
            if (dvr_usb_mode.equals(dvr_mode)) {
                onClick(mStorageRoot);

            } else {
                onClick(mPreviewRoot);
            }
        }
    }

    /**
     * 外部显示Preview Fragment接口
     */
    public void showPreviewFragment() {
        onClick(mPreviewRoot);
    }

    /**
     * 外部显示Storage Fragment接口
     */
    public void showStorageFragment() {
        // Selects index 1 of mTabView directly; unlike showPreviewFragment, this does not call
        // onClick.
        mTabView.getTabAt(1).select();
    }

    /**
     * 外部显示Setting Fragment接口
     */
    public void showSettingFragment() {
        mTabView.getTabAt(2).select();
    }

    /**
     * The selected tab gets alpha 1 with its indicator visible, and the others get alpha 0.5 with
     * their indicators gone. The storage indicator's visibility is later used as the test for
     * whether the storage tab is showing.
     */
    private void tabOneSelected() {
        mPreviewRoot.setAlpha(1f);
        mPreviewIndicator.setVisibility(View.VISIBLE);
        mStorageRoot.setAlpha(0.5f);
        mStorageIndicator.setVisibility(View.GONE);
        mSettingRoot.setAlpha(0.5f);
        mSettingIndicator.setVisibility(View.GONE);
    }

    private void tabTwoSelected() {
        mPreviewRoot.setAlpha(0.5f);
        mPreviewIndicator.setVisibility(View.GONE);
        mStorageRoot.setAlpha(1f);
        mStorageIndicator.setVisibility(View.VISIBLE);
        mSettingRoot.setAlpha(0.5f);
        mSettingIndicator.setVisibility(View.GONE);
    }

    private void tabThreeSelected() {
        mPreviewRoot.setAlpha(0.5f);
        mPreviewIndicator.setVisibility(View.GONE);
        mStorageRoot.setAlpha(0.5f);
        mStorageIndicator.setVisibility(View.GONE);
        mSettingRoot.setAlpha(1f);
        mSettingIndicator.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onResume() {

        super.onResume();
        log("onResume");
    }

    @RequiresApi(api = 8)
    @Override
    protected void onPause() {
        super.onPause();
        //monkey测试时，不在storage界面则直接退出界面
        if (ActivityManager.isUserAMonkey() && View.VISIBLE != mStorageIndicator.getVisibility()) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        log("onStop mIsStoragePage = " + mIsStoragePage + " , isOpenRec = " + isOpenRec);
        // The toast is shown only when storage is marked or recording is on, and the storage
        // indicator is not visible.
        if ((mIsStoragePage || isOpenRec) && View.VISIBLE != mStorageIndicator.getVisibility()) {
            showRecordingOnBackground();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DvrApp.getInstance().setTrackDvr("", "Foreground",
                EventType.End, EventSource.Screen,
                System.currentTimeMillis() + "", "", "");

        mPreviewFragment = null;
        mStorageFragment = null;
        mSettingsFragment = null;

        log(" onDestroy mIsStoragePage = " + mIsStoragePage + " , isOpenRec = " + isOpenRec);
        // Unregisters this part; what other parts have pending on the shared main handler stays.
        DvrApp.getInstance().getMainHandler().removeHandlerPart(this);
        //如果正在录像，显示退出提示信息
        if ((mIsStoragePage || isOpenRec)
                && View.VISIBLE == mStorageIndicator.getVisibility()) {
            showRecordingOnBackground();
        } else {
            // Takes this branch when the storage tab is not the visible one, or when neither
            // storage nor recording is flagged.
            DvrManager.getInstance().getRecStatus();
        }
    }

    @Override
    public void log(String content) {
        Log.d(TAG, "content:" + content);
    }

    @Override
    public boolean dispatchHandleMessage(Message msg) {
        // ShootReceiver posts ACTION_HOME_KEY_MSG when system dialogs close for the home key.
        switch (msg.what) {
            case GlobalConfig.ACTION_HOME_KEY_MSG:
                log(" ACTION_HOME_KEY_MSG mIsStoragePage = " + mIsStoragePage + " , isOpenRec = " + isOpenRec);
                if ((mIsStoragePage || isOpenRec) && View.VISIBLE == mStorageIndicator
                        .getVisibility()) {
                    // Leaves U-disk mode before the toast, and only when the storage tab is
                    // showing while storage or recording is flagged.
                    UdiskSwitchManager.instance().exitUdiskMode();
                    showRecordingOnBackground();
                }
                break;
            case GlobalConfig.GET_CARD_STATUS_MSG:
                log("GET_CARD_STATUS_MSG arg2 = " + msg.arg2);
                mSdcardStatus = msg.arg2;
                break;
            case GlobalConfig.GET_REC_STATUS_MSG:
                log("GET_REC_STATUS_MSG");
                // Other arg1 values leave isOpenRec unchanged.
                if(msg.arg1==16)
                    isOpenRec = (msg.arg2 == Constant.UVC_XU_REC_START);
                break;
        }
        // Returns false for every message, handled or not.
        return false;
    }

    private void showRecordingOnBackground() {
        // With the default status of 0, or any value other than 1, the toast is shown.
        if (mSdcardStatus == Constant.UVC_XU_MMC_ST_NON_SDCARD) {
            log("No Sdcard");
        } else {
            Toast.makeText(getApplicationContext(),
                    R.string.main_recording_on_background, Toast.LENGTH_SHORT).show();
        }
    }
}
