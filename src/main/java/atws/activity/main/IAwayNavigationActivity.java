package atws.activity.main;

/**
 * A screen that has its own leaving step (e.g. asking to save unsaved changes): navigation away
 * from it (menu, links, search) is handed to navigateAway, which runs the given action once the
 * screen is ready to be left, or never when the user chooses to stay.
 */
public interface IAwayNavigationActivity {
    /**
     * @param afterNavigateAway what to do once the screen may be left; null for the screen's own
     *                          default (usually closing it)
     */
    void navigateAway(Runnable afterNavigateAway);
}
