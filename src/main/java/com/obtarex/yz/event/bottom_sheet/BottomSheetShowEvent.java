package com.obtarex.yz.event.bottom_sheet;

/**
 * Posted when a bottom sheet opens; the clock face shows the title in its header.
 */
public class BottomSheetShowEvent {
    private final String title;

    public BottomSheetShowEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "BottomSheetShowEvent{title='" + title + "'}";
    }
}
