/*
 * A LinearLayout whose measure and layout passes can be switched off: while inUpdate(true) is in
 * effect, onMeasure and onLayout return without calling the superclass, so this view does no
 * measuring or positioning until inUpdate(false).
 */
package atws.shared.activity.booktrader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BookTraderTable extends LinearLayout {
    public boolean m_inUpdate;

    public BookTraderTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!m_inUpdate) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!m_inUpdate) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    public void inUpdate(boolean inUpdate) {
        m_inUpdate = inUpdate;
    }
}
