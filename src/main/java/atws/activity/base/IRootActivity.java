package atws.activity.base;

import atws.util.RootActivityDescription;

/**
 * Root activities expose a description of themselves through this interface.
 */
public interface IRootActivity {
    /**
     * Allows root activity provide additional info regarding itself.
     *
     * @return description of the given Activity.
     */
    RootActivityDescription description();
}
