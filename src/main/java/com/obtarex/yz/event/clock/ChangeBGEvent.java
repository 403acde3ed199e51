package com.obtarex.yz.event.clock;

/**
 * Carries the background (skin url) the clock faces load.
 */
public class ChangeBGEvent {
    private String code;

    public static ChangeBGEvent newInstance(String code) {
        ChangeBGEvent event = new ChangeBGEvent();
        event.code = code;
        return event;
    }

    public String getCode() {
        return code;
    }
}
