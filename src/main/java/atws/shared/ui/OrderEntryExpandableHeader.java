package atws.shared.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.util.BaseUIUtil;

/**
 * A section of the order entry under a header row: the header shows the title and a number icon
 * (R.id.expandable_header_title, R.id.expandable_header_num); a tap on it shows or hides the rest
 * of the section (the container's other views).
 */
public class OrderEntryExpandableHeader {
    private final ViewGroup m_container;
    private final View m_header;
    private final String m_title;
    private boolean m_expanded;

    /**
     * @param contentView the screen's view holding the section
     * @param headerViewId id of the header row in the section
     * @param containerId  id of the whole section (header and content)
     * @param expanded     whether the content shows at first
     */
    public OrderEntryExpandableHeader(View contentView, int headerViewId, int containerId, String title, boolean expanded) {
        m_container = contentView.findViewById(containerId);
        m_header = m_container.findViewById(headerViewId);
        m_title = title;
        m_expanded = expanded;
    }

    /** Shows the title and the content's state, and lets a tap on the header toggle it. */
    public void initComponents() {
        TextView title = m_header.findViewById(R.id.expandable_header_title);
        if (title != null) {
            title.setText(m_title);
        }
        m_header.setOnClickListener(v -> expanded(!m_expanded));
        expanded(m_expanded);
    }

    public ViewGroup container() {
        return m_container;
    }

    public boolean expanded() {
        return m_expanded;
    }

    public void expanded(boolean expanded) {
        m_expanded = expanded;
        for (int i = 0; i < m_container.getChildCount(); i++) {
            View child = m_container.getChildAt(i);
            if (child != m_header) {
                BaseUIUtil.visibleOrGone(child, expanded);
            }
        }
    }

    public void hideNumIcon() {
        View num = m_header.findViewById(R.id.expandable_header_num);
        if (num != null) {
            num.setVisibility(View.GONE);
        }
    }
}
