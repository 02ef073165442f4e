package atws.shared.activity.configmenu;

import android.util.Pair;

import java.util.List;

/**
 * The dialog showing a page's configuration menu.
 */
public interface IPageConfigDialog {
    /**
     * Shows or hides items by title: each pair is (item title, visible). The visibility is kept for
     * later rebuilds of the content.
     */
    void showConfigItems(List<Pair<String, Boolean>> itemsNames);

    /**
     * Rebuilds the items from the page's current configItemsList().
     */
    void refreshContent();
}
