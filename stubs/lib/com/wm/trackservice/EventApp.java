/*
 * Stand-in for the head unit's tracking SDK (com.wm.trackservice), which no registry serves:
 * the app that a tracking event belongs to. Only the constant this app uses.
 */
package com.wm.trackservice;

public enum EventApp {
    DVR
}
