/*
 * Exports an event with title, notes and a time to an external calendar. The only shown caller
 * passes milliseconds.
 */
package atws.activity.calendar;

public interface IExternalCalendarHandler {
    void exportToCalendar(String title, String notes, long time);
}
