package com.obtarex.yz.event.bottom_sheet;

/**
 * Posted when a bottom sheet closes; the clock face hides its header again.
 */
public class BottomSheetDismissEvent {
}
