package com.obtarex.yz.event.clock;

/**
 * Carries one switch value from the settings to the clock faces.
 */
public class ShowSecPointerEvent {
    private boolean show;

    public static ShowSecPointerEvent newInstance(boolean show) {
        ShowSecPointerEvent event = new ShowSecPointerEvent();
        event.show = show;
        return event;
    }

    public boolean isShow() {
        return show;
    }

    @Override
    public String toString() {
        return "ShowSecPointerEvent{show=" + show + "}";
    }
}
