package atws.shared.activity.root;

import android.os.Bundle;

/**
 * Activity that shows the top-level screens (fragments) one at a time and switches between them
 * in place.
 */
public interface IRootContainer {
    /** Shows the screen of the fragment class with the given arguments (may be null). */
    void switchPage(Class fragmentClass, Bundle args);
}
