package atws.shared.activity.configmenu;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import atws.shared.persistent.Config;

import control.AllowedFeatures;

import java.util.ArrayList;
import java.util.List;

/**
 * A page (activity or fragment) that has a configuration menu. The menu is shown as the dialog with
 * id {@link #PAGE_CONFIG_DIALOG_ID}, listing {@link #configItemsList()}.
 */
public interface IPageConfigurable {
    /**
     * Id of the page configuration dialog in the owning activity (Activity.showDialog).
     */
    int PAGE_CONFIG_DIALOG_ID = 82;

    /**
     * The items of the menu, in display order. The dialog may append its own items (report a
     * problem, feedback), so the list returned must be modifiable.
     */
    default List<PageConfigContext> configItemsList() {
        return new ArrayList<>();
    }

    /**
     * True when the page has a menu to show (and so the menu button is visible). By default only the
     * items that the dialog adds on its own: report a problem (extended log) and feedback.
     */
    default boolean configItemsPresent() {
        return Config.INSTANCE.extendedLog() || AllowedFeatures.allowFeedback();
    }

    /**
     * Closes the configuration dialog of the owning activity, if it is open.
     */
    default void dismissPageConfigurationDialog() {
        Activity activity = null;
        if (this instanceof Activity) {
            activity = (Activity) this;
        } else if (this instanceof Fragment) {
            activity = ((Fragment) this).getActivity();
        }
        if (activity != null) {
            activity.removeDialog(PAGE_CONFIG_DIALOG_ID);
        }
    }
}
