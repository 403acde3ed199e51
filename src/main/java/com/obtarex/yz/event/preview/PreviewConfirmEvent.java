package com.obtarex.yz.event.preview;

/**
 * Posted by a preview face's confirm button.
 */
public class PreviewConfirmEvent {
    private boolean confirm;

    public static PreviewConfirmEvent newInstance(boolean confirm) {
        PreviewConfirmEvent event = new PreviewConfirmEvent();
        event.confirm = confirm;
        return event;
    }
}
