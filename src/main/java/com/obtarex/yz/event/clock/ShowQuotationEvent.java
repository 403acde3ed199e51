package com.obtarex.yz.event.clock;

/**
 * Carries one switch value from the settings to the clock faces.
 */
public class ShowQuotationEvent {
    private boolean show;

    public static ShowQuotationEvent newInstance(boolean show) {
        ShowQuotationEvent event = new ShowQuotationEvent();
        event.show = show;
        return event;
    }

    public boolean isShow() {
        return show;
    }

    @Override
    public String toString() {
        return "ShowQuotationEvent{show=" + show + "}";
    }
}
