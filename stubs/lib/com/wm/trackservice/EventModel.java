/*
 * Stand-in for the head unit's tracking SDK (com.wm.trackservice), which no registry serves:
 * one tracking event, filled in through its setters. Only the setters this app calls.
 */
package com.wm.trackservice;

public class EventModel {

    private EventApp app_id;
    private String page_name;
    private String action;
    private EventType event;
    private EventSource source;
    private String value;
    private String input;
    private String output;

    public void setApp_id(EventApp app_id) {
        this.app_id = app_id;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setEvent(EventType event) {
        this.event = event;
    }

    public void setSource(EventSource source) {
        this.source = source;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public void setOutput(String output) {
        this.output = output;
    }
}
