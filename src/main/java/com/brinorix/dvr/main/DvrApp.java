/*
 * Sets up the DVR app's shared services when the process starts: the DvrManager, a background and
 * a main DistributedHandler that both take this object as a handler part, the Fresco image
 * pipeline, the crash handler, the settings client, the service listener and a broadcast receiver.
 * Other classes reach these through the static getInstance, which is set only once onCreate runs.
 * It also keeps global flags that other classes set and read, clears image caches under memory
 * pressure, and onTerminate undoes the listener and receiver registration.
 */
package com.brinorix.dvr.main;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.valvonex.provider.settings.SettingsProviderClient;
import com.wm.trackservice.EventApp;
import com.wm.trackservice.EventModel;
import com.wm.trackservice.EventSource;
import com.wm.trackservice.EventType;
import com.brinorix.dvr.data.GlobalConfig;
import com.brinorix.dvr.data.PhotoReader;
import com.brinorix.dvr.listeners.DVRServiceListenerImpl;
import com.brinorix.dvrmanager.DvrManager;

public class DvrApp extends Application implements DistributedHandler.HandlerPart{
	
	private static final String TAG = "WMDvrApplication";
	public DvrManager dvrManager;
	/**
	 * Set in onCreate and null before it, so callers such as VideoListHelper depend on the
	 * application having been created.
	 */
	private static DvrApp instance;
	private DistributedHandler mBackgroundHandler;
	private DistributedHandler mMainHandler;
	/**
	 * Public static flag that starts true; nothing in this class changes it.
	 */
	public static boolean hasSDCard = true;
	private PhotoReader photoReader;
	/**
	 * Plain fields, not volatile, set and read through the getters below with no locking.
	 */
	private boolean isEnterDetails = false;
	private boolean isBrowseVideoOrPhoto = false;
	private DVRServiceListenerImpl dvrServiceListener;

	public static DvrApp getInstance() {
		return instance;
	}
	
	private ShootReceiver shootReceiver;


	private HandlerThread mThread;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate: 1");
		// Assigned first so that code run later in onCreate can already call getInstance.
		instance = this;
		shootReceiver = new ShootReceiver();
		dvrManager = DvrManager.getInstance();

		mThread = new HandlerThread("yf.dvr.BackgroundThread");
		// The thread must be started before getLooper is called, so that the background handler
		// has a looper to run on.
		mThread.start();

		mBackgroundHandler = new DistributedHandler(mThread.getLooper());
        // Both handlers register this object as a part through the HandlerPart interface, which
        // dispatchHandleMessage implements.
        mBackgroundHandler.addHandlerPart(this);

        mMainHandler = new DistributedHandler();
        mMainHandler.addHandlerPart(this);

		initFresco(this);
		CrashHandler.getInstance().init(this);
		SettingsProviderClient.init(this);
		initDVR();

		initData();
        registerReceiver();
		Log.i(TAG, "onCreate: 2");
	}

	public DistributedHandler getMainHandler() {
	    return mMainHandler;
    }

    public DistributedHandler getBackgroundHandler() {
        return mBackgroundHandler;
    }

	public DvrManager getDvrManager() {
		return dvrManager;
	}

	public void setEnterDetails(boolean b) {
		isEnterDetails = b;
	}
	
	public boolean getIsEnterDetails() {
		return isEnterDetails;
	}
	
	private void initDVR() {
			// The listener is registered only when the running process list shows this pid under
			// the first process name checked, so other processes of the app skip it; the second
			// name is only logged.
			int pid = android.os.Process.myPid();
			ActivityManager manager = (ActivityManager) getApplicationContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			if (manager != null && manager.getRunningAppProcesses() != null) {
				for (ActivityManager.RunningAppProcessInfo processInfo : manager
						.getRunningAppProcesses()) {
					if (processInfo.processName.equals("com.brinorix.dvr")) {
						if(pid == processInfo.pid){
							Log.i(TAG, "getProcessName: "+processInfo.processName+"===pid:"+processInfo.pid);

							// A new listener object replaces the field each time this runs,
							// including through message 300, after the one stored before is
							// unregistered; onTerminate unregisters whichever one was stored last.
							dvrManager.unregisterListener(dvrServiceListener, Looper.myLooper());
							dvrServiceListener = new DVRServiceListenerImpl();
							dvrManager.requestListener(dvrServiceListener, Looper.myLooper());
						}
					}
					if(processInfo.processName.equals("com.wm.launcher")){
						Log.i(TAG, "getProcessName: "+processInfo.processName+"===pid:"+processInfo.pid);
					}
				}
		}
	}

	private void registerReceiver(){
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ShootReceiver.ACTION_DISMISS);
        intentFilter.addAction(ShootReceiver.ACTION_REFRESH_TYPE);

		intentFilter.addAction(ShootReceiver.ACTION_CLEARING);
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(shootReceiver, intentFilter);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.d(TAG, "onTerminate");
		if (dvrManager != null) {
			dvrManager.unregisterListener(dvrServiceListener, Looper.myLooper());
		}
		// Undoes the registerReceiver call made in onCreate.
		unregisterReceiver(shootReceiver);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Log.d(TAG, " , onTrimMemory");
		// Every trim level clears all Fresco caches, not only the severe levels.
		Fresco.getImagePipeline().clearCaches();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Fresco.getImagePipeline().clearCaches();
	}

	// 将Fresco初始化放入Application中
	private void initFresco(Context context) {
		Supplier<MemoryCacheParams> memoryCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
			@Override
			public MemoryCacheParams get() {
				// The limits come to 4,194,304 bytes for all cached bitmaps and 2,097,152 bytes
				// for the eviction queue; counts and single-image size are unbounded.
				MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
						4 * 1024 * 1024, // 内存缓存中总图片的最大大小,以字节为单位。
						Integer.MAX_VALUE, // 内存缓存中图片的最大数量。
						2 * 1024 * 1024, // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
						Integer.MAX_VALUE, // 内存缓存中准备清除的总图片的最大数量。
						Integer.MAX_VALUE); // 内存缓存中单个图片的最大大小。
				return bitmapCacheParams;
			}
		};
		ImagePipelineConfig.Builder builder = ImagePipelineConfig
				.newBuilder(context);
		builder.setBitmapMemoryCacheParamsSupplier(memoryCacheParamsSupplier);
		Fresco.initialize(this, builder.build());
	}

	public void initData() {

		// Built with the application context, so the reader is not tied to any activity.
		photoReader = new PhotoReader(getApplicationContext());
	}

	public PhotoReader getPhotoReader() {
		return photoReader;
	}

	@Override
	public boolean dispatchHandleMessage(Message msg) {
		// The method always returns false, and other values are ignored.
		switch (msg.what) {
			case GlobalConfig.INIT_DVR_MSG:
				Log.d(TAG, "INIT_DVR_MSG");
				initDVR();
				break;
			case GlobalConfig.DISCONNECT_MSG:
				Log.d(TAG, "DISCONNECT_MSG " + Thread.currentThread().getName());
				if (getDvrManager() != null) {
					// The disconnect runs on whichever handler's thread delivered the message, and
					// the thread name is logged to show which one.
					getDvrManager().disconnect(0);
				}
				break;
		}
		return false;
	}

	public void setIsBrowseVideoOrPhoto(boolean b) {
		isBrowseVideoOrPhoto = b;
	}

	public boolean getIsBrowseVideoOrPhoto() {
		return isBrowseVideoOrPhoto;
	}

	/**
	 * Builds a track event model for the DVR app.
	 */
	public void setTrackDvr(String pageName, String action, EventType eventType, EventSource source, String value,
	                   String input, String output) {
		// A fresh model is built on each call from the arguments and is not kept in a field.
		EventModel model = new EventModel();
		model.setApp_id(EventApp.DVR);

		// if page_name is empty, then use "None".
		model.setPage_name(TextUtils.isEmpty(pageName) ? "None" : pageName);

		model.setAction(action);
		model.setEvent(eventType);
		model.setSource(source);
		model.setValue(value);
		model.setInput(input);
		model.setOutput(output);
	}
}
