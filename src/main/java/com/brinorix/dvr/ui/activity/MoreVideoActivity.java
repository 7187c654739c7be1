/*
 * Lists either automatically saved videos or manual and locked videos in a three-column grid,
 * chosen by the "type" intent extra ("auto" or "manual"). loadVideoData pulls the list from
 * VideoListHelper and rebinds the adapter and title only when the count differs from the last
 * load, so reloads of an unchanged list return early. The list is reloaded on every resume after
 * the first, and when a file-state message with state 3 or 9 arrives through the main handler,
 * which the activity joins in initData and leaves in onDestroy. Foreground tracking starts in
 * onResume and ends in onStop, under names picked by the type.
 */
package com.brinorix.dvr.ui.activity;

import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.bezierlayout.BezierLayout;
import com.wm.trackservice.EventSource;
import com.wm.trackservice.EventType;
import com.brinorix.dvr.R;
import com.brinorix.dvr.data.GlobalConfig;
import com.brinorix.dvr.logic.VideoListHelper;
import com.brinorix.dvr.main.DistributedHandler;
import com.brinorix.dvr.main.DvrApp;
import com.brinorix.dvr.ui.adapter.StorageVideoAdapter;
import com.brinorix.dvr.ui.base.ActivityBase;
import com.brinorix.dvrmanager.bean.DVRVideo;
import com.brinorix.dvrmanager.constant.Constant;

import java.util.List;

public class MoreVideoActivity extends ActivityBase implements DistributedHandler.HandlerPart{
    @BindView(R.id.more_damp_layout)
    TwinklingRefreshLayout mMoreDampLayout;
    @BindView(R.id.storage_more_video_list)
    RecyclerView mViewVideoList;

    @BindView(R.id.storage_more_video_title)
    TextView mViewTitle;

    /**
     * Created once in initData with the intent's type; reloads only replace its list.
     */
    private StorageVideoAdapter mVideoAdapter;
    //避免重复加载
    private int mVideoSize = 0;
    /**
     * Set from the "type" intent extra, and only "auto" and "manual" load a list.
     */
    private String mType = "";
    /**
     * Lets onResume skip its reload the first time and rely on the load made in initData.
     */
    private boolean mIsFirstResume = true;

    @Override
    public int getLayout() {
        return R.layout.storage_more_video_activity;
    }

    @Override
    public void initData() {
        mType = getIntent().getStringExtra("type");
        mVideoAdapter = new StorageVideoAdapter(mType);
        loadVideoData();
        DvrApp.getInstance().getMainHandler().addHandlerPart(this);
    }

    @Override
    public void initViews() {
        BezierLayout bezierLayout = new BezierLayout(this);
        mMoreDampLayout.setHeaderView(bezierLayout);
        // Turns on pure scroll mode after the bezier header is set on the refresh layout.
        mMoreDampLayout.setPureScrollModeOn();
    }

    @Override
    public void initListener() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mIsFirstResume){
            mIsFirstResume = false;
        }else {
            loadVideoData();
        }
        // Any type other than "auto", including null, is tracked as MyStorage.
        boolean isAuto = TextUtils.equals("auto", mType);
        DvrApp.getInstance().setTrackDvr(isAuto ? "AutoRecord" : "MyStorage",
                isAuto ? "AutoRecordForeground" : "MyStorageForeground",
                EventType.Start, EventSource.Screen, "" + System.currentTimeMillis(),
                "","");
    }

    private void loadVideoData(){
        if("auto".equals(mType)){
            List<DVRVideo> dvrVideos = VideoListHelper.getInstance().getAutoVideoList();
                // A reload rebinds only when nothing was loaded yet or the count changed: with 12
                // loaded, a new list of 12 returns early and one of 13 rebinds. An empty list
                // stores 0, so the next load always proceeds. A list with the same count but
                // different videos also returns early.
                if(mVideoSize==0 || dvrVideos==null || (mVideoSize!=0 && mVideoSize!=dvrVideos.size())){
                    mVideoSize = dvrVideos == null ? 0 : dvrVideos.size();
                    mVideoAdapter.setVideoList(dvrVideos);
                    mViewTitle.setText(getResources().getString(R.string.auto_save_video));
                }else {
                    Log.i("MoreVideoActivity", "AutoVideoList: " + dvrVideos.size() + ", " + mVideoSize);
                    // The early return also skips reattaching the grid below.
                    return;
                }
        }else if("manual".equals(mType)){
            // The manual type shows manual and locked videos together.
            List<DVRVideo> dvrVideos = VideoListHelper.getInstance().getManualAndLockVideoList();
                if(mVideoSize==0 || dvrVideos==null || (mVideoSize!=0 && mVideoSize!=dvrVideos.size())){
                    mVideoSize = dvrVideos == null ? 0 : dvrVideos.size();
                    mVideoAdapter.setVideoList(dvrVideos);
                    mViewTitle.setText(getResources().getString(R.string.storage_mine));
                }else {
                    Log.i("MoreVideoActivity", "ManualAndLockVideoList: " + dvrVideos.size() + ", " + mVideoSize);
                    return;
                }
        }
        // Other types skip the list and title but still reach here, so a three-column grid with
        // the adapter is attached on every load that does not return early.
        GridLayoutManager gridManager = new GridLayoutManager(getApplicationContext(), 3);
        mViewVideoList.setHasFixedSize(true);
        mViewVideoList.setLayoutManager(gridManager);
        mViewVideoList.setAdapter(mVideoAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        boolean isAuto = TextUtils.equals("auto", mType);
        // Ends the foreground event started in onResume, under the same names.
        DvrApp.getInstance().setTrackDvr(isAuto ? "AutoRecord" : "MyStorage",
                isAuto ? "AutoRecordForeground" : "MyStorageForeground",
                EventType.End, EventSource.Screen, "" + System.currentTimeMillis(),
                "","");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops file-state messages once the activity is destroyed.
        DvrApp.getInstance().getMainHandler().removeHandlerPart(this);
    }

    ///**************************** DistributedHandler API ****************************///

    @Override
    public boolean dispatchHandleMessage(Message msg) {
        switch (msg.what){
            case GlobalConfig.FILE_STATE_CHANGE_MSG:
                Log.i("MoreVideoActivity", "FILE_STATE_CHANGE_MSG: ");
                // States 3 and 9 reload, and the count check in loadVideoData still decides
                // whether the grid rebinds.
                if(msg.arg1 == Constant.VIDEOS_CHANGE || msg.arg1 == Constant.BUTTON_VIDEOS_CHANGE){
                    loadVideoData();
                }
                break;
        }
        // Always returns false, handled or not.
        return false;
    }
}
