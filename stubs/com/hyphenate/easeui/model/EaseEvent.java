// Plain stand-in for EaseUI's event (the Hyphenate IM UI kit): a named event posted on the app's LiveDataBus.
package com.hyphenate.easeui.model;

public class EaseEvent {

    public enum TYPE {
        NOTIFY
    }

    public String event;
    public TYPE type;

    public EaseEvent(String event, TYPE type) {
        this.event = event;
        this.type = type;
    }
}
