package atws.shared.activity.orders;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The screen an order field lives on: its activity (to open dialogs) and its content view (drop
 * downs are placed against it).
 */
public interface IActivityAndContentViewProvider {
    /** The screen's activity; null while it has none. */
    Activity getActivity();

    ViewGroup contentView();
}
