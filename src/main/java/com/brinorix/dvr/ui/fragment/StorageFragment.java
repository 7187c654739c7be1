/*
 * Shows a storage screen with two grids of recorded videos (auto and manual plus locked) and a
 * photo grid, switched by two tab labels, or a privacy notice in place of all of them. onAttach
 * shows a loading dialog. initData registers this fragment with the app's shared main handler,
 * creates the adapters and schedules the data load. Each load runs later through
 * mLoadDataRunnable, which fills the adapters from VideoListHelper and the DVR manager and then
 * shows or hides the empty-state containers for the current tab. Messages from the shared handler
 * reschedule loads, dismiss the dialog or switch to the preview screen. onDestroy cancels pending
 * work, clears the adapters, unregisters and may leave U-disk mode.
 */
package com.brinorix.dvr.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.bezierlayout.BezierLayout;
import com.wm.trackservice.EventSource;
import com.wm.trackservice.EventType;
import com.brinorix.dvr.R;
import com.brinorix.dvr.data.GlobalConfig;
import com.brinorix.dvr.data.UdiskSwitchManager;
import com.brinorix.dvr.logic.VideoListHelper;
import com.brinorix.dvr.main.DistributedHandler;
import com.brinorix.dvr.main.DvrApp;
import com.brinorix.dvr.main.MainActivity;
import com.brinorix.dvr.ui.activity.MoreVideoActivity;
import com.brinorix.dvr.ui.adapter.StoragePhotoAdapter;
import com.brinorix.dvr.ui.adapter.StorageVideoAdapter;
import com.brinorix.dvr.ui.base.FragmentBase;
import com.brinorix.dvr.util.BLog;
import com.brinorix.dvrmanager.bean.DVRVideo;
import com.brinorix.dvrmanager.constant.Constant;

import java.util.List;

/**
 * Registered as a part of the shared main handler, so dispatchHandleMessage receives its messages
 * from initData until onDestroy.
 */
public class StorageFragment extends FragmentBase implements DistributedHandler.HandlerPart {

    private Context context;
    /**
     * The three damp layouts wrap the lists; initView gives each a bezier header and puts it in
     * pure scroll mode.
     */
    @BindView(R.id.auto_damp_layout)
    TwinklingRefreshLayout mAutoDampLayout;
    @BindView(R.id.manual_damp_layout)
    TwinklingRefreshLayout mManualDampLayout;
    @BindView(R.id.photo_damp_layout)
    TwinklingRefreshLayout mPhotoDampLayout;

    @BindView(R.id.storage_bottom_line)
    View mViewBottomLine;
    /**
     * The two tab labels use alpha to mark the selection: 1.0 for the selected tab and 0.3 for the
     * other. The "more" checks read mViewVideoCheck's alpha to tell whether the video tab is
     * active.
     */
    @BindView(R.id.storage_video)
    TextView mViewVideoCheck;
    @BindView(R.id.storage_photo)
    TextView mViewPhotoCheck;
    @BindView(R.id.storage_auto_video_desc)
    TextView mViewAutoVideoDesc;
    @BindView(R.id.storage_auto_video_more)
    TextView mViewAutoVideoMore;
    @BindView(R.id.storage_manual_video_desc)
    TextView mViewManualVideoDesc;
    @BindView(R.id.storage_manual_video_more)
    TextView mViewManualVideoMore;
    @BindView(R.id.storage_auto_video_list)
    RecyclerView mViewAutoVideoList;
    @BindView(R.id.stoarge_auto_video_more_icon)
    ImageView mAutoVideoMoreIcon;
    @BindView(R.id.stoarge_manual_video_more_icon)
    ImageView mManualVideoMoreIcon;
    @BindView(R.id.storage_recording_stop)
    TextView mViewRecordingStop;

    @BindView(R.id.storage_manual_video_list)
    RecyclerView mViewManualVideoList;
    @BindView(R.id.storage_photo_mine)
    TextView mViewPhotoMine;
    @BindView(R.id.storage_photo_mine_list)
    RecyclerView mViewPhotoMineList;

    /**
     * onResume reads this view's visibility to decide whether the user layout has to be restored.
     */
    @BindView(R.id.storage_privacy_mode_tv)
    TextView mPrivacyView;
    @BindView(R.id.storage_no_auto_video_container)
    RelativeLayout mContainerNoAutoVideo;
    @BindView(R.id.storage_no_manual_video_container)
    RelativeLayout mContainerNoManualVideo;
    @BindView(R.id.storage_no_photo_container)
    RelativeLayout mContainerNoPhoto;


    private StoragePhotoAdapter mPhotoAdapter;
    private StorageVideoAdapter mAutoVideoAdapter;
    private StorageVideoAdapter mManualVideoAdapter;

    /**
     * initData already schedules a load, so the first onResume skips reloading and only clears
     * this flag.
     */
    private boolean mIsFirstResume = true;

    /**
     * Set when DVR status 2 arrives. A later status 1 leaves for the preview screen only if this
     * was set earlier in this fragment's life.
     */
    private boolean mIsUseToBeUDiskMode = false;
    private VideoListHelper mListHelper;


    /**
     * Posted with a delay by arrangeLoadRunnable and run on the app's main handler. Any exception
     * from loading is caught and logged so that it does not propagate out of the handler callback.
     */
    private Runnable mLoadDataRunnable = new Runnable() {
        @Override
        public void run() {
            log("mLoadDataRunnable, run");
            try {
                if (!isAdded()) {
                    log("not attached return");
                }

                // Both mode checks return false in this class, so here the load and the
                // empty-state check always run.
                if (!isInGuestMode() && !isInPrivacyMode()) {
                    loadAllData();
                    // Must run after loading because it decides empty states from the same helper
                    // lists and photo source the adapters were just filled from.
                    uiCheckStorageListIsNull();
                }
            } catch (Exception e) {
                BLog.e(e);
            }
        }
    };

    /**
     * Replaced with a new manager each time initPhotoList runs.
     */
    GridLayoutManager gridLayoutManager;
    /**
     * Re-enables clicks on the photo list. The scroll listener posts it 200 ms after scrolling
     * stops and removes it whenever scrolling starts again.
     */
    private Runnable enableClickRunnable = new Runnable() {
        @Override
        public void run() {
            if (mViewPhotoMineList != null) {
                mViewPhotoMineList.setClickable(true);
            }
        }
    };

    public StorageFragment() {
    }


    @Override
    public int getLayout() {
        return R.layout.storage_fragment_layout;
    }

    @Override
    public void initView() {
        log("initView");
        // Nested scrolling lets the grids pass scroll gestures to their enclosing damp layouts.
        mViewAutoVideoList.setNestedScrollingEnabled(true);
        mViewManualVideoList.setNestedScrollingEnabled(true);

        BezierLayout headerView = new BezierLayout(getActivity());
        mAutoDampLayout.setHeaderView(headerView);
        mAutoDampLayout.setPureScrollModeOn();
        BezierLayout manualBezierLayout = new BezierLayout(getActivity());
        mManualDampLayout.setHeaderView(manualBezierLayout);
        mManualDampLayout.setPureScrollModeOn();
        BezierLayout photoBezierLayout = new BezierLayout(getActivity());
        mPhotoDampLayout.setHeaderView(photoBezierLayout);
        mPhotoDampLayout.setPureScrollModeOn();
    }

    @Override
    public void initData() {
        // Registering the handler part first means state messages can reach this fragment while
        // the first load is still pending.
        log("initData");
        DvrApp.getInstance().getMainHandler().addHandlerPart(this);
        // The adapters must exist before arrangeLoadRunnable runs, because the load writes
        // straight into them. The strings "auto" and "manual" match the "type" extras sent to
        // MoreVideoActivity.
        mAutoVideoAdapter = new StorageVideoAdapter("auto");
        mManualVideoAdapter = new StorageVideoAdapter("manual");
        mPhotoAdapter = new StoragePhotoAdapter();
        // With stable ids, the RecyclerView can match photo items across the notifyDataSetChanged
        // calls made after scrolling.
        mPhotoAdapter.setHasStableIds(true);
        mListHelper = VideoListHelper.getInstance();
        if (isInGuestMode() || isInPrivacyMode()) {
            uiWithPrivacy();
        } else {
            uiWithUser();
            // U-disk mode is entered before the delayed load reads any lists.
            UdiskSwitchManager.instance().setUdiskMode();
            arrangeLoadRunnable();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // TAG is set before the first log call because log() prints under it.
        TAG = "StorageFragment";
        log("onAttach");
        this.context = context;
        // Mode 1 is the same value the video tab click writes (the photo tab writes 2), so the
        // screen always starts on video.
        GlobalConfig.setDvrVideoPhotoMode(1);
        // The dialog stays up until a file-state message (117) or DVR status 2, 1 or 3 dismisses
        // it.
        showLoadingDialog();
    }

    @Override
    public void onResume() {
        boolean isBrowseVideoOrPhoto = DvrApp.getInstance().getIsBrowseVideoOrPhoto();
        log("onResume isBrowseVideoOrPhoto = " + isBrowseVideoOrPhoto);
        // Marks the screen as in the foreground; onStop sends the matching End event.
        DvrApp.getInstance().setTrackDvr("Storage", "StorageForeground", EventType.Start,
                EventSource.Screen, System.currentTimeMillis() + "", "", "");
        super.onResume();


        // When the flag is set, the fragment is coming back from browsing a video or photo. The
        // flag is consumed, the enter-details flag is set back and nothing reloads.
        if (isBrowseVideoOrPhoto) {
            DvrApp.getInstance().setIsBrowseVideoOrPhoto(false);
            DvrApp.getInstance().setEnterDetails(true);
        } else {
            // Sets the enter-details flag that onDestroy checks before leaving U-disk mode.
            DvrApp.getInstance().setEnterDetails(true);
            UdiskSwitchManager.instance().setUdiskMode();
            if (!mIsFirstResume) {
                if (isInGuestMode() || isInPrivacyMode()) {
                    uiWithPrivacy();

                } else {
                    // Only restores the user layout when the privacy notice is showing. uiWithUser
                    // hides the photo list, so calling it unconditionally would override whichever
                    // tab the user had selected.
                    if (mPrivacyView.getVisibility() == View.VISIBLE) {
                        uiWithUser();
                    }
                    arrangeLoadRunnable();
                }
            }

            // Cleared only on this branch, so a first resume that returns from browsing leaves the
            // flag set.
            mIsFirstResume = false;

        }


    }

    @Override
    public void onStop() {
        super.onStop();
        log("onStop");
        DvrApp.getInstance().setTrackDvr("Storage", "StorageForeground", EventType.End,
                EventSource.Screen, System.currentTimeMillis() + "", "", "");
    }

    /**
     * Writes mode 1 again so the video/photo mode is left at the video value once this screen is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        log("onDestroy");
        GlobalConfig.setDvrVideoPhotoMode(1);
        // Pending runnables are removed before the adapters are nulled, so a queued load cannot
        // reach a null adapter.
        if (mLoadDataRunnable != null) {
            DvrApp.getInstance().getMainHandler().removeCallbacks(mLoadDataRunnable);
        }
        if (enableClickRunnable != null) {
            DvrApp.getInstance().getMainHandler().removeCallbacks(enableClickRunnable);

        }

        if (mAutoVideoAdapter != null) {
            mAutoVideoAdapter.clearData();
            mAutoVideoAdapter = null;
        }

        if (mManualVideoAdapter != null) {
            mManualVideoAdapter.clearData();
            mManualVideoAdapter = null;
        }

        if (mPhotoAdapter != null) {
            mPhotoAdapter.clearData();
            mPhotoAdapter = null;
        }

        DvrApp.getInstance().getMainHandler().removeHandlerPart(this);
        boolean isBrowseVideoOrPhoto = DvrApp.getInstance().getIsBrowseVideoOrPhoto();
        log("onDestroy isBrowseVideoOrPhoto = " + isBrowseVideoOrPhoto);
        // The "more" clicks set enter-details to false, so destroying this screen while
        // MoreVideoActivity is open keeps U-disk mode. Browsing a video or photo keeps it as well.
        if (DvrApp.getInstance().getIsEnterDetails()) {
            if (!isBrowseVideoOrPhoto) {
                UdiskSwitchManager.instance().exitUdiskMode();
            }
        }


    }

    /**
     * Removing before posting debounces reloads. For example, three file-state messages arriving
     * 100 ms apart produce a single load 400 ms after the last one.
     */
    private void arrangeLoadRunnable() {
        log("arrangeLoadRunnable");
        if (mLoadDataRunnable != null) {
            DvrApp.getInstance().getMainHandler().removeCallbacks(mLoadDataRunnable);
            DvrApp.getInstance().getMainHandler().postDelayed(mLoadDataRunnable, 400);
        }
    }

    /**
     * Hides every tab, list, "more" control and empty-state container, leaving only the privacy
     * notice.
     */
    private void uiWithPrivacy() {
        mPrivacyView.setVisibility(View.VISIBLE);
        mViewVideoCheck.setVisibility(View.GONE);
        mViewPhotoCheck.setVisibility(View.GONE);
        mViewRecordingStop.setVisibility(View.GONE);
        mViewAutoVideoDesc.setVisibility(View.GONE);
        mViewAutoVideoMore.setVisibility(View.GONE);
        mAutoVideoMoreIcon.setVisibility(View.GONE);
        mViewManualVideoDesc.setVisibility(View.GONE);
        mViewManualVideoMore.setVisibility(View.GONE);
        mManualVideoMoreIcon.setVisibility(View.GONE);
        mViewAutoVideoList.setVisibility(View.GONE);
        mViewManualVideoList.setVisibility(View.GONE);
        mViewPhotoMine.setVisibility(View.GONE);
        mPhotoDampLayout.setVisibility(View.GONE);
        mViewPhotoMineList.setVisibility(View.GONE);
        mContainerNoAutoVideo.setVisibility(View.GONE);
        mContainerNoManualVideo.setVisibility(View.GONE);
        mContainerNoPhoto.setVisibility(View.GONE);
    }

    /**
     * Shows the video tab layout with the photo views hidden. The empty-state containers stay
     * hidden until uiCheckStorageListIsNull decides after the next load. mPhotoDampLayout is not
     * changed here.
     */
    private void uiWithUser() {
        mPrivacyView.setVisibility(View.GONE);
        mViewVideoCheck.setVisibility(View.VISIBLE);
        mViewPhotoCheck.setVisibility(View.VISIBLE);
        mViewRecordingStop.setVisibility(View.VISIBLE);
        mViewAutoVideoDesc.setVisibility(View.VISIBLE);
        mViewAutoVideoMore.setVisibility(View.VISIBLE);
        mAutoVideoMoreIcon.setVisibility(View.VISIBLE);
        mViewManualVideoDesc.setVisibility(View.VISIBLE);
        mViewManualVideoMore.setVisibility(View.VISIBLE);
        mManualVideoMoreIcon.setVisibility(View.VISIBLE);
        mViewAutoVideoList.setVisibility(View.VISIBLE);
        mViewManualVideoList.setVisibility(View.VISIBLE);
        mViewPhotoMine.setVisibility(View.GONE);
        mViewPhotoMineList.setVisibility(View.GONE);
        mContainerNoAutoVideo.setVisibility(View.GONE);
        mContainerNoManualVideo.setVisibility(View.GONE);
        mContainerNoPhoto.setVisibility(View.GONE);
    }

    /**
     * Always returns false here. It is protected, so a subclass can override it to enable the
     * privacy layout.
     */
    protected boolean isInGuestMode() {
        return false;
    }

    /**
     * Always returns false, so the privacy branches that depend on it are not taken in this class.
     */
    private boolean isInPrivacyMode() {
        return false;
    }

    private void loadAllData() {
        if (!isInGuestMode() && !isInPrivacyMode()) {
            initAutoVideoList();
            initManualVideoList();
            initPhotoList();
        }
    }

    /**
     * The layout manager and adapter are set again on every load, with three columns per row.
     */
    private void initAutoVideoList() {
        List<DVRVideo> autoVideoList = mListHelper.getAutoVideoList();
        mAutoVideoAdapter.setVideoList(autoVideoList);
        NoScrollGridLayoutManager manager = new NoScrollGridLayoutManager(getContext(), 3);
        mViewAutoVideoList.setHasFixedSize(true);
        mViewAutoVideoList.setLayoutManager(manager);
        mViewAutoVideoList.setAdapter(mAutoVideoAdapter);

        // "More" appears only when there are more than six auto videos and the video tab is
        // selected. For example, seven videos on the video tab (alpha 1.0) show it, but the same
        // seven on the photo tab (alpha 0.3) hide it. Comparing the float 1.0f with 1.0 is exact.
        if (autoVideoList.size() > 6 && mViewVideoCheck.getAlpha() == 1.0) {
            mViewAutoVideoMore.setVisibility(View.VISIBLE);
            mAutoVideoMoreIcon.setVisibility(View.VISIBLE);
        } else {
            mViewAutoVideoMore.setVisibility(View.GONE);
            mAutoVideoMoreIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps in the helper's current list and rebinds every item without rebuilding the layout
     * manager.
     */
    private void refreshAutoVideoList() {
        mAutoVideoAdapter.setVideoList(mListHelper.getAutoVideoList());
        mAutoVideoAdapter.notifyDataSetChanged();
    }

    private void initManualVideoList() {
        log("initManualVideoList");
        List<DVRVideo> manualVideoList = mListHelper.getManualAndLockVideoList();
        mManualVideoAdapter.setVideoList(manualVideoList);
        NoScrollGridLayoutManager gridManager = new NoScrollGridLayoutManager(getContext(), 3);
        mViewManualVideoList.setHasFixedSize(true);
        mViewManualVideoList.setLayoutManager(gridManager);
        mViewManualVideoList.setAdapter(mManualVideoAdapter);
        // More than three manual or locked videos, or a day count of two or more from the helper,
        // makes "more" eligible. For example, two videos with a day count of 2 pass this check,
        // and "more" then shows only if the video tab is active.
        if (manualVideoList.size() > 3 || mListHelper.getManualAndLockVideoDays() >= 2) {
            if (mViewVideoCheck.getAlpha() == 1.0) {
                mViewManualVideoMore.setVisibility(View.VISIBLE);
                mManualVideoMoreIcon.setVisibility(View.VISIBLE);
            } else {
                mViewManualVideoMore.setVisibility(View.GONE);
                mManualVideoMoreIcon.setVisibility(View.GONE);
            }
        } else {
            mViewManualVideoMore.setVisibility(View.GONE);
            mManualVideoMoreIcon.setVisibility(View.GONE);
        }
    }

    private void refreshManualVideoList() {
        mManualVideoAdapter.setVideoList(mListHelper.getManualAndLockVideoList());
        mManualVideoAdapter.notifyDataSetChanged();
    }

    private void initPhotoList() {
        // Photos come straight from the DVR manager rather than from VideoListHelper.
        mPhotoAdapter.setPhotoList(DvrApp.getInstance().getDvrManager().getPhotos());
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        mViewPhotoMineList.setHasFixedSize(true);
        mViewPhotoMineList.setLayoutManager(gridLayoutManager);
        mViewPhotoMineList.setAdapter(mPhotoAdapter);
        // The listener of an earlier load is replaced, not added to.
        mViewPhotoMineList.clearOnScrollListeners();

        // While the list is moving, clicks are disabled and the adapter is marked as scrolling.
        // Once it is idle, clicks return after 200 ms and the adapter is rebound once with the
        // flag cleared.
        mViewPhotoMineList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (DvrApp.getInstance().getMainHandler() != null) {
                        DvrApp.getInstance().getMainHandler().postDelayed(enableClickRunnable, 200);
                    }

                    // The rebind happens only if the flag was set, so an idle event with no prior
                    // scroll does not refresh every item.
                    if (mPhotoAdapter.isScrolling()) {
                        mPhotoAdapter.setScrolling(false);
                        mPhotoAdapter.notifyDataSetChanged();

                    }
                } else {
                    if (DvrApp.getInstance().getMainHandler() != null) {
                        DvrApp.getInstance().getMainHandler().removeCallbacks(enableClickRunnable);
                    }
                    mPhotoAdapter.setScrolling(true);
                    mViewPhotoMineList.setClickable(false);
                }
            }
        });
    }

    private void refreshPhotoList() {
        mPhotoAdapter.setPhotoList(DvrApp.getInstance().getDvrManager().getPhotos());
        mPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * A null or empty list shows that section's empty-state container. Otherwise the container is
     * hidden.
     */
    private void uiCheckIfVideoIsNull() {
        if (mListHelper.getAutoVideoList() == null || mListHelper.getAutoVideoList().size() == 0) {
            uiWithNoAutoVideo();
        } else {
            uiWithAutoVideo();
        }

        if (mListHelper.getManualAndLockVideoList() == null || mListHelper.getManualAndLockVideoList().size() == 0) {
            uiWithNoManualVideo();
        } else {
            uiWithManualVideo();
        }
    }

    private void uiCheckIfPhotoIsNull() {
        // Queries the DVR manager again instead of using the adapter's list, so the check reflects
        // the current photo set.
        if (DvrApp.getInstance().getDvrManager().getPhotos() == null || DvrApp.getInstance().getDvrManager().getPhotos().size() == 0) {
            uiWithNoPhoto();
        } else {
            uiWithManyPhoto();
        }
    }


    private void uiWithNoPhoto() {
        mViewPhotoMineList.setVisibility(View.GONE);
        mPhotoDampLayout.setVisibility(View.GONE);
        mContainerNoPhoto.setVisibility(View.VISIBLE);
    }

    private void uiWithManyPhoto() {
        mPhotoDampLayout.setVisibility(View.VISIBLE);
        mViewPhotoMineList.setVisibility(View.VISIBLE);
        mContainerNoPhoto.setVisibility(View.GONE);
    }

    /**
     * Each tab click switches the visible views first and only then checks empty states, because
     * uiCheckStorageListIsNull picks the tab from the visibility those calls set.
     */
    @Override
    public void initListener() {
        mViewVideoCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalConfig.setDvrVideoPhotoMode(1);
                uiSetVideoVisible();
                uiCheckStorageListIsNull();
                DvrApp.getInstance().setTrackDvr("Storage", "StorageVideo", EventType.Click,
                        EventSource.Screen, "", "", "");

            }
        });
        mViewPhotoCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GlobalConfig.setDvrVideoPhotoMode(2);
                uiSetPhotoVisible();
                uiCheckStorageListIsNull();
                DvrApp.getInstance().setTrackDvr("Storage", "StoragePhoto", EventType.Click,
                        EventSource.Screen, "", "", "");

            }
        });

        mViewAutoVideoMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting enter-details to false keeps onDestroy from leaving U-disk mode while
                // the full list is open.
                DvrApp.getInstance().setEnterDetails(false);
                Intent intent = new Intent(getContext(), MoreVideoActivity.class);
                intent.putExtra("type", "auto");
                startActivity(intent);
                DvrApp.getInstance().setTrackDvr("Storage", "VideoAutoRecordMore", EventType.Click,
                        EventSource.Screen, "", "", "");


            }
        });

        mViewManualVideoMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DvrApp.getInstance().setEnterDetails(false);
                Intent intent = new Intent(getContext(), MoreVideoActivity.class);
                intent.putExtra("type", "manual");
                startActivity(intent);
                DvrApp.getInstance().setTrackDvr("Storage", "VideoMyStorageMore", EventType.Click,
                        EventSource.Screen, "", "", "");


            }
        });



    }


    /**
     * The layout is swapped only when the auto description is hidden, which means the fragment is
     * coming from the photo tab or the privacy layout.
     */
    private void uiSetVideoVisible() {
        if (mViewAutoVideoDesc.getVisibility() == View.GONE) {
            mViewAutoVideoDesc.setVisibility(View.VISIBLE);
            mViewManualVideoDesc.setVisibility(View.VISIBLE);
            mViewAutoVideoList.setVisibility(View.VISIBLE);
            mViewManualVideoList.setVisibility(View.VISIBLE);
            mViewPhotoMine.setVisibility(View.GONE);
            mViewPhotoMineList.setVisibility(View.GONE);
            mPhotoDampLayout.setVisibility(View.GONE);
        }
        // The alpha is set before the "more" checks below, so their alpha condition always holds
        // here.
        mViewVideoCheck.setAlpha(1.0f);
        mViewPhotoCheck.setAlpha(0.3f);
        mContainerNoPhoto.setVisibility(View.GONE);
        List<DVRVideo> manualVideoList = mListHelper.getManualAndLockVideoList();
        // As in initManualVideoList, more than three videos or two days or more show it.
        if ((manualVideoList.size() > 3 || mListHelper.getManualAndLockVideoDays() >= 2)
                && mViewVideoCheck.getAlpha() == 1.0) {
            mViewManualVideoMore.setVisibility(View.VISIBLE);
            mManualVideoMoreIcon.setVisibility(View.VISIBLE);
        } else {
            mViewManualVideoMore.setVisibility(View.GONE);
            mManualVideoMoreIcon.setVisibility(View.GONE);
        }

        List<DVRVideo> autoVideoList = mListHelper.getAutoVideoList();
        if (autoVideoList.size() > 6 && mViewVideoCheck.getAlpha() == 1.0) {
            mViewAutoVideoMore.setVisibility(View.VISIBLE);
            mAutoVideoMoreIcon.setVisibility(View.VISIBLE);
        } else {
            mViewAutoVideoMore.setVisibility(View.GONE);
            mAutoVideoMoreIcon.setVisibility(View.GONE);
        }
        mViewBottomLine.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors uiSetVideoVisible: it swaps in the photo views only when they are hidden, then hides
     * every video-only control, including the empty-state containers and the bottom line.
     */
    private void uiSetPhotoVisible() {
        if (mViewPhotoMine.getVisibility() == View.GONE) {
            mViewAutoVideoDesc.setVisibility(View.GONE);
            mViewManualVideoDesc.setVisibility(View.GONE);
            mViewAutoVideoList.setVisibility(View.GONE);
            mViewManualVideoList.setVisibility(View.GONE);
            mViewPhotoMine.setVisibility(View.VISIBLE);
            mViewPhotoMineList.setVisibility(View.VISIBLE);
            mPhotoDampLayout.setVisibility(View.VISIBLE);
        }
        mViewPhotoCheck.setAlpha(1.0f);
        mViewVideoCheck.setAlpha(0.3f);
        mContainerNoAutoVideo.setVisibility(View.GONE);
        mContainerNoManualVideo.setVisibility(View.GONE);
        mViewAutoVideoMore.setVisibility(View.GONE);
        mViewManualVideoMore.setVisibility(View.GONE);
        mManualVideoMoreIcon.setVisibility(View.GONE);
        mAutoVideoMoreIcon.setVisibility(View.GONE);
        mViewBottomLine.setVisibility(View.GONE);
    }

    private void uiWithNoAutoVideo() {
        mContainerNoAutoVideo.setVisibility(View.VISIBLE);
    }

    private void uiWithAutoVideo() {
        mContainerNoAutoVideo.setVisibility(View.GONE);
    }

    private void uiWithNoManualVideo() {
        mContainerNoManualVideo.setVisibility(View.VISIBLE);
    }

    private void uiWithManualVideo() {
        mContainerNoManualVideo.setVisibility(View.GONE);
    }

    @Override
    public void log(String content) {
        // Every entry carries the "content:" prefix under the TAG set in onAttach.
        Log.i(TAG, "content:" + content);
    }

    /**
     * Always returns false. Only DVR_STATE_MSG and FILE_STATE_CHANGE_MSG are acted on;
     * FILE_UTIL_ST_MSG is only logged, and all others are ignored.
     */
    @Override
    public boolean dispatchHandleMessage(Message msg) {
        switch (msg.what) {

            case GlobalConfig.DVR_STATE_MSG:
                // The DVR status arrives in arg1. Exceptions from handling it are logged rather
                // than rethrown.
                log("DVR_STATE_MSG , state = " + msg.arg1);
                try {
                    innerHandleDvrState(msg.arg1);
                } catch (Exception e) {
                    BLog.e(e);
                }
                break;

            case GlobalConfig.FILE_UTIL_ST_MSG:
                log("FILE_UTIL_ST_MSG");
                // Reads the type, position, total and done values from the message bundle. "done"
                // defaults to false when it is missing.
                Bundle bundle = msg.getData();
                int type = bundle.getInt("type");
                int currPos = bundle.getInt("i");
                int total = bundle.getInt("total");
                boolean done = bundle.getBoolean("done", false);
                innerHandleFileUtilSt(type, currPos, total, done);
                break;
            case GlobalConfig.FILE_STATE_CHANGE_MSG:
                log("FILE_STATE_CHANGE_MSG");
                // Only arg1 values 3, 6 and 9 schedule a reload, and all three do the same thing.
                // Any other value reloads nothing.
                if (!isInGuestMode() && !isInPrivacyMode()) {
                    if (msg.arg1 == Constant.VIDEOS_CHANGE) {
                        arrangeLoadRunnable();
                    } else if (msg.arg1 == Constant.PHOTOS_CHANGE) {
                        arrangeLoadRunnable();
                    } else if (msg.arg1 == Constant.BUTTON_VIDEOS_CHANGE) {
                        arrangeLoadRunnable();
                    }
                }
                // Dismissed for every file-state message, whatever arg1 holds and even when no
                // reload is scheduled.
                dismissLoadingDialog();
                break;
        }

        return false;
    }

    private void innerHandleDvrState(int status) throws Exception {
        // The status is stored globally before the attachment check, so it is recorded even when
        // this fragment is detached.
        GlobalConfig.setDvrStatus(status);
        if (!isAdded()) {
            log("not attached , return");
        } else {
            // -1 shows the loading dialog. 2 records the flag, hides the dialog and reloads. 1
            // leaves for the preview only after a 2. 3 hides the dialog and reloads. Other values
            // only store the status.
            if (status == -1) {
                showLoadingDialog();
            } else if (status == Constant.U_DISK_MODE) {
                mIsUseToBeUDiskMode = true;
                dismissLoadingDialog();
                arrangeLoadRunnable();
            } else if (status == 1) {
                if (mIsUseToBeUDiskMode) {
                    dismissLoadingDialog();
                    exitToPreviewFragment();
                }
            } else if (status == 3) {
                dismissLoadingDialog();
                if (!isInGuestMode() && !isInPrivacyMode()) {
                    arrangeLoadRunnable();
                }
            }
        }

    }

    /**
     * Only logs when the fragment is detached; the progress values are not used.
     */
    private void innerHandleFileUtilSt(int type, int currPos, int total, boolean done) {
        if (!isAdded()) {
            log("not attached , return");
        }

    }

    /**
     * canScrollVertically returns true, so vertical scrolling stays enabled as in a plain
     * GridLayoutManager.
     */
    private static class NoScrollGridLayoutManager extends GridLayoutManager {
        public NoScrollGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean canScrollVertically() {
            return true;
        }
    }

    /**
     * The photo tab counts as active when either the photo list or its empty container is visible.
     * For example, after a photo tab click on an empty photo set, the container is visible, so the
     * next load checks photos again rather than videos.
     */
    private void uiCheckStorageListIsNull() {
        log("uiCheckStorageListIsNull=" + mViewPhotoMineList.getVisibility() + " =" + mContainerNoPhoto.getVisibility());
        if (mViewPhotoMineList.getVisibility() == View.VISIBLE || mContainerNoPhoto.getVisibility() == View.VISIBLE) {
            uiCheckIfPhotoIsNull();
        } else {
            uiCheckIfVideoIsNull();
        }
    }

    /**
     * Requires the hosting activity to be MainActivity; any other host makes the cast throw.
     */
    private void exitToPreviewFragment() {
        ((MainActivity) getActivity()).showPreviewFragment();
    }
}
