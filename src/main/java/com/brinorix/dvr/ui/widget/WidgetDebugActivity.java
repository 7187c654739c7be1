/*
 * Debug screen that hosts a widget view supplied by DvrWidgetService inside a FrameLayout. Binding
 * starts from onAddWidget. When the connection delivers a WidgetBinder, the service is asked to
 * build a widget of a given type, and its root view is attached with a size picked by that type.
 * The other handlers switch the type, show or hide recommendations, remove a recommendation by
 * index, or detach the view and unbind.
 */
package com.brinorix.dvr.ui.widget;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.wm.common.widget.WidgetBinder;
import com.wm.common.widget.RecommendInfo;
import com.wm.common.widget.WidgetView;
import com.brinorix.dvr.R;

public class WidgetDebugActivity extends AppCompatActivity {

    private static final String TAG = "WidgetDebugActivity";

    private FrameLayout mRootView;
    private WidgetView mWidgetView;

    /**
     * Set as soon as bindService is requested, not when the connection arrives; it gates
     * onDeleteWidget so that unbinding happens at most once per bind.
     */
    private boolean isBound;

    private WidgetBinder binder;
    private DvrWidgetService widgetService;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected: ");
            // The cast holds only when the service runs in this process, since a binder from
            // another process would arrive as a proxy object.
            binder = (WidgetBinder) service;
            widgetService = (DvrWidgetService) binder.getService();

            // Type 3 selects the smallest of the three layout sizes, 466 by 406 pixels.
            addWidgetView(3);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_activity_main);
        mRootView = (FrameLayout) findViewById(R.id.root);
    }

    private FrameLayout.LayoutParams getWidgetViewLayoutParamsA() {
        // Fixed width and height in pixels; type 1 uses this largest size.
        return new FrameLayout.LayoutParams(812, 698);
    }

    private FrameLayout.LayoutParams getWidgetViewLayoutParamsB() {
        return new FrameLayout.LayoutParams(598, 518);
    }

    private FrameLayout.LayoutParams getWidgetViewLayoutParamsC() {
        return new FrameLayout.LayoutParams(466, 406);
    }

    public void onAdd(View view) {
        mWidgetView.addRecommend(new RecommendInfo("拍照", null));
    }

    public void onDel1(View view) {
        // Indices 0 to 3 map to the four delete handlers, and all of them need mWidgetView to have
        // been set by a completed bind first.
        mWidgetView.removeRecommend(0);
    }

    public void onDel2(View view) {
        mWidgetView.removeRecommend(1);
    }

    public void onDel3(View view) {
        mWidgetView.removeRecommend(2);
    }

    public void onDel4(View view) {
        mWidgetView.removeRecommend(3);
    }

    /**
     * onAdd runs on the service before getRootView is read, so the view reflects the requested
     * type; a type other than 1, 2 or 3 still runs onAdd but leaves the view unattached.
     */
    private void addWidgetView(final int type) {
        widgetService.onAdd(type);
        mWidgetView = (WidgetView) widgetService.getRootView();

        switch (type) {
            case 1:
                mRootView.addView(mWidgetView, getWidgetViewLayoutParamsA());
                break;
            case 2:
                mRootView.addView(mWidgetView, getWidgetViewLayoutParamsB());
                break;
            case 3:
                mRootView.addView(mWidgetView, getWidgetViewLayoutParamsC());
                break;
        }
    }

    public void showRecommends(View view) {
        mWidgetView.showRecommends();
    }

    public void hideRecommends(View view) {
        mWidgetView.hideRecommends();
    }

    /**
     * The old widget is torn down and its view detached before the new one is built, so only one
     * widget view sits in mRootView at a time; an id other than the three switch buttons leaves
     * the root empty.
     */
    public void onSwitchToPos(View view) {
        // Remove old widget view
        widgetService.onRemove();
        mRootView.removeView(mWidgetView);

        // Add new widget view
        switch (view.getId()) {
            case R.id.switchA:
                addWidgetView(1);
                break;
            case R.id.switchB:
                addWidgetView(2);
                break;
            case R.id.switchC:
                addWidgetView(3);
                break;
        }
    }

    public void onAddWidget(View view) {
        // To get WidgetBinder
        Intent intent = new Intent(this, DvrWidgetService.class);
        bindService(intent, connection, BIND_AUTO_CREATE);
        isBound = true;
    }

    public void onDeleteWidget(View view) {
        // A second tap without a new bind does nothing, because isBound was cleared by the first.
        if (isBound) {
            mRootView.removeView(mWidgetView);
            unbindService(connection);
            isBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving without "Delete widget" detaches the view and unbinds all the same.
        onDeleteWidget(null);
        super.onDestroy();
    }
}
