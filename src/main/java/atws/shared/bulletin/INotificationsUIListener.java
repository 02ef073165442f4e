package atws.shared.bulletin;

/**
 * A screen that shows notification counts and refreshes them when they change.
 */
public interface INotificationsUIListener {

    /** The FYI count changed. */
    void onFyisUpdated();

    /** The "in a nutshell" FYI count changed. */
    void onInNutshellFyiCountUpdated();
}
