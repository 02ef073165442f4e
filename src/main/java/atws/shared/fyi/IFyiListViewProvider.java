package atws.shared.fyi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.IBaseCallBack;

/**
 * The screen showing the FYI list, as the list logic sees it.
 */
public interface IFyiListViewProvider {
    Activity activity();

    /** The FYI list subscription of the screen. */
    FyiListSubscription subscription();

    BaseSubscription getSubscription();

    /** Runs the callback once the session is read-write (asking for full access when needed). */
    void startFullAuthenticationIfNeeded(IBaseCallBack onAuthComplete);

    /** A new FYI arrived for the open screen (its data may name the FYI to open). */
    void updateArrived(Bundle fyiData);

    View contentView();

    /** The FYI requested to be opened, or null. */
    String fyiIdToExpand();

    ListView listView();
}
