/*
 * Stand-in for the head unit's tracking SDK (com.wm.trackservice), which no registry serves:
 * where a tracked event came from. Only the constants this app uses.
 */
package com.wm.trackservice;

public enum EventSource {
    UnKnown,
    Screen
}
