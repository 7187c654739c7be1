/*
 * Collects lock and unlock choices for videos, then applies them in one step. addVideoLock and
 * addVideoUnlock move a video between the two lists, matching by name, and execute passes both
 * lists to DvrManager. The lock list is the caller's own list object rather than a copy, so
 * additions and removals here also change the list the caller holds. Every change that moves a
 * video logs both lists in full.
 */
package com.brinorix.dvr.logic;

import com.brinorix.dvr.util.BLog;
import com.brinorix.dvrmanager.DvrManager;
import com.brinorix.dvrmanager.bean.DVRVideo;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayHelper {

	private List<DVRVideo> mLockVideos = new ArrayList<>();
	/**
	 * Starts empty and only gains videos that were first found in the lock list.
	 */
	private List<DVRVideo> mUnlockVideos = new ArrayList<>();

	public VideoPlayHelper(List<DVRVideo> lockVideos){
		mLockVideos = lockVideos;
	}

	public void setLockVideos(List<DVRVideo> lockVideos){
		mLockVideos = lockVideos;
	}

	/**
	 * video是否处于锁定列表中
	 */
	public boolean isVideoInLockList(DVRVideo video){
		// Matching is by name, not object identity, so two DVRVideo objects with the same name
		// count as one video.
		for(int i = 0; i < mLockVideos.size(); i++){
			DVRVideo v = mLockVideos.get(i);
			if(v.getName().equals(video.getName())){
				return true;
			}
		}
		return false;
	}

	/**
	 * video是否处于非锁定列表中
	 */
	private boolean isVideoInUnlockList(DVRVideo video){
		for(int i = 0; i < mUnlockVideos.size(); i++){
			DVRVideo v = mUnlockVideos.get(i);
			if(v.getName().equals(video.getName())){
				return true;
			}
		}
		return false;
	}

	private void addLockVideo(DVRVideo video) {
		if(!isVideoInLockList(video)) {
			mLockVideos.add(video);
		}
	}

	private void addUnlockVideo(DVRVideo video) {
		if(!isVideoInUnlockList(video)) {
			mUnlockVideos.add(video);
		}
	}

	private void removeLockVideo(DVRVideo video) {
		for(int i = 0; i < mLockVideos.size(); i++){
			DVRVideo v = mLockVideos.get(i);
			if(v.getName().equals(video.getName())){
				// Only the first entry with the matching name is removed, and the loop stops
				// there.
				mLockVideos.remove(v);
				break;
			}
		}
	}

	private void removeUnlockVideo(DVRVideo video) {
		for(int i = 0; i < mUnlockVideos.size(); i++){
			DVRVideo v = mUnlockVideos.get(i);
			if(v.getName().equals(video.getName())){
				mUnlockVideos.remove(v);
				break;
			}
		}
	}

	public void addVideoUnlock(DVRVideo video) {
		// A video found in neither list is ignored, so only videos that are currently locked can
		// be marked for unlock.
		if(!isVideoInUnlockList(video)) {
			if(isVideoInLockList(video)) {
				removeLockVideo(video);
				addUnlockVideo(video);
				logAllList();
			}
		}
	}

	public void addVideoLock(DVRVideo video) {
		// Unlike unlocking, a video found in neither list is still added to the lock list.
		if(!isVideoInLockList(video)) {
			if(isVideoInUnlockList(video)) {
				removeUnlockVideo(video);
				addLockVideo(video);
				logAllList();
			} else {
				addLockVideo(video);
				logAllList();
			}
		}
	}

	public void execute(){
		log("execute");
		// Locks are sent before unlocks, and both whole lists are passed on every call.
		DvrManager.getInstance().lockVideos(mLockVideos);
		DvrManager.getInstance().unlockVideos(mUnlockVideos);
	}

	private void logAllList() {
		int i = 0;

		log("all lock video:");
		for(i = 0; i < mLockVideos.size(); i++){
			DVRVideo v = mLockVideos.get(i);
			log(v.getName());
		}
		log("all lock video done>");

		log("all unlock video:");
		for(i = 0; i < mUnlockVideos.size(); i++){
			DVRVideo v = mUnlockVideos.get(i);
			log(v.getName());
		}
		log("all unlock video done>");

	}

	private void log(String content){
		String tag = getClass().getSimpleName() + "-->";
		BLog.i(tag + content);
	}
}
