/*
 * Stand-in for the client of the head unit's media-source service (com.brinorix.mainmanager),
 * which ships with the car's system and no registry serves. Requesting a media source makes the
 * requesting app the one that plays media: it takes the media audio focus through AudioManager,
 * so the app that held it before pauses. Only the members this app calls.
 */
package com.brinorix.mainmanager;

import android.app.ActivityThread;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class SourceManager {

    private static final String TAG = "SourceManager";

    private static SourceManager sInstance;

    private SourceManager() {
    }

    /**
     * The client of the running process; each request goes through the process's current
     * application.
     */
    public static synchronized SourceManager getInstance() {
        if (sInstance == null) {
            sInstance = new SourceManager();
        }
        return sInstance;
    }

    /**
     * Takes the media audio focus for the given source; the listener, which may be null, is told
     * when the focus is lost again. Returns AudioManager's result
     * (AUDIOFOCUS_REQUEST_GRANTED or AUDIOFOCUS_REQUEST_FAILED).
     */
    public int requestSource(SourceDef.MEDIA_SOURCE_ID sourceId,
                             AudioManager.OnAudioFocusChangeListener listener) {
        AudioManager audioManager = (AudioManager) ActivityThread.currentApplication()
                .getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        Log.d(TAG, "requestSource " + sourceId + " -> " + result);
        return result;
    }
}
