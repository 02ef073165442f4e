package atws.shared.activity.links;

/**
 * A screen showing a links list (see BaseLinksLogic): told when the links change.
 */
public interface ILinksListProvider {
    /** Whether the list keeps its bulletins entry. */
    boolean hasBulletins();

    /** The links changed: rebuild the list (called on the UI thread). */
    void notifyChange();
}
