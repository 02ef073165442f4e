/*
 * Receives the start and finish of a section state change, with event name and on/off.
 */
package atws.activity.contractdetails2;

public interface ICdSectionEventsListener {
    void onStateChangeFinished(String eventName, BaseCdSectionWrapper section, boolean isOn);

    void onStateChangeStarted(String eventName, BaseCdSectionWrapper section, boolean isOn);
}
