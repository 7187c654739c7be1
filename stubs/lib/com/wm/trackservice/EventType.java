/*
 * Stand-in for the head unit's tracking SDK (com.wm.trackservice), which no registry serves:
 * what kind of event is tracked. Only the constants this app uses.
 */
package com.wm.trackservice;

public enum EventType {
    Click,
    Start,
    End,
    Set
}
