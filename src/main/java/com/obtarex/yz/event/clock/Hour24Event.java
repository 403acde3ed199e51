package com.obtarex.yz.event.clock;

/**
 * Carries one switch value from the settings to the clock faces.
 */
public class Hour24Event {
    private boolean is24;

    public static Hour24Event newInstance(boolean is24) {
        Hour24Event event = new Hour24Event();
        event.is24 = is24;
        return event;
    }

    public boolean is24() {
        return is24;
    }

    @Override
    public String toString() {
        return "Hour24Event{is24=" + is24 + "}";
    }
}
