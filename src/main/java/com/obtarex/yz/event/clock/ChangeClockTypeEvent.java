package com.obtarex.yz.event.clock;

/**
 * Carries the serial of the clock face to show (see ClockType).
 */
public class ChangeClockTypeEvent {
    private int clockType;

    public static ChangeClockTypeEvent newInstance(int clockType) {
        ChangeClockTypeEvent event = new ChangeClockTypeEvent();
        event.clockType = clockType;
        return event;
    }

    public int getClockType() {
        return clockType;
    }
}
