package com.pd.module_clock.clock_main.fragments;

/**
 * Lists the clock styles, each identified by a serial in steps of 100, as carried by the saved
 * clock type, the launch extra and ChangeClockTypeEvent. convert turns a serial back into a type.
 */
public enum ClockType {
    NUMBER_DIGITAL(100, "电子数字"),
    FLIP_BLACK(200, "黑色翻页"),
    FLIP_TRANS(300, "透明翻页"),
    FLIP_DOUBLE(400, "白色双字翻页"),
    POINTER_DARK(500, "深色指针"),
    POINTER_WHITE(600, "白色刻度指针"),
    POINTER_WHITE_TEXT(700, "白色文字");
    private int serial;
    ClockType(int serial, String label) {
        this.serial = serial;
    }

    public int getSerial() {
        return serial;
    }

    /**
     * Any serial not listed returns POINTER_DARK, including 500 itself and values such as 0 or
     * 250, so convert(getSerial()) gives back the same constant for all seven types.
     */
    public static ClockType convert(int serial){
        switch (serial){
            case 100:
                return NUMBER_DIGITAL;
            case 200:
                return FLIP_BLACK;
            case 300:
                return FLIP_TRANS;
            case 400:
                return FLIP_DOUBLE;
            case 600:
                return POINTER_WHITE;
            case 700:
                return POINTER_WHITE_TEXT;
            default:
                return POINTER_DARK;
        }
    }
}
