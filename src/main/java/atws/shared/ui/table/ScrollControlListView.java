package atws.shared.ui.table;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that can be told to scroll to a row (and an offset from its top) once it has laid its
 * rows out: a scroll asked for before the layout is kept and done after it.
 */
public class ScrollControlListView extends ListView {
    private int m_pendingPosition = -1;
    private int m_pendingTop;

    public ScrollControlListView(Context context) {
        super(context);
    }

    public ScrollControlListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollControlListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Scrolls to the row now if the list has rows laid out, else after the next layout. */
    public void scrollToAfterLayoutIfNeeded(int position) {
        scrollToAfterLayoutIfNeeded(position, 0);
    }

    public void scrollToAfterLayoutIfNeeded(int position, int top) {
        if (position < 0) {
            return;
        }
        if (getChildCount() > 0 && getAdapter() != null && position < getAdapter().getCount()) {
            m_pendingPosition = -1;
            setSelectionFromTop(position, top);
        } else {
            m_pendingPosition = position;
            m_pendingTop = top;
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        int position = m_pendingPosition;
        if (position >= 0 && getAdapter() != null && position < getAdapter().getCount()) {
            m_pendingPosition = -1;
            setSelectionFromTop(position, m_pendingTop);
        }
    }
}
