/*
 * Callbacks MPlayer registers with DvrManager to receive play state, current track and position
 * changes.
 */
package com.brinorix.dvrmanager.mplayer;

import com.brinorix.dvrmanager.bean.DVRVideo;

/**
 * @Modify: 存储并对接发给上层的mplayer回调
 */
public interface IMplayerListener {
    public void onPlayStateChange(int playState);
    public void onTrackChange(DVRVideo video);
    public void onPositionChange(int position);
}
