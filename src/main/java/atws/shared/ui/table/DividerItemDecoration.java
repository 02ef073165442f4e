/*
 * Draws the theme's list divider under the visible children of a RecyclerView, across the parent's
 * width inside its horizontal padding. The drawable is resolved once from the context's
 * listDivider attribute. A child that implements INeedPaintDivider can opt out row by row, and the
 * last visible child never gets a divider.
 */
package atws.shared.ui.table;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public Drawable m_divider;

    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    public DividerItemDecoration(Context context) {
        // The TypedArray must be recycled after reading; only the drawable is kept.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        m_divider = a.getDrawable(0);
        a.recycle();
    }

    public Drawable divider() { return m_divider; }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The left and right bounds are the same for every row, so they are computed once per
        // draw.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();

        // lets skip the last row (that is why -1)
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);

            // Children that do not implement the interface always get a divider.
            if (child instanceof INeedPaintDivider && !((INeedPaintDivider) child).needPaintDivider())
                continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider sits just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height; for example, bottom 200, margin 4 and height 2 give top
            // 204 and bottom 206.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + m_divider.getIntrinsicHeight();

            m_divider.setBounds(left, top, right, bottom);
            m_divider.draw(c);
        }
    }

    /**
     * Implemented by row views that decide for themselves whether a divider is drawn below them.
     */
    public interface INeedPaintDivider {
        /**
         * @return true if divider should be painted
         */
        boolean needPaintDivider();
    }
}
