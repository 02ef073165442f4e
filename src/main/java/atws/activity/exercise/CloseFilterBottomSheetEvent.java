package atws.activity.exercise;

/**
 * Event to send when user closes filter bottom sheet.
 */
public final class CloseFilterBottomSheetEvent {
    
}
