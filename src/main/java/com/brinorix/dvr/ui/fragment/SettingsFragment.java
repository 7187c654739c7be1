/*
 * A settings screen for the recorder: it reads the current resolution, clip duration, mic,
 * auto-record and version settings from the recorder manager and changes them from tap menus and
 * switches. Requests go out through DvrApp's manager, and the answers come back as messages on the
 * shared main handler, which dispatchHandleMessage turns into label text, switch states, toasts
 * and dialog changes. initData must run first, because it registers the fragment as a handler part
 * and creates mDialogFactory and mDataContainer, which later calls use. onDestroy unregisters the
 * fragment and clears the handler queue. Each screen and dialog shown or closed is also reported
 * through setTrackDvr.
 */
package com.brinorix.dvr.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.wm.trackservice.EventSource;
import com.wm.trackservice.EventType;
import com.brinorix.dvr.R;
import com.brinorix.dvr.data.DVRDataContainer;
import com.brinorix.dvr.data.GlobalConfig;
import com.brinorix.dvr.data.UdiskSwitchManager;
import com.brinorix.dvr.main.DistributedHandler;
import com.brinorix.dvr.main.DvrApp;
import com.brinorix.dvr.ui.base.FragmentBase;
import com.brinorix.dvr.ui.dialog.ClearDialog;
import com.brinorix.dvr.ui.factory.DialogMenuFactory;
import com.brinorix.dvr.util.BLog;
import com.brinorix.dvrmanager.constant.Constant;

public class SettingsFragment extends FragmentBase implements DistributedHandler.HandlerPart {

    @BindView(R.id.setting_item_quality)
    RelativeLayout mContainerQuality;
    @BindView(R.id.setting_item_mute)
    RelativeLayout mContainerMute;
    @BindView(R.id.setting_item_auto)
    RelativeLayout mContainerAuto;
    @BindView(R.id.setting_item_duration)
    RelativeLayout mContainerDuration;
    @BindView(R.id.setting_item_wheel)
    RelativeLayout mContainerWheel;
    @BindView(R.id.setting_item_clear)
    RelativeLayout mContainerClear;

    @BindView(R.id.setting_item_mute_switch)
    Switch mSwitchMute;
    @BindView(R.id.setting_item_auto_switch)
    Switch mSwitchAuto;

    @BindView(R.id.setting_item_curr_resolution)
    TextView mViewCurrResolution;
    @BindView(R.id.setting_item_curr_duration)
    TextView mViewCurrDuration;
    @BindView(R.id.setting_item_curr_type)
    TextView mViewCurrType;
    @BindView(R.id.setting_item_txt_version)
    TextView mViewVersion;

    /**
     * Progress dialog for clearing the card; it is built lazily and set back to null when
     * dismissed, so the next clear builds a fresh one.
     */
    private Dialog mClearingDialog;

    /**
     * Most recently shown menu dialog; the home-key and dismiss messages (129, 126) close only
     * this one.
     */
    private Dialog mCurrDialog;
    /**
     * Static and public, so every instance shares it; innerHandleResolutionChange sets it from the
     * reply (0 shows 1080P, 1 shows 720P).
     */
    public static int mCurrResolution = 0;
    /**
     * Static and shared; innerHandleRecordTime sets it, where 1, 2, 3 and 4 show the 1, 2, 3 and 5
     * minute labels.
     */
    public static int mCurrRecTime = 1;

    /**
     * Last card status from message 113 (arg2); innerHandleOnFormatCard reports no card when it is
     * 1.
     */
    private int mSdcardStatus;

    private DialogMenuFactory mDialogFactory;

    private DVRDataContainer mDataContainer;

    /**
     * pageName and action are fields, not locals, so the dismiss listener in buildDialogMenu reads
     * them when it runs; it reports whatever the most recently shown dialog set.
     */
    private String pageName;
    private String action;
    private String dialogType;

    private boolean mFirstInit = true;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // TAG is read by log(), so it must be set before any logging.
        TAG = "SettingsFragment";
    }

    @Override
    public int getLayout() {
        return R.layout.setting_fragment_layout;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        log("initData");

        // Registering here is what routes the manager's replies to dispatchHandleMessage;
        // onDestroy undoes it.
        DvrApp.getInstance().getMainHandler().addHandlerPart(this);
        mDialogFactory = new DialogMenuFactory();
        UdiskSwitchManager.instance().exitUdiskMode();
        mDataContainer = new DVRDataContainer();
    }

    /**
     * The return values of these getters are thrown away; the labels and switches are set only
     * when the matching replies reach dispatchHandleMessage. The wheel type is the exception and
     * is set at once.
     */
    private void initParams() {
        DvrApp.getInstance().getDvrManager().getRecResolution();
        DvrApp.getInstance().getDvrManager().getCfgRecordTime();
        DvrApp.getInstance().getDvrManager().getRecVoice();
        DvrApp.getInstance().getDvrManager().getAutoRec();
        DvrApp.getInstance().getDvrManager().getDvrVersion();

        setWheelType();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Relies on initData having created mDataContainer before the first resume.
        savePreviewFrontState(true);
        if (mFirstInit) {
            log("first init , dont register listener twice");
            mFirstInit = false;
        }
        String recordTime = System.currentTimeMillis()+"";
        DvrApp.getInstance().setTrackDvr("Setings", "SetingsForeground", EventType.Start, EventSource.Screen, recordTime, "", "");
    }

    @Override
    public void onStop() {
        super.onStop();
        savePreviewFrontState(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("onDestroy");

        String recordTime = System.currentTimeMillis()+"";
        DvrApp.getInstance().setTrackDvr("Setings", "SetingsForeground", EventType.End, EventSource.Screen, recordTime, "", "");

        // Cancels this fragment's clearing timeout; other parts' pending work on the shared main
        // handler stays.
        DvrApp.getInstance().getMainHandler().removeCallbacks(mDelayRunnable);
        DvrApp.getInstance().getMainHandler().removeHandlerPart(this);
        dismissClearingDialog();

    }
    private void savePreviewFrontState(boolean isFront) {
        mDataContainer.setPreviewState(isFront);
    }

    /**
     * A video value of 1 wins over photo. For example vt=0, pt=1 shows photo. If neither is 1 and
     * they are not both 0 (say vt=2), the label is left unchanged. The isAdded check avoids
     * getString on a detached fragment.
     */
    private void setWheelType() {
        if (!isAdded()) return;
        int vt = DvrApp.getInstance().getDvrManager().getDvrShConfig("boostVideo");
        int pt = DvrApp.getInstance().getDvrManager().getDvrShConfig("boostPic");
        if (vt == 1) {
            mViewCurrType.setText(getString(R.string.setting_record_type_video));
        } else if (pt == 1) {
            mViewCurrType.setText(getString(R.string.setting_record_type_photo));
        } else if (vt == 0 && pt == 0) {
            mViewCurrType.setText(getString(R.string.setting_close));
        }
    }

    @Override
    public void initListener() {
        mContainerQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DvrApp.getInstance().setTrackDvr("Setings", "ClickVideoResolution", EventType.Click, EventSource.Screen, "", "", "");
                showQualityMenu();
            }
        });
        mContainerDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DvrApp.getInstance().setTrackDvr("Setings", "ClickRecordDuration", EventType.Click, EventSource.Screen, "", "", "");
                showDurationMenu();
            }
        });
        mContainerWheel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other menus, this click sends no tracking event.
                showRecordTypeMenu();
            }
        });
        mContainerClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DvrApp.getInstance().setTrackDvr("Setings", "Clear", EventType.Click, EventSource.Screen, "", "", "");
                showClearMenu();
            }
        });

        mSwitchMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a real touch, so setChecked calls from
                // innerHandleRecVoice do not send the value back to the recorder.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        log("set mic unmute");
                        DvrApp.getInstance().getDvrManager().setRecVoice(1);
                        // Reading the value back right after setting it gets a fresh reply through
                        // message 122, which brings the switch in line with the recorder.
                        DvrApp.getInstance().getDvrManager().getRecVoice();
                        DvrApp.getInstance().setTrackDvr("Setings", "SetRecordMute", EventType.Set, EventSource.Screen, "ON", "", "");
                    } else {
                        log("set mic mute");
                        DvrApp.getInstance().getDvrManager().setRecVoice(0);
                        DvrApp.getInstance().getDvrManager().getRecVoice();
                        DvrApp.getInstance().setTrackDvr("Setings", "SetRecordMute", EventType.Set, EventSource.Screen, "OFF", "", "");
                    }
                }
            }
        });
        mSwitchAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The touch check stops innerHandleGetAutoRec's setChecked calls from starting a
                // set.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        log("set auto rec false");
                        // The mapping is checked → 0 and unchecked → 1, the same one
                        // innerHandleGetAutoRec uses to show the switch, so the two stay
                        // consistent.
                        DvrApp.getInstance().getDvrManager().setAutoRec(Constant.AUTO_REC_ON);
                        DvrApp.getInstance().getDvrManager().getAutoRec();
                        DvrApp.getInstance().setTrackDvr("Setings", "SetRecordAuto", EventType.Set, EventSource.Screen, "ON", "", "");
                    } else {
                        log("set auto rec true");
                        DvrApp.getInstance().getDvrManager().setAutoRec(Constant.AUTO_REC_OFF);
                        DvrApp.getInstance().getDvrManager().getAutoRec();
                        DvrApp.getInstance().setTrackDvr("Setings", "SetRecordAuto", EventType.Set, EventSource.Screen, "OFF", "", "");
                    }
                }
            }
        });

        // Runs last, once every listener is attached.
        initParams();
    }

    private void showQualityMenu() {
        dialogType = "Quality";
        View menuView = mDialogFactory.buildQualityView(getContext());
        // The sizes go to Window.setLayout, so they are in pixels.
        buildDialogMenu(menuView, 1080, 812);
    }

    private void showDurationMenu() {
        dialogType = "Duration";
        View menuView = mDialogFactory.buildDurationView(getContext());
        buildDialogMenu(menuView, 1080, 1112);
    }

    /**
     * dialogType is not changed here, so this dialog is tracked under the name of the last menu
     * opened before it, or DPIDialog if none was.
     */
    private void showRecordTypeMenu() {
        View menuView = mDialogFactory.buildWheelMenu(getContext());
        buildDialogMenu(menuView, 1080, 940);
    }

    private void showClearMenu() {
        dialogType = "Clear";
        View menuView = mDialogFactory.buildClearMenu(getContext());
        buildDialogMenu(menuView, 1080, 752);
    }

    /**
     * Creates a new Dialog on every call, anchored to the bottom with no padding or background. If
     * getWindow returns null, nothing is shown and nothing is tracked.
     */
    private void buildDialogMenu(View view, int width, int height) {
        Dialog menuDialog = new Dialog(getContext());
        menuDialog.setContentView(view);
        Window dialogWindow = menuDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setLayout(width, height);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setBackgroundDrawable(null);
            dialogWindow.setWindowAnimations(R.style.AnimBottom);
            menuDialog.show();

            // Defaults to the quality names, so any dialogType other than Duration or Clear is
            // tracked as DPIDialog.
            pageName = "DPIDialog";
            action = "DPIDialogForeground";
            if(TextUtils.equals("Quality", dialogType)){
                pageName = "DPIDialog";
                action = "DPIDialogForeground";
            }else if(TextUtils.equals("Duration", dialogType)){
                pageName = "RecordDurationDialog";
                action = "RecordDurationDialogForeground";
            }else if(TextUtils.equals("Clear", dialogType)){
                pageName = "ClearSDDialog";
                action = "ClearSDDialogForeground";
            }
            String recordTime = System.currentTimeMillis()+"";
            DvrApp.getInstance().setTrackDvr(pageName, action, EventType.Start, EventSource.Screen, recordTime, "", "");
            // Replaces the earlier reference without dismissing that dialog.
            mCurrDialog = menuDialog;

            mCurrDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    String recordTime = System.currentTimeMillis()+"";
                    DvrApp.getInstance().setTrackDvr(pageName, action, EventType.End, EventSource.Screen, recordTime, "", "");
                }
            });
        }
    }

    /**
     * Stores the value even when it is neither 0 nor 1, but then leaves the label unchanged.
     */
    private void innerHandleResolutionChange(int resolution) {
        if (!isAdded()) {
            log("not attached , return");
            return;
        }
        mCurrResolution = resolution;
        if (mCurrResolution == Constant.UVC_XU_RECORDRES_1080P) {
            mViewCurrResolution.setText(R.string.setting_1080P);
        } else if (mCurrResolution == Constant.UVC_XU_RECORDRES_720P) {
            mViewCurrResolution.setText(R.string.setting_720P);
        }
    }

    /**
     * Any value outside 1–4 is stored in mCurrRecTime but leaves the label unchanged.
     */
    private void innerHandleRecordTime(int recordTime) {
        if (!isAdded()) {
            log("not attached , return");
            return;
        }
        mCurrRecTime = recordTime;
        if (mCurrRecTime == Constant.RECORDTIME_1MIN) {
            mViewCurrDuration.setText(getString(R.string.setting_recording_1min));
        } else if (mCurrRecTime == Constant.RECORDTIME_2MIN) {
            mViewCurrDuration.setText(getString(R.string.setting_recording_2min));
        } else if (mCurrRecTime == Constant.RECORDTIME_3MIN) {
            mViewCurrDuration.setText(getString(R.string.setting_recording_3min));
        } else if (mCurrRecTime == Constant.RECORDTIME_5MIN) {
            mViewCurrDuration.setText(getString(R.string.setting_recording_5min));
        }
    }

    private void innerHandleDvrState(int state) {
        // The global status is updated before the isAdded check, so it is kept current even while
        // the fragment is detached.
        GlobalConfig.setDvrStatus(state);
        if (!isAdded()) {
            log("not attached , return");
            return;
        }
        if (state == -1) {
            showLoadingDialog();
        } else if (state == 1) {
            // delayExec with a 0 delay still defers the dismiss to a later run instead of doing it
            // inline.
            delayExec(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            },0);
        } else if (state == 3) {
            dismissClearingDialog();
            dismissLoadingDialog();
        }
    }

    private void innerHandleRecVoice(int voice) {
        if (!isAdded()) {
            log("not attached , return");
            return;
        }
        if (voice == 0) {
            mSwitchMute.setChecked(false);
        } else if (voice == 1) {
            mSwitchMute.setChecked(true);
        }
    }

    /**
     * Both branches close the clearing dialog first, so a result always ends the progress display.
     * The card status from message 113 takes priority over the flag: for example status 1 with
     * flag 16 still reports no card.
     */
    private void innerHandleOnFormatCard(int flag) {
        if (!isAdded()) {
            log("not attached , return");
            return;
        }
        dismissClearingDialog();
        if (mSdcardStatus == Constant.UVC_XU_MMC_ST_NON_SDCARD) {
            toast(getString(R.string.setting_clear_fail_no_sdcard));
        } else {
            if (flag == 16) {
                toast(getString(R.string.setting_clear_succeed));
            } else {
                toast(getString(R.string.setting_clear_fail));
            }
        }
    }

    /**
     * Unlike the other handlers, this one has no isAdded check. Any exception from the switch is
     * logged and ignored.
     */
    private void innerHandleGetAutoRec(int autoRec) {
        try {
            if (autoRec == Constant.AUTO_REC_ON) {
                mSwitchAuto.setChecked(true);
            } else if (autoRec == Constant.AUTO_REC_OFF) {
                mSwitchAuto.setChecked(false);
            }
        } catch (Exception e) {
            BLog.e(e);
        }
    }

    /**
     * Timeout path: it closes the clearing dialog if no format result dismissed it first.
     */
    private Runnable mDelayRunnable = new Runnable() {
        @Override
        public void run() {
            dismissClearingDialog();
            log("切换超时");
        }
    };

    /**
     * When the dialog is already showing, the call returns early, so the timeout is not restarted
     * either.
     */
    private void showClearingDialog() {
        if (mClearingDialog != null && mClearingDialog.isShowing()) {
            return;
        }
        if (mClearingDialog == null) {
            mClearingDialog = new ClearDialog(getActivity());
        }
        mClearingDialog.show();
        mClearingDialog.setOnKeyListener(mClearingDialogKeyListener);

        // close the clearing dialog if no result arrives in time
        if (mDelayRunnable != null) {
            // The old callback is removed before posting, so only one timeout is ever pending and
            // a repeat clear restarts the 10 second count.
            DvrApp.getInstance().getMainHandler().removeCallbacks(mDelayRunnable);
            DvrApp.getInstance().getMainHandler().postDelayed(mDelayRunnable, 10 * 1000);
        }
    }

    private DialogInterface.OnKeyListener mClearingDialogKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            // Returning true for every key while attached swallows them all, so Back cannot close
            // the clearing dialog; it only shows a hint toast.
            if (!isAdded()) {
                return false;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (mClearingDialog != null && mClearingDialog.isShowing()) {
                        toast(getString(R.string.setting_clearing_back_tips));
                        break;
                    }
                    break;
            }
            return true;
        }
    };


    private void dismissClearingDialog() {
        // This also cancels the 10 second timeout.
        DvrApp.getInstance().getMainHandler().removeCallbacks(mDelayRunnable);
        if (mClearingDialog != null && mClearingDialog.isShowing()) {
            mClearingDialog.dismiss();
            mClearingDialog = null;
        }
    }


    @Override
    public void log(String msg) {
        Log.i(TAG, "content:" + msg);
    }

    /**
     * Always returns false, whether or not the message code was handled. Codes that need a
     * successful reply act only when arg1 is 16.
     */
    @Override
    public boolean dispatchHandleMessage(Message msg) {
        switch (msg.what) {
            case GlobalConfig.GET_DVR_VERSION_MSG:
                log("GET_DVR_VERSION_MSG");
                String data = (String) msg.obj;
                // A null or empty version string leaves the current text as it is.
                if (data == null || data.equals("")) {
                    break;
                } else {
                    mViewVersion.setText(data);
                    break;
                }
            case GlobalConfig.FORMAT_CARD_MSG:
                innerHandleOnFormatCard(msg.arg1);
                break;
            case GlobalConfig.GET_REC_RESOLUTION_MSG:
                log("GET_REC_RESOLUTION_MSG");
                if (msg.arg1 == 16) {
                    innerHandleResolutionChange(msg.arg2);
                }
                break;
            case GlobalConfig.GET_CFG_RECORD_TIME_MSG:
                log("GET_CFG_RECORD_TIME_MSG");
                if (msg.arg1 == 16) {
                    innerHandleRecordTime(msg.arg2);
                }
                break;
            case GlobalConfig.GET_REC_VOICE_MSG:
                log("GET_REC_VOICE_MSG");
                // Unlike the neighbouring cases, arg1 is not checked here.
                innerHandleRecVoice(msg.arg2);
                break;
            case GlobalConfig.DVR_STATE_MSG:
                log("DVR_STATE_MSG");
                innerHandleDvrState(msg.arg1);
                break;
            case GlobalConfig.CFG_UPDATE_MSG:
                log("CFG_UPDATE_MSG");
                // A config change re-sends every getter, which brings the whole screen up to date.
                initParams();
                break;
            case GlobalConfig.GET_AUTO_REC:
                log("GET_AUTO_REC");
                if (msg.arg1 == 16) {
                    log("innerHandleGetAutoRec = " + msg.arg2);
                    innerHandleGetAutoRec(msg.arg2);
                }
                break;
            case GlobalConfig.GET_CARD_STATUS_MSG:
                log("GET_CARD_STATUS_MSG , ret = " + msg.arg1 + " , cmd_data = " + msg.arg2);
                // Only recorded here; innerHandleOnFormatCard reads it later.
                mSdcardStatus = msg.arg2;
                break;
            case GlobalConfig.ACTION_REFRESH_TYPE_MSG:
                log("ACTION_REFRESH_TYPE_MSG");
                // Dropping queued copies of the same code means a burst of refresh requests runs
                // once.
                DvrApp.getInstance().getMainHandler().removeMessages(GlobalConfig.ACTION_REFRESH_TYPE_MSG);
                setWheelType();
                break;
            case GlobalConfig.ACTION_HOME_KEY_MSG:
                log("ACTION_HOME_KEY_MSG");
                DvrApp.getInstance().getMainHandler().removeMessages(GlobalConfig.ACTION_HOME_KEY_MSG);
                if (mCurrDialog != null && mCurrDialog.isShowing()) {
                    mCurrDialog.dismiss();
                }
                break;
            case GlobalConfig.ACTION_DISMISS_MSG:
                log("ACTION_DISMISS_MSG");
                DvrApp.getInstance().getMainHandler().removeMessages(GlobalConfig.ACTION_DISMISS_MSG);
                if (mCurrDialog != null && mCurrDialog.isShowing()) {
                    mCurrDialog.dismiss();
                }
                break;
            case GlobalConfig.ACTION_CLEARING_MSG:
                log("ACTION_CLEARING_MSG");
                DvrApp.getInstance().getMainHandler().removeMessages(GlobalConfig.ACTION_CLEARING_MSG);
                showClearingDialog();
                break;
        }
        return false;
    }

}
