/*
 * Gives fragments a shared setup: the view is inflated from getLayout and bound with ButterKnife,
 * then onViewCreated runs initView, initData and initListener and builds a non-cancelable progress
 * dialog. The loading dialog auto-dismisses after 20 seconds through a lazily created handler that
 * posts message 0. onStop and onDestroy both dismiss it, and onDestroy also cancels the pending
 * timeout.
 */
package com.brinorix.dvr.ui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.brinorix.dvr.R;
import com.brinorix.dvr.main.DvrApp;

public abstract class FragmentBase extends Fragment {
    protected String TAG = "FragmentBase";
    private ProgressDialog mLoadingDialog;
    private Handler mHandler;
    private Toast mSingleToast;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the view is inflated without being attached; the framework attaches
        // the returned root itself.
        View rootView = inflater.inflate(getLayout(), null);
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    public abstract int getLayout();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hooks run after onCreateView has bound the fields, in the order view, data,
        // listener.
        initView();
        initData();
        initListener();
        // The dialog is built after the hooks and only if none exists yet, so a recreated view
        // reuses the same instance.
        initLoadingDialog();
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        dismissLoadingDialog();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removing message 0 cancels any pending auto-dismiss, and dropping the handler makes
            // the next show create a new one.
            mHandler.removeMessages(0);
            mHandler = null;
        }
        dismissLoadingDialog();
    }

    public void toast(String content){
        Toast.makeText(DvrApp.getInstance().getApplicationContext(), content, Toast.LENGTH_SHORT).show();
    }

    private void initLoadingDialog(){
        if(mLoadingDialog==null){
            mLoadingDialog = new ProgressDialog(getActivity());
            mLoadingDialog.setMessage(this.getContext().getResources().getText(R.string.main_loading));
            // Non-cancelable means the back key cannot close it; only dismissLoadingDialog or the
            // timeout does.
            mLoadingDialog.setCancelable(false);
        }
    }

    public void showLoadingDialog(){
        Log.d(TAG, "showLoadingDialog: t111");
        // The handler is created first because both branches below post to it.
        initLoadingHandler();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // When already showing, this only makes sure a timeout is pending and does not restart
            // one; shown at 0 s and called again at 5 s, it still closes at 20 s.
            if (!mHandler.hasMessages(0)) {
                Log.i(TAG, "showLoadingDialog: fault-tolerance processing");
                mHandler.sendEmptyMessageDelayed(0, 20000);
            }
            return;
        }
        // This covers a call made before onViewCreated has created the dialog.
        initLoadingDialog();
        // The activity check keeps the dialog from being shown while the fragment is not attached
        // to an activity (isAdded is still false in onAttach, where StorageFragment calls this).
        if(getActivity()!=null&&!mLoadingDialog.isShowing()) {
            Log.d(TAG, "showLoadingDialog: t222");
            mLoadingDialog.show();
        }
        if (mHandler.hasMessages(0)) {
            // Any pending timeout is replaced, so the 20-second window restarts from this call; it
            // is posted even when the show above was skipped.
            mHandler.removeMessages(0);
        }
        mHandler.sendEmptyMessageDelayed(0, 20000);
    }

    public void dismissLoadingDialog(){
        Log.d(TAG, "dismissLoadingDialog: t333");
        // The dialog is kept rather than nulled, so a later showLoadingDialog reuses it.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            Log.d(TAG, "dismissLoadingDialog: t444");
            mLoadingDialog.dismiss();
        }
    }

    private void initLoadingHandler() {
        if (mHandler == null) {
            // The no-argument Handler uses the looper of the thread that first calls
            // showLoadingDialog, and every message it receives dismisses the dialog, whatever its
            // what value.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Log.i(TAG, "delay dismissLoadingDialog");
                    dismissLoadingDialog();
                }
            };
        }
    }
    public void log(String content){
        Log.i("DVR","content:"+content);
    }

    public void delayExec(Runnable r, int timeMillis){
        // The runnable goes to the application's main handler, so it is not tied to this fragment
        // and is not removed in onDestroy.
        DvrApp.getInstance().getMainHandler().postDelayed(r, timeMillis);
    }
}
