/*
 * Stand-in for the head unit's media-source definitions (com.brinorix.mainmanager), which ship
 * with the car's system and no registry serves: the ids of the media sources that apps request
 * from SourceManager. Only the id this app uses.
 */
package com.brinorix.mainmanager;

public class SourceDef {

    public enum MEDIA_SOURCE_ID {
        /** Playback of DVR recordings. */
        DVRPLAYBACK
    }
}
