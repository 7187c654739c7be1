/*
 * Shows the DVR's photos one per page in a swipeable pager, starting at the photo passed in the
 * launching intent. The user can step between photos, export the current one to a USB disk, or
 * delete it after a confirmation dialog. initData loads the full list from DvrManager and finds
 * the start photo by name, initViews attaches the adapter and jumps to that index, and each page
 * change then keeps mCurPhoto, the title and mCurrPhotoIdx in step. Export and delete only hand a
 * path to the DVR manager; their results come back later as messages through
 * dispatchHandleMessage, which closes the upload dialog, shows toasts or reloads the list. The
 * activity joins the app's main handler in initData, leaves it in onDestroy, and tracks screen and
 * delete-dialog visibility as start/end event pairs.
 */
package com.brinorix.dvr.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.wm.trackservice.EventSource;
import com.wm.trackservice.EventType;
import com.brinorix.dvr.R;
import com.brinorix.dvr.data.GlobalConfig;
import com.brinorix.dvr.main.DistributedHandler;
import com.brinorix.dvr.main.DvrApp;
import com.brinorix.dvr.ui.adapter.PhotoPlayAdapter;
import com.brinorix.dvr.ui.base.ActivityBase;
import com.brinorix.dvr.ui.dialog.UploadingDialog;
import com.brinorix.dvr.ui.factory.DialogMenuFactory;
import com.brinorix.dvr.util.BLog;
import com.brinorix.dvr.util.UiFileNameTransform;
import com.brinorix.dvrmanager.DvrManager;
import com.brinorix.dvrmanager.bean.DVRPhoto;
import com.brinorix.dvrmanager.constant.Constant;

import java.util.ArrayList;
import java.util.List;

public class ImagePlayActivity extends ActivityBase implements DistributedHandler.HandlerPart{

    @BindView(R.id.photo_play_name)
    TextView mViewPhotoName;

    @BindView(R.id.photo_play_pager)
    ViewPager mPagerPhoto;

    @BindView(R.id.photo_play_prev)
    RelativeLayout mContainerPrev;

    @BindView(R.id.photo_play_next)
    RelativeLayout mContainerNext;

    @BindView(R.id.photo_play_usb)
    Button mViewUsb;

    @BindView(R.id.photo_play_delete)
    Button mViewDelete;

    @BindView(R.id.photo_view_hint)
    ImageView mViewHint;

    /**
     * The photo on screen; it starts as the intent's "photo" extra and is replaced on every page
     * change, and export, delete, the title and the lock mark all act on it.
     */
    private DVRPhoto mCurPhoto;
    private List<DVRPhoto> mAllPhoto;
    private PhotoPlayAdapter mPhotoAdapter;
    /**
     * Position of mCurPhoto in mAllPhoto, found by name; it keeps its previous value (0 at first)
     * when no name matches.
     */
    private int mCurrPhotoIdx;

    /**
     * Held so a repeated export does not stack another dialog, and so file-progress and disk
     * messages can close it.
     */
    private UploadingDialog mCurrUploadDialog;
    /**
     * Set once the confirm dialog is shown and cleared only by dismissDeleteDialogMenu.
     */
    private Dialog mCurrDeleteDialog;

    @Override
    public int getLayout() {
        return R.layout.storage_photo_play_activity_layout;
    }

    @Override
    public void initData() {
        // Registers for the main handler's messages; onDestroy removes the registration.
        DvrApp.getInstance().getMainHandler().addHandlerPart(this);
        mCurPhoto = getIntent().getParcelableExtra("photo");
        // The pager shows the manager's whole photo list, not only the launching photo.
        mAllPhoto = DvrManager.getInstance().getPhotos();
        mPhotoAdapter = new PhotoPlayAdapter();
        mPhotoAdapter.setPhotoList(mAllPhoto);
        // Must come after mAllPhoto and mCurPhoto are set, since it matches names between them.
        initCurrIdx();

        // Clears Glide's in-memory image cache before the pager starts loading photos.
        Glide.get(this).clearMemory();

        //用户进入图片播放页面，记录展示开始
        DvrApp.getInstance().setTrackDvr("PhotoPlay", "PhotoPlayForeground",
                EventType.Start, EventSource.Screen, "" + System.currentTimeMillis(),
                "","");
    }

    @Override
    public void initViews() {
        // Relies on mCurPhoto already set by initData.
        initName();
        mPagerPhoto.setAdapter(mPhotoAdapter);
        // Keeps six pages on each side of the current one alive, so nearby photos are not rebuilt
        // when stepping back and forth.
        mPagerPhoto.setOffscreenPageLimit(6);
        setCurrIdxInPager();
    }

    @Override
    public void initListener() {
        mPagerPhoto.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                log("onPageSelected = " + position);
                // Guards the modulo below against a division by zero when the list is empty.
                if(mAllPhoto.size() != 0) {
                    // Pager positions are offset far above the list size (see setCurrIdxInPager),
                    // so the remainder maps a position back to a list index.
                    mCurPhoto = mAllPhoto.get(position % mAllPhoto.size());
                    initName();
                    // Keeps mCurrPhotoIdx current, because refreshPhotoList jumps back to it after
                    // the list changes.
                    initCurrIdx();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mContainerPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves the pager; onPageSelected then updates the photo, title and index.
                mPagerPhoto.setCurrentItem(mPagerPhoto.getCurrentItem() - 1);
                //用户点击前一个按钮，记为1次
                DvrApp.getInstance().setTrackDvr("PhotoPlay", "PhotoPlayPrev",
                        EventType.Click, EventSource.Screen,"","","");
            }
        });
        mContainerNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPagerPhoto.setCurrentItem(mPagerPhoto.getCurrentItem() + 1);
                //用户点击后一个按钮，记为1次
                DvrApp.getInstance().setTrackDvr("PhotoPlay", "PhotoPlayNext",
                        EventType.Click, EventSource.Screen,"","","");
            }
        });
        mViewUsb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadCurrPhoto();
            }
        });
        mViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户点击删除按钮，记为1次，并弹出是否删除的确认弹框
                DvrApp.getInstance().setTrackDvr("PhotoPlay", "PhotoPlayDelete",
                        EventType.Click, EventSource.Screen,"","","");
                showDeletePhotoMenu();
            }
        });
    }

    @Override
    protected void onResume() {
        Log.i("TAG", "-------ImagePlayActivity-onResume----------");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The End event pairs with the Start recorded in initData, and removing the handler part
        // stops messages reaching this activity.
        super.onDestroy();
        //图片播放页面展示结束
        DvrApp.getInstance().setTrackDvr("PhotoPlay", "PhotoPlayForeground",
                EventType.End, EventSource.Screen, "" + System.currentTimeMillis(),
                "","");
        DvrApp.getInstance().getMainHandler().removeHandlerPart(this);
    }

    private void initName(){
        // The title shows a date and time derived from the photo's file name rather than the raw
        // name.
        String name = UiFileNameTransform.getDateAndTime(mCurPhoto.getName());
        mViewPhotoName.setText(name);
        uiCheckIsLocked();
    }

    private void initCurrIdx() {
        // Linear scan by name; the first match wins.
        for(int i=0; i<mAllPhoto.size(); i++){
            DVRPhoto photo = mAllPhoto.get(i);
            if(photo.getName().equals(mCurPhoto.getName())){
                mCurrPhotoIdx = i;
                log("initCurrIdx value = " + mCurrPhotoIdx + " , size = " + mAllPhoto.size());
                break;
            }
        }
    }

    private void uiCheckIsLocked(){
        // A photo counts as marked when a photo with the same name is in the manager's lock list;
        // names are the key here, as in initCurrIdx.
        List<DVRPhoto> lockPhotos = DvrApp.getInstance().getDvrManager().getLockPhotos();
        boolean isLocked = false;
        for(int i=0; i<lockPhotos.size();i++){
            DVRPhoto photo = lockPhotos.get(i);
            if(photo.getName().equals(mCurPhoto.getName())){
                isLocked = true;
                break;
            }
        }
        if(isLocked){
            mViewPhotoName.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.videotape_mark_photo), null, null, null);
        }else {
            // Clears any mark left over from the previously shown photo.
            mViewPhotoName.setCompoundDrawables(null, null, null, null);
        }
    }

    private void setCurrIdxInPager() {
        // Starts the pager at the index plus size × 1000, so there are many pages before it as
        // well as after; with 5 photos and index 2 it opens at item 5002, and 5002 % 5 = 2 in
        // onPageSelected.
        mPagerPhoto.setCurrentItem(mCurrPhotoIdx + mAllPhoto.size() * 1000);
    }

    private void refreshPhotoList(){
        log("refreshPhotoList");
        // Fetched again from the manager because the set of files may have changed since initData.
        mAllPhoto = DvrApp.getInstance().getDvrManager().getPhotos();
        // With no photos left, the page closes instead of showing an empty pager.
        if(mAllPhoto==null || mAllPhoto.size()==0){
            finish();
        }else {
            mPhotoAdapter.setPhotoList(mAllPhoto);
            // Setting the adapter again makes the pager rebuild its pages from the new list. The
            // jump reuses mCurrPhotoIdx from before the reload: deleting index 2 of 5 leaves 4
            // photos and item 4002, which maps to 4002 % 4 = 2, the photo that followed.
            mPagerPhoto.setAdapter(mPhotoAdapter);
            setCurrIdxInPager();
        }
    }

    private void uploadCurrPhoto(){
        String udiskPath = DvrApp.getInstance().getDvrManager().getUdiskPath();
        // A null or empty path means no USB disk, so nothing is exported and the user is told.
        if(udiskPath != null && !udiskPath.equals("")){
            List<String> uploadPhotos = new ArrayList<>();
            uploadPhotos.add(mCurPhoto.getPath());
            // Only starts the copy; success or failure is reported later by a type 6 file-progress
            // message.
            DvrApp.getInstance().getDvrManager().uploadFiles(uploadPhotos);

            // The export event is tracked with Result 1 as soon as the copy is started, before its
            // outcome is known.
            uiShowUploadDialog();
            //用户点击导出按钮，根据点击结果来记录：成功/失败
            DvrApp.getInstance().setTrackDvr("PhotoPlay", "PhotoPlayExport",
                    EventType.Click, EventSource.Screen,"","",
                    "{\"Result\":\"1\"}");
        }else {
            toast(getString(R.string.storage_no_udisk_detected));
            DvrApp.getInstance().setTrackDvr("PhotoPlay", "PhotoPlayExport",
                    EventType.Click, EventSource.Screen,"","",
                    "{\"Result\":\"0\"}");
        }
    }

    private void uiShowUploadDialog(){
        // Builds a new dialog only when none is showing, so repeated taps reuse the visible one.
        if(mCurrUploadDialog==null || !mCurrUploadDialog.isShowing()){
            mCurrUploadDialog = new UploadingDialog(this);
            mCurrUploadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back closes the dialog, and returning false leaves the key unconsumed so
                    // default handling still runs.
                    if(keyCode==KeyEvent.KEYCODE_BACK && mCurrUploadDialog!=null && mCurrUploadDialog.isShowing()){
                        mCurrUploadDialog.dismiss();
                    }
                    return false;
                }
            });
            mCurrUploadDialog.show();
        }
    }

    private void uiDismissUploadDialog(){
        if(mCurrUploadDialog != null){
            mCurrUploadDialog.dismiss();
            // Nulled so the next export creates a fresh dialog.
            mCurrUploadDialog = null;
        }
    }

    private void deletePhoto(){
        log("Delete curr photo : " + mCurPhoto.getName());
        List<String> deletePhotos = new ArrayList<>();
        deletePhotos.add(mCurPhoto.getPath());
        // Only requests deletion; the pager keeps the old list until a file-state message with
        // state 6 triggers refreshPhotoList.
        DvrApp.getInstance().getDvrManager().deleteFoldersFiles(deletePhotos);
    }

    private void showDeletePhotoMenu(){
        DialogMenuFactory.IDeleteVideoCallback callback = new DialogMenuFactory.IDeleteVideoCallback() {
            @Override
            public void onConfirm() {
                // Deletion is requested before the dialog closes; both buttons close it through
                // dismissDeleteDialogMenu, whose dismiss fires the End tracking event.
                deletePhoto();
                dismissDeleteDialogMenu();
                DvrApp.getInstance().setTrackDvr("DeleteRecordDialog",
                        "DeleteRecordDialogConfirm", EventType.Set, EventSource.Screen,
                        "1", "","{\"Result\":\"1\"}");
            }

            @Override
            public void onCancel() {
                dismissDeleteDialogMenu();
                DvrApp.getInstance().setTrackDvr("DeleteRecordDialog",
                        "DeleteRecordDialogCancel", EventType.Set, EventSource.Screen,
                        "1", "","");
            }
        };
        DialogMenuFactory factory = new DialogMenuFactory();
        View view = factory.buildDeleteVideoMenu(this, callback);
        // The confirmation view gets a fixed window of 1080 by 752 pixels.
        buildDialogMenu(view, 1080, 752);
    }

    private void dismissDeleteDialogMenu(){
        if(mCurrDeleteDialog!=null && mCurrDeleteDialog.isShowing()){
            mCurrDeleteDialog.dismiss();
            mCurrDeleteDialog = null;
        }
    }
    private void buildDialogMenu(View view, int width, int height){
        Dialog dialog = new Dialog(this);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Zero decor padding and a null background let the content view fill the window without
        // the default dialog frame.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(width, height);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(null);
        window.setWindowAnimations(R.style.AnimBottom);

        dialog.show();
        //弹出是否删除的确认弹框，记录展示开始
        DvrApp.getInstance().setTrackDvr("DeleteRecordDialog", "DeleteRecordDialogForeground",
                EventType.Start, EventSource.Screen, "" + System.currentTimeMillis(),
                "","");

        // The dismiss listener is attached after show and fires on any dismissal, recording the
        // End event paired with the Start above.
        mCurrDeleteDialog = dialog;
        mCurrDeleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                log("image play Delete dialog dismiss");
                DvrApp.getInstance().setTrackDvr("DeleteRecordDialog", "DeleteRecordDialogForeground",
                        EventType.End, EventSource.Screen, "" + System.currentTimeMillis(),
                        "","");
            }
        });
    }

    ///**************************** DistributedHandler API ****************************///

    private void innerHandleFileStateChange(int state){
        // Only state 6 reloads the list; all other file states are ignored here.
        if(state == Constant.PHOTOS_CHANGE){
            refreshPhotoList();
        }
    }

    private void innerHandleOnFileUtilSt(int type, int index, int total, boolean done){
        // Type 6 is the copy started by uploadCurrPhoto, and once it is done the dialog always
        // closes; success means every file was copied, so index 1 of total 1 gives the done toast
        // and index 0 of 1 gives the failed toast.
        if(type == Constant.DO_UP_LOAD_FILES && (done)){
            uiDismissUploadDialog();
        }
        if(type == Constant.DO_UP_LOAD_FILES && (done) && (index == total)){
            uiDismissUploadDialog();
            toast(getString(R.string.storage_copying_done));
        }else if(type == Constant.DO_UP_LOAD_FILES && (done) && (index != total)){
            uiDismissUploadDialog();
            toast(getString(R.string.storage_copying_failed));
        }
        // Type 5 shows the deletion toast only when it is done and the last item has been reached.
        if(type==Constant.DO_DEL_FILES && (index==total) && done){
            toast(getString(R.string.storage_delete_video_done));
        }
    }

    private void innerHandleNormalDiskSt(int status){
        // Status -1 closes any upload dialog and warns that no USB disk is present; 1 and any
        // other value are only logged.
        if(status == Constant.DEVICE_DISCONNECT){
            log("U Disk is not available");
            uiDismissUploadDialog();
            toast(getString(R.string.storage_no_udisk_detected));
        }else if(status == Constant.DEVICE_CONNECT){
            log("U Disk is available");
        }else {
            log("Unknown disk status:" + status);
        }
    }

    @Override
    public boolean dispatchHandleMessage(Message msg) {
        // Handles three message codes, and any other is ignored.
        switch (msg.what){
            case GlobalConfig.FILE_STATE_CHANGE_MSG:
                log("FILE_STATE_CHANGE_MSG");
                // Exceptions from the reload are logged, so they do not propagate out of the
                // handler call.
                try {
                    innerHandleFileStateChange(msg.arg1);
                }catch (Exception e){
                    BLog.e(e);
                }
                break;

            case GlobalConfig.FILE_UTIL_ST_MSG:
                log("FILE_UTIL_ST_MSG");
                Bundle bundle = msg.getData();
                // Missing keys read as -1; if both "i" and "total" are missing they compare equal,
                // so a done type 6 message counts as a success.
                int type = bundle.getInt("type", -1);
                int index = bundle.getInt("i", -1);
                int total = bundle.getInt("total", -1);
                boolean done = bundle.getBoolean("done");
                try {
                    innerHandleOnFileUtilSt(type, index, total, done);
                }catch (Exception e){
                    BLog.e(e);
                }
                break;

            case GlobalConfig.ON_FORMAT_CARD_MSG:
                log("ON_FORMAT_CARD_MSG");
                innerHandleNormalDiskSt(msg.arg1);
                break;
        }
        // Returns false for every message, handled or not.
        return false;
    }

    @Override
    public void log(String content) {
        // Every log line goes under one tag with a "content:" prefix.
        Log.i("ImagePlayActivity", "content:" + content);
    }
}
