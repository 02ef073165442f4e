package atws.shared.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import atws.shared.ui.table.ScrollControlListView;

/**
 * Keeps where a list was scrolled to (first visible row and its top offset) in a bundle or an
 * intent, and scrolls the list back there.
 */
public class ViewPortRestoreLogic {
    public static final String FIRST_VISIBLE_POSITION = "atws.viewport.first_visible";
    public static final String FIRST_VISIBLE_TOP = "atws.viewport.first_visible_top";

    private final ScrollControlListView m_listView;

    public ViewPortRestoreLogic(ScrollControlListView listView) {
        m_listView = listView;
    }

    public void save(Bundle bundle) {
        if (bundle != null) {
            bundle.putInt(FIRST_VISIBLE_POSITION, m_listView.getFirstVisiblePosition());
            bundle.putInt(FIRST_VISIBLE_TOP, firstVisibleTop());
        }
    }

    public void save(Intent intent) {
        if (intent != null) {
            intent.putExtra(FIRST_VISIBLE_POSITION, m_listView.getFirstVisiblePosition());
            intent.putExtra(FIRST_VISIBLE_TOP, firstVisibleTop());
        }
    }

    /** Scrolls back to the place kept in the bundle (nothing when it keeps none). */
    public void restore(Bundle bundle) {
        if (bundle != null && bundle.containsKey(FIRST_VISIBLE_POSITION)) {
            m_listView.scrollToAfterLayoutIfNeeded(bundle.getInt(FIRST_VISIBLE_POSITION), bundle.getInt(FIRST_VISIBLE_TOP, 0));
        }
    }

    private int firstVisibleTop() {
        View first = m_listView.getChildAt(0);
        return first != null ? first.getTop() - m_listView.getPaddingTop() : 0;
    }
}
