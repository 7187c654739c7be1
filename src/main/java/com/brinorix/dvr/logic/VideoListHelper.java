/*
 * Builds video lists from the DvrManager reached through DvrApp: automatic recordings with locked
 * videos taken out and sorted by name in reverse, manual recordings merged with locked ones, and a
 * count of distinct days among those manual and locked videos. Every call fetches fresh lists from
 * the manager, so nothing is kept between calls. DvrApp must already be created, since each method
 * goes through its static instance.
 */
package com.brinorix.dvr.logic;

import android.util.Log;

import com.brinorix.dvr.main.DvrApp;
import com.brinorix.dvrmanager.bean.DVRVideo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoListHelper {

	private static final String TAG = "VideoListHelper";
	/**
	 * Lazily created single instance; it holds no list state of its own.
	 */
	private static volatile VideoListHelper instance = null;

	private VideoListHelper() {
	}

	public static synchronized VideoListHelper getInstance() {
		if (instance == null) {
			synchronized (VideoListHelper.class) {
				if (instance == null) {
					instance = new VideoListHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取自动录制列表
	 */
	public List<DVRVideo> getAutoVideoList() {
		List<DVRVideo> allVideoList = DvrApp.getInstance().getDvrManager()
				.getVideos();
		List<DVRVideo> lockVideoList = DvrApp.getInstance().getDvrManager()
				.getLockVideos();

		if(lockVideoList != null && allVideoList != null){
			for (int i = 0; i < lockVideoList.size(); i++) {
				DVRVideo video = lockVideoList.get(i);
				// contains and remove rely on DVRVideo equality, so a locked video is dropped from
				// the full list only when it equals an entry there.
				if(allVideoList.contains(video)){
					allVideoList.remove(video);
				}
			}
		}

		if (allVideoList == null) {
			allVideoList = new ArrayList<>();
		}
		log("getAutoVideoList.size = " + allVideoList.size());

		Collections.sort(allVideoList, new Comparator<DVRVideo>() {
			public int compare(DVRVideo video1, DVRVideo video2) {
				// Compared the other way round, so names sort from highest to lowest.
				return video2.getName().compareTo(video1.getName());
			}
		});

		return allVideoList;
	}

	/**
	 * 手动录制 + 不删除 列表
	 */
	public List<DVRVideo> getManualAndLockVideoList() {
		List<DVRVideo> buttonVideos = DvrApp.getInstance().getDvrManager()
				.getButtonVideos();
		List<DVRVideo> lockVideos = DvrApp.getInstance().getDvrManager()
				.getLockVideos();
		if (buttonVideos == null) {
			buttonVideos = new ArrayList<>();
		}
		for (int i = 0; lockVideos != null && i < lockVideos.size(); i++) {
			DVRVideo video = lockVideos.get(i);
			// Locked videos already in the button list are skipped, so each video appears once by
			// equality, with button videos first and locked-only ones after.
			if(!buttonVideos.contains(video)){
				buttonVideos.add(video);
			}
		}

		log("buttonVideos.size = " + buttonVideos.size());

		return buttonVideos;
	}

	/**
	 * 获取手动录制和不删除列表的天数
	 */
	public int getManualAndLockVideoDays(){
		List<DVRVideo> videos = getManualAndLockVideoList();
		List<String> days = new ArrayList<>();
		for (int i = 0; i < videos.size(); i++) {
			DVRVideo video = videos.get(i);
			if (video != null && video.getName() != null) {
				// Manual and locked videos are counted, keyed by the text before the first "-":
				// names "a-1", "a-2" and "b-1" give 2 days, and names without "-" are skipped.
				String[] parts = video.getName().split("-");
				if (parts.length >= 2 && !days.contains(parts[0])) {
					days.add(parts[0]);
				}
			}
		}
		return days.size();
	}

	private void log(String content) {
		Log.d(TAG, "content = " + content);
	}
}
