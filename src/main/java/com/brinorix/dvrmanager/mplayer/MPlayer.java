/*
 * Wraps the DvrManager singleton's mplayer calls in a per-instance object and relays the player's
 * callbacks to one client listener. Every control or query method logs, then delegates straight to
 * the matching DvrManager call, keeping no playback state here. Events flow DvrManager →
 * iMplayerListener → dispatch methods → mListener. The constructor registers the inner listener
 * before calling mplayerInit. Only one MPlayerListener is held at a time, so replacing or removing
 * it redirects or silently drops later events.
 */
package com.brinorix.dvrmanager.mplayer;

import android.util.Log;
import android.view.Surface;

import com.brinorix.dvrmanager.DvrManager;
import com.brinorix.dvrmanager.bean.DVRVideo;

import java.util.ArrayList;

public class MPlayer {
	public static final String TAG = "MPlayer";
	/**
	 * A compile-time true constant, so every method logs its name and argument on each call.
	 */
	private static final boolean DEBUG = true;

	public static final int PLAY_STATE_PAUSE = 0;
	public static final int PLAY_STATE_PLAY = 1;
	public static final int PLAY_STATE_STOP = 2;

	private static final int MEDIA_PLAYER_END = 0;
	private static final int MEDIA_PLAYER_STATE_ERROR = 1;
	private static final int MEDIA_PLAYER_IDLE = 2;
	private static final int MEDIA_PLAYER_INITIALIZED = 3;
	private static final int MEDIA_PLAYER_PREPARING = 4;
	private static final int MEDIA_PLAYER_PREPARED = 5;
	private static final int MEDIA_PLAYER_STARTED = 6;
	private static final int MEDIA_PLAYER_PAUSED = 7;
	private static final int MEDIA_PLAYER_STOPPED = 8;
	private static final int MEDIA_PLAYER_PLAYBACK_COMPLETE = 9;

	/**
	 * Client-side callback shape, mirroring IMplayerListener method by method so callers do not
	 * implement that interface themselves.
	 */
	public interface MPlayerListener {
		void onPlayStateChange(int playState);

		void onTrackChange(DVRVideo video);

		void onPositionChange(int pos);
	}

	/**
	 * The single receiver of relayed events. It is public, so it can also be reassigned directly
	 * without registerListener's log line. Null means events are dropped.
	 */
	public MPlayerListener mListener = null;

	//mplayer相关回调
	IMplayerListener iMplayerListener = new IMplayerListener() {

		@Override
		public void onPlayStateChange(int playState) {

			//回调上层
			dispatchPlayState(playState);

		}

		@Override
		public void onTrackChange(DVRVideo video) {

			//回调上层
			dispatchTrack(video);
		}

		@Override
		public void onPositionChange(int pos) {

			//回调上层
			dispatchPositionChange(pos);
		}
	};

	public MPlayer(MPlayerListener listener) {
		if (DEBUG) {
			Log.d(TAG, "MPlayer,listener=" + listener);
		}
		this.mListener = listener;

		//注册mplayer接口
		DvrManager.getInstance().requestMplayerListener(iMplayerListener);

		//初始化MPlayer
		DvrManager.getInstance().mplayerInit();

	}

	/**
	 * mListener is read at call time, so events arriving after removeListener are still logged but
	 * go nowhere.
	 */
	public void dispatchPlayState(int state) {
		if (DEBUG) {
			Log.d(TAG, "dispatchPlayState:" + state);
		}

		if (mListener != null) {

			mListener.onPlayStateChange(state);
		}

	}

	public void dispatchTrack(DVRVideo video) {
		if (DEBUG) {
			Log.d(TAG, "dispatchTrack:" + video);
		}
		if (mListener != null) {

			this.mListener.onTrackChange(video);
		}

	}

	public void dispatchPositionChange(int pos) {
		if (DEBUG) {
			Log.d(TAG, "dispatchPositionChange:" + pos);
		}

		if (mListener != null) {
			this.mListener.onPositionChange(pos);
		}

	}

	// 设置Surface
	public void setSurface(Surface surface) {
		if (DEBUG) {
			Log.d(TAG, "setSurface=" + surface);
		}

		DvrManager.getInstance().mplayerSetSurface(surface);
	}


	/**
	 * Issues the same mplayerInit the constructor already sent, so calling it right after
	 * construction initialises a second time.
	 */
	public void init() {
		if (DEBUG) {
			Log.d(TAG, "init");
		}
		DvrManager.getInstance().mplayerInit();
	}

	public void unInit() {
		if (DEBUG) {
			Log.d(TAG, "unInit");
		}

		DvrManager.getInstance().mplayerUnInit();
	}

	/**
	 * Replaces rather than adds; only the most recent listener receives events.
	 */
	public void registerListener(MPlayerListener listener) {
		if (DEBUG) {
			Log.d(TAG, "registerListener");
		}

		mListener = listener;
	}

	public void removeListener() {
		if (DEBUG) {
			Log.d(TAG, "removeListener");
		}

		this.mListener = null;
	}

	public void play() {
		if (DEBUG) {
			Log.d(TAG, "play");
		}

		DvrManager.getInstance().mplayerPlay();
	}

	public void pause() {
		if (DEBUG) {
			Log.d(TAG, "pause");
		}
		DvrManager.getInstance().mplayerPause();
	}

	public void stop() {
		if (DEBUG) {
			Log.d(TAG, "stop");
		}
		DvrManager.getInstance().mplayerStop();
	}

	public void prev() {
		if (DEBUG) {
			Log.d(TAG, "prev");
		}
		DvrManager.getInstance().mplayerPrev();
	}

	public void next() {
		if (DEBUG) {
			Log.d(TAG, "next");
		}
		DvrManager.getInstance().mplayerNext();
	}

	/**
	 * msec is passed through as given, with no clamping against getDuration here.
	 */
	public void seekTo(int msec) {
		if (DEBUG) {
			Log.d(TAG, "seekTo=" + msec);
		}
		DvrManager.getInstance().mplayerSeekTo(msec);
	}

	public void reset() {
		if (DEBUG) {
			Log.d(TAG, "reset");
		}
		DvrManager.getInstance().mplayerReset();
	}

	public void release() {
		if (DEBUG) {
			Log.d(TAG, "release");
		}
		DvrManager.getInstance().mplayerRelease();
	}


	// 设置播放文件列表
	public void setPlayList(ArrayList<DVRVideo> list) {
		if (DEBUG) {
			Log.d(TAG, "setPlayList=" + list);
		}
		DvrManager.getInstance().mplayerSetPlayList(list);
	}

	public void setId(int id) {
		if (DEBUG) {
			Log.d(TAG, "setId=" + id);
		}
		DvrManager.getInstance().mplayerSetId(id);
	}

	// 获取播放状态
	public int getPlayState() {
		if (DEBUG) {
			Log.d(TAG, "getPlayState");
		}
		return DvrManager.getInstance().mplayerGetPlayState();
	}

	// 设置播放状态
	public void setPlayState(int state) {
		if (DEBUG) {
			Log.d(TAG, "setPlayState=" + state);
		}
		DvrManager.getInstance().mplayerSetPlayState(state);
	}

	// 获取文件长度
	public int getDuration() {
		if (DEBUG) {
			Log.d(TAG, "getDuration");
		}
		return DvrManager.getInstance().mplayerGetDuration();
	}

	//获取文件长度
	public static int getRingDuration(String uri) {
		if (DEBUG) {
			Log.d(TAG, "getRingDuration=" + uri);
		}
		return DvrManager.getInstance().mplayerGetRingDuration(uri);
	}

}
