package com.obtarex.yz.event.clock;

/**
 * Carries the background (skin url) the clock faces load.
 */
public class ChangeBGEvent {
    private String skinUrl;

    public static ChangeBGEvent newInstance(String skinUrl) {
        ChangeBGEvent event = new ChangeBGEvent();
        event.skinUrl = skinUrl;
        return event;
    }

    public String getSkinUrl() {
        return skinUrl;
    }
}
