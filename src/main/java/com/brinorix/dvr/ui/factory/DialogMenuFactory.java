/*
 * Builds the inflated content views for the DVR settings dialogs: recording resolution, clip
 * duration, a three-way boost mode, clearing the storage card and deleting a video. Each build
 * method inflates a layout, wires click listeners and then highlights the row that matches the
 * stored setting. The option listeners write the choice to the DVR manager from DvrApp, and most
 * of them log a tracking event. Close and cancel buttons post message 126 to the app's main
 * handler. All option listeners share one per-factory click timestamp, so rapid taps across every
 * menu built by the same instance are filtered together.
 */
package com.brinorix.dvr.ui.factory;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wm.trackservice.EventSource;
import com.wm.trackservice.EventType;
import com.brinorix.dvr.R;
import com.brinorix.dvr.data.GlobalConfig;
import com.brinorix.dvr.main.DvrApp;
import com.brinorix.dvr.ui.fragment.SettingsFragment;
import com.brinorix.dvrmanager.constant.Constant;

/**
 * Each build call returns a new view inflated with no parent, so the caller must attach it to a
 * dialog or container. The factory holds only the debounce timestamp, so menus built by different
 * instances do not block each other's taps.
 */
public class DialogMenuFactory {

    // Time of the last accepted click, shared by all menus to debounce repeated taps
    private long mLastClickTime;

    /**
     * Builds the two-row resolution picker, 720p and 1080p. A tap styles the chosen row: selected
     * radio drawable plus the quality text colour. It also styles the other row as unselected with
     * the main text colour, then stores the resolution and logs the change.
     */
    public View buildQualityView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.quality_dialog_layout, null);

        RelativeLayout container720 = (RelativeLayout) view.findViewById(R.id.quality_720_container);
        RelativeLayout container1080 = (RelativeLayout) view.findViewById(R.id.quality_1080_container);
        final ImageView img720 = (ImageView) view.findViewById(R.id.quality_720_img);
        final ImageView img1080 = (ImageView) view.findViewById(R.id.quality_1080_img);
        final TextView text720p = (TextView) view.findViewById(R.id.text_setting_720p);
        final TextView text1080p = (TextView) view.findViewById(R.id.text_setting_1080p);

        TextView close = (TextView) view.findViewById(R.id.quality_close);

        container720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is dropped if it comes within 200 ms of the last accepted tap. For
                // example, with a last accepted tap at 5000 ms, a tap at 5150 ms gives 150 < 200
                // and is ignored. A tap at 5250 ms gives 250 and is accepted. Ignored taps return
                // before the timestamp update, so the window is always measured from the last
                // accepted tap.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 200) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // The two rows are styled in pairs on every tap, so exactly one row looks selected
                // afterwards, whatever the previous state was.
                img720.setBackgroundResource(R.drawable.radiobutton_selected_disable);
                img1080.setBackgroundResource(R.drawable.radiobutton_unselected_normal);

                ColorStateList csl720p = ContextCompat.getColorStateList(context, R.color.setting_quality_text_color);
                text720p.setTextColor(csl720p);

                ColorStateList csl1080p = ContextCompat.getColorStateList(context, R.color.setting_main_text_color);
                text1080p.setTextColor(csl1080p);
                // The value passed is the line count, 720, while the initial-state check below
                // reads SettingsFragment.mCurrResolution as an index (0 or 1), not as 720 or 1080.
                DvrApp.getInstance().getDvrManager().setRecResolution(720);
                DvrApp.getInstance().getDvrManager().getRecResolution();

		    // Tracking arguments are dialog name, event name, event type, source, and the chosen
		    // value as a label string. The two trailing strings are left empty here.
		    DvrApp.getInstance().setTrackDvr("DPIDialog", "SetVideoResolution", EventType.Set, EventSource.Screen, "720P", "", "");
            }
        });

        container1080.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 200) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                img1080.setBackgroundResource(R.drawable.radiobutton_selected_disable);
                img720.setBackgroundResource(R.drawable.radiobutton_unselected_normal);

                ColorStateList csl720p = ContextCompat.getColorStateList(context, R.color.setting_main_text_color);
                text720p.setTextColor(csl720p);

                ColorStateList csl1080p = ContextCompat.getColorStateList(context, R.color.setting_quality_text_color);
                text1080p.setTextColor(csl1080p);

                // Same store-then-track sequence as the 720 row, passing 1080 and the label
                // "1080P".
                DvrApp.getInstance().getDvrManager().setRecResolution(1080);
                DvrApp.getInstance().getDvrManager().getRecResolution();

                DvrApp.getInstance().setTrackDvr("DPIDialog", "SetVideoResolution", EventType.Set, EventSource.Screen, "1080P", "", "");
            }
        });

        // Restores the highlight from the stored index: 0 selects the 1080p row and 1 selects the
        // 720p row. Any other value leaves both rows as the layout defines them. Setting drawables
        // here does not fire the listeners registered above, so nothing is written back to the DVR
        // manager.
        if (SettingsFragment.mCurrResolution == Constant.UVC_XU_RECORDRES_1080P) {
            img1080.setBackgroundResource(R.drawable.radiobutton_selected_disable);
            img720.setBackgroundResource(R.drawable.radiobutton_unselected_normal);

            ColorStateList csl720p = ContextCompat.getColorStateList(context, R.color.setting_main_text_color);
            text720p.setTextColor(csl720p);

            ColorStateList csl1080p = ContextCompat.getColorStateList(context, R.color.setting_quality_text_color);
            text1080p.setTextColor(csl1080p);

        } else if (SettingsFragment.mCurrResolution == Constant.UVC_XU_RECORDRES_720P) {
            img720.setBackgroundResource(R.drawable.radiobutton_selected_disable);
            img1080.setBackgroundResource(R.drawable.radiobutton_unselected_normal);

            ColorStateList csl720p = ContextCompat.getColorStateList(context, R.color.setting_quality_text_color);
            text720p.setTextColor(csl720p);

            ColorStateList csl1080p = ContextCompat.getColorStateList(context, R.color.setting_main_text_color);
            text1080p.setTextColor(csl1080p);
        }

        // The close button is not debounced and changes no setting; it only posts message 126 and
        // logs a close click.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DvrApp.getInstance().getMainHandler().sendEmptyMessage(GlobalConfig.ACTION_DISMISS_MSG);

		    DvrApp.getInstance().setTrackDvr("DPIDialog", "DPIDialogClose", EventType.Click, EventSource.Screen, "", "", "");
            }
        });
        return view;
    }

    /**
     * Builds the clip-duration picker with four rows, for 1, 2, 3 and 5 minutes, using the same
     * single-selection styling as the resolution picker. Every row listener restyles all four rows
     * so that only the tapped one appears selected.
     */
    public View buildDurationView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.record_duration_dialog_layout, null);

        RelativeLayout container1min = (RelativeLayout) view.findViewById(R.id.duration_item_1min);
        RelativeLayout container2min = (RelativeLayout) view.findViewById(R.id.duration_item_2min);
        RelativeLayout container3min = (RelativeLayout) view.findViewById(R.id.duration_item_3min);
        RelativeLayout container5min = (RelativeLayout) view.findViewById(R.id.duration_item_5min);

        TextView close = (TextView) view.findViewById(R.id.duration_close);

        final ImageView img1min = (ImageView) view.findViewById(R.id.duration_item_1min_img);
        final ImageView img2min = (ImageView) view.findViewById(R.id.duration_item_2min_img);
        final ImageView img3min = (ImageView) view.findViewById(R.id.duration_item_3min_img);
        final ImageView img5min = (ImageView) view.findViewById(R.id.duration_item_5min_img);

        final TextView text1min = (TextView) view.findViewById(R.id.text_item_1min);
        final TextView text2min = (TextView) view.findViewById(R.id.text_item_2min);
        final TextView text3min = (TextView) view.findViewById(R.id.text_item_3min);
        final TextView text5min = (TextView) view.findViewById(R.id.text_item_5min);

        // Both colour lists are resolved once and shared by all four listeners and by the
        // initial-state block. A colour resource change therefore needs no edit inside the
        // listeners.
        final ColorStateList cslPress = ContextCompat.getColorStateList(context, R.color.setting_quality_text_color);
        final ColorStateList cslNormal = ContextCompat.getColorStateList(context, R.color.setting_main_text_color);

        container1min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 200 ms shared debounce as the resolution rows. A tap here within 200 ms of
                // a tap accepted in any other menu from this factory is also ignored.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 200) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                img1min.setBackgroundResource(R.drawable.radiobutton_selected_disable);
                img2min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
                img3min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
                img5min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
                text1min.setTextColor(cslPress);
                text2min.setTextColor(cslNormal);
                text3min.setTextColor(cslNormal);
                text5min.setTextColor(cslNormal);
                // The value written is the minute count shown on the row: 1 here, and 2, 3 and 5
                // in the listeners below.
                DvrApp.getInstance().getDvrManager().setCfgRecordTime(1);
                DvrApp.getInstance().getDvrManager().getCfgRecordTime();

		    DvrApp.getInstance().setTrackDvr("RecordDurationDialog", "SetRecordDuration", EventType.Set, EventSource.Screen, "1min", "", "");
            }
        });
        container2min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 200) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                img2min.setBackgroundResource(R.drawable.radiobutton_selected_disable);
                img1min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
                img3min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
                img5min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
                text1min.setTextColor(cslNormal);
                text2min.setTextColor(cslPress);
                text3min.setTextColor(cslNormal);
                text5min.setTextColor(cslNormal);
                // Writes 2 minutes, then logs "2min" under the same event name used by every
                // duration row.
                DvrApp.getInstance().getDvrManager().setCfgRecordTime(2);
                DvrApp.getInstance().getDvrManager().getCfgRecordTime();

		    DvrApp.getInstance().setTrackDvr("RecordDurationDialog", "SetRecordDuration", EventType.Set, EventSource.Screen, "2min", "", "");
            }
        });
        container3min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 200) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                img3min.setBackgroundResource(R.drawable.radiobutton_selected_disable);
                img2min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
                img1min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
                img5min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
                text1min.setTextColor(cslNormal);
                text2min.setTextColor(cslNormal);
                text3min.setTextColor(cslPress);
                text5min.setTextColor(cslNormal);
                // Writes 3 minutes and logs "3min".
                DvrApp.getInstance().getDvrManager().setCfgRecordTime(3);
                DvrApp.getInstance().getDvrManager().getCfgRecordTime();

		    DvrApp.getInstance().setTrackDvr("RecordDurationDialog", "SetRecordDuration", EventType.Set, EventSource.Screen, "3min", "", "");
            }
        });
        container5min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 200) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                img5min.setBackgroundResource(R.drawable.radiobutton_selected_disable);
                img2min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
                img3min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
                img1min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
                text1min.setTextColor(cslNormal);
                text2min.setTextColor(cslNormal);
                text3min.setTextColor(cslNormal);
                text5min.setTextColor(cslPress);
                // The 5-minute row writes 5, the minute count, not the row position 4.
                DvrApp.getInstance().getDvrManager().setCfgRecordTime(5);
                DvrApp.getInstance().getDvrManager().getCfgRecordTime();

		    DvrApp.getInstance().setTrackDvr("RecordDurationDialog", "SetRecordDuration", EventType.Set, EventSource.Screen, "5min", "", "");
            }
        });
        // Like the resolution close button, this is not debounced: it posts 126 and logs a close
        // click for this dialog.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DvrApp.getInstance().getMainHandler().sendEmptyMessage(GlobalConfig.ACTION_DISMISS_MSG);
		    DvrApp.getInstance().setTrackDvr("RecordDurationDialog", "RecordDurationDialogClose", EventType.Click, EventSource.Screen, "", "", "");
            }
        });

        // Highlight mapping from SettingsFragment.mCurrRecTime: 1, 2 and 3 select the rows with
        // those minute labels, and 4 selects the 5-minute row. Any other value, including 0 or 5,
        // leaves all rows in the layout's default look.
        if (SettingsFragment.mCurrRecTime == Constant.RECORDTIME_1MIN) {
            img1min.setBackgroundResource(R.drawable.radiobutton_selected_disable);
            img2min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
            img3min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
            img5min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
            text1min.setTextColor(cslPress);
            text2min.setTextColor(cslNormal);
            text3min.setTextColor(cslNormal);
            text5min.setTextColor(cslNormal);
        } else if (SettingsFragment.mCurrRecTime == Constant.RECORDTIME_2MIN) {
            img2min.setBackgroundResource(R.drawable.radiobutton_selected_disable);
            img1min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
            img3min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
            img5min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
            text1min.setTextColor(cslNormal);
            text2min.setTextColor(cslPress);
            text3min.setTextColor(cslNormal);
            text5min.setTextColor(cslNormal);
        } else if (SettingsFragment.mCurrRecTime == Constant.RECORDTIME_3MIN) {
            img3min.setBackgroundResource(R.drawable.radiobutton_selected_disable);
            img2min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
            img1min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
            img5min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
            text1min.setTextColor(cslNormal);
            text2min.setTextColor(cslNormal);
            text3min.setTextColor(cslPress);
            text5min.setTextColor(cslNormal);
        } else if (SettingsFragment.mCurrRecTime == Constant.RECORDTIME_5MIN) {
            img5min.setBackgroundResource(R.drawable.radiobutton_selected_disable);
            img2min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
            img3min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
            img1min.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
            text1min.setTextColor(cslNormal);
            text2min.setTextColor(cslNormal);
            text3min.setTextColor(cslNormal);
            text5min.setTextColor(cslPress);
        }

        return view;
    }

    /**
     * Builds a three-way choice: video boost, photo boost, or neither. The choice is held as two
     * DVR config keys, "boostVideo" and "boostPic", each 0 or 1. Only the radio images are
     * restyled here, since this layout has no per-row text colouring. No tracking events are
     * logged.
     */
    public View buildWheelMenu(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.recording_type_dialog_layout, null);

        RelativeLayout containerVideo = (RelativeLayout) view.findViewById(R.id.wheel_video);
        RelativeLayout containerPhoto = (RelativeLayout) view.findViewById(R.id.wheel_photo);
        RelativeLayout containerClose = (RelativeLayout) view.findViewById(R.id.wheel_close);

        final ImageView imgVideo = (ImageView) view.findViewById(R.id.wheel_video_img);
        final ImageView imgPhoto = (ImageView) view.findViewById(R.id.wheel_photo_img);
        final ImageView imgClose = (ImageView) view.findViewById(R.id.wheel_close_img);

        TextView close = (TextView) view.findViewById(R.id.wheel_type_close);

        containerVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This menu uses a 1000 ms window against the same shared timestamp. A tap
                // accepted in the resolution dialog at 5000 ms blocks a tap here until 6000 ms. A
                // tap accepted here at 5000 ms blocks resolution and duration taps only until 5200
                // ms.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                imgVideo.setBackgroundResource(R.drawable.radiobutton_selected_disable);
                imgPhoto.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
                imgClose.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
                // Both keys are written on every choice, so at most one of them is 1 after a tap.
                // Message 127 is posted only after both writes, so whatever handles it sees the
                // finished pair.
                DvrApp.getInstance().getDvrManager().setDvrShConfig("boostVideo", 1);
                DvrApp.getInstance().getDvrManager().setDvrShConfig("boostPic", 0);
                DvrApp.getInstance().getMainHandler().sendEmptyMessage(GlobalConfig.ACTION_REFRESH_TYPE_MSG);
            }
        });

        containerPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                imgPhoto.setBackgroundResource(R.drawable.radiobutton_selected_disable);
                imgVideo.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
                imgClose.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
                // Photo boost is the mirror of video boost: boostVideo 0 and boostPic 1, then
                // message 127.
                DvrApp.getInstance().getDvrManager().setDvrShConfig("boostVideo", 0);
                DvrApp.getInstance().getDvrManager().setDvrShConfig("boostPic", 1);
                DvrApp.getInstance().getMainHandler().sendEmptyMessage(GlobalConfig.ACTION_REFRESH_TYPE_MSG);
            }
        });
        containerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                imgClose.setBackgroundResource(R.drawable.radiobutton_selected_disable);
                imgVideo.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
                imgPhoto.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
                // Writing both keys as 0 is how "neither" is stored; the initial-state block reads
                // that pair back as the close row.
                DvrApp.getInstance().getDvrManager().setDvrShConfig("boostVideo", 0);
                DvrApp.getInstance().getDvrManager().setDvrShConfig("boostPic", 0);
                DvrApp.getInstance().getMainHandler().sendEmptyMessage(GlobalConfig.ACTION_REFRESH_TYPE_MSG);
            }
        });

        // The initial highlight is chosen by priority: boostVideo 1 wins even if boostPic is also
        // 1. Otherwise boostPic 1 selects photo, and both 0 selects the close row. Any other
        // combination, such as a value of 2, leaves the layout defaults. Each branch queries the
        // manager again, so up to four reads happen.
        if (DvrApp.getInstance().getDvrManager().getDvrShConfig("boostVideo") == 1) {
            imgVideo.setBackgroundResource(R.drawable.radiobutton_selected_disable);
            imgPhoto.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
            imgClose.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
        } else if (DvrApp.getInstance().getDvrManager().getDvrShConfig("boostPic") == 1) {
            imgPhoto.setBackgroundResource(R.drawable.radiobutton_selected_disable);
            imgVideo.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
            imgClose.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
        } else if (DvrApp.getInstance().getDvrManager().getDvrShConfig("boostVideo") == 0
                && DvrApp.getInstance().getDvrManager().getDvrShConfig("boostPic") == 0){
            imgClose.setBackgroundResource(R.drawable.radiobutton_selected_disable);
            imgVideo.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
            imgPhoto.setBackgroundResource(R.drawable.radiobutton_unselected_normal);
        }

        // Unlike the other close buttons, this one logs no tracking event; it only posts 126.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DvrApp.getInstance().getMainHandler().sendEmptyMessage(GlobalConfig.ACTION_DISMISS_MSG);
            }
        });
        return view;
    }

    /**
     * Builds the confirm and cancel prompt for formatting the storage card. Neither button is
     * debounced, so each confirm tap repeats the whole sequence.
     */
    public View buildClearMenu(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.clear_data_dialog_layout, null);

        TextView confirm = (TextView) view.findViewById(R.id.clear_confirm);
        TextView cancel = (TextView) view.findViewById(R.id.clear_cancel);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The steps run in a fixed order: query card status, format the card, post 126,
                // then post 128. The messages go to the main handler's queue in that order, so 126
                // is handled before 128. The status result is not used to decide whether to
                // format.
                DvrApp.getInstance().getDvrManager().getCardStatus();
                DvrApp.getInstance().getDvrManager().formatCard();
                DvrApp.getInstance().getMainHandler().sendEmptyMessage(GlobalConfig.ACTION_DISMISS_MSG);
                DvrApp.getInstance().getMainHandler().sendEmptyMessage(GlobalConfig.ACTION_CLEARING_MSG);
		    // The last tracking argument carries a JSON result string; the other tracking calls in
		    // this class pass it empty.
		    DvrApp.getInstance().setTrackDvr("ClearSDDialog", "ClearSDDialogSubmit", EventType.Click, EventSource.Screen, "", "", "{\"Result\":\"1\"}");
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the card untouched; it posts only 126 and logs the cancel.
                DvrApp.getInstance().getMainHandler().sendEmptyMessage(GlobalConfig.ACTION_DISMISS_MSG);
		    DvrApp.getInstance().setTrackDvr("ClearSDDialog", "ClearSDDialogCancel", EventType.Click, EventSource.Screen, "", "", "");
            }
        });

        return view;
    }

    /**
     * Builds a confirm and cancel prompt whose actions are left entirely to the caller. Unlike the
     * other menus, the view posts no handler message and writes no DVR setting, so dismissing the
     * dialog and deleting the video are up to the callback. A null callback is allowed; both
     * buttons then do nothing when tapped.
     */
    public View buildDeleteVideoMenu(final Context context, final IDeleteVideoCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.delete_video_dialog_layout, null);

        // The view IDs carry the same names as the clear-card prompt, but they are looked up in
        // delete_video_dialog_layout, the view inflated above.
        TextView confirm = (TextView) view.findViewById(R.id.clear_confirm);
        TextView cancel = (TextView) view.findViewById(R.id.clear_cancel);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check runs on every tap, and the callback is captured once when the
                // menu is built, so it cannot be swapped afterwards.
                if(callback != null){
                    callback.onConfirm();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        return view;
    }

    /**
     * Receives the delete prompt's button taps; each method is called once per tap on the UI
     * thread, with no debounce applied.
     */
    public interface IDeleteVideoCallback {
        void onConfirm();
        void onCancel();
    }
}
