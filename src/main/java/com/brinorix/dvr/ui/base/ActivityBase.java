/*
 * Gives every activity a shared setup order: onCreate locks the screen to portrait, sets the
 * subclass's layout from getLayout, binds views with ButterKnife, then calls the subclass hooks
 * initData, initViews and initListener in that order. It also offers a loading dialog held in one
 * field, which showLoadingDialog creates and dismissLoadingDialog clears, plus logging and toast
 * helpers.
 */
package com.brinorix.dvr.ui.base;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.brinorix.dvr.R;
import com.brinorix.dvr.main.DvrApp;

public abstract class ActivityBase extends AppCompatActivity {

    private  Dialog mLoadingDialog;

    private long mTempTime= 0 ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        log("savedInstanceState==null?"+(savedInstanceState == null));
        // Portrait is requested before setContentView, so the first layout is built in portrait.
        forcePortrait();

        setContentView(getLayout());
        // Binding must come after setContentView so the bound views exist, and before the hooks so
        // subclasses can use the bound fields.
        ButterKnife.bind(this);//butterknife初始化
        initData();
        initViews();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A loading dialog still showing goes with the activity rather than leaking its window.
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void fullScreen() { // 全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 无title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏
    }

    /***
     * 强制竖屏，关闭重力感应
     */
    private void forcePortrait() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 屏幕竖放
    }

    public void log(String content){
        Log.d("TAG","content:"+content);
    }
    public abstract int getLayout();

    public abstract void initListener();

    public abstract void initViews();

    public abstract void initData();

    public void showLoadingDialog(){
        try{
            // A new dialog is built only when none is held or the held one is no longer showing,
            // so repeated calls while it shows do nothing.
            if(mLoadingDialog==null||(!mLoadingDialog.isShowing())){
                Dialog dialog = new Dialog(this, 0);
                dialog.setContentView(R.layout.loading_layout);
                // 设置不可取消
                dialog.setCanceledOnTouchOutside(false);
                // With a null background only the loading layout's own content is drawn.
                dialog.getWindow().setBackgroundDrawable(null);

                dialog.show();
                // The field is set only after show returns; if creating or showing throws, the
                // catch leaves the previous reference in place.
                mLoadingDialog = dialog;
            }

        }catch (Exception e){
        }
    }


    public void dismissLoadingDialog(){
     if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
         mLoadingDialog.dismiss();
         // Clearing the reference makes the next showLoadingDialog build a fresh dialog.
         mLoadingDialog = null;
        }
    }


    public void toast(String content){
        // The application context is used, so the toast does not depend on this activity still
        // being alive.
        Toast.makeText(DvrApp.getInstance().getApplicationContext(), content, Toast.LENGTH_SHORT).show();
    }
}
