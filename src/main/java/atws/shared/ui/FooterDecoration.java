package atws.shared.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the last item of a list (the footer) apart from the items above it: the footer gets a top
 * gap of the given dimension, and when the list is shorter than the RecyclerView the gap grows so
 * that the footer sits at the bottom.
 */
public class FooterDecoration extends RecyclerView.ItemDecoration {
    private final int m_minGap;

    public FooterDecoration(Context context, int gapDimenResId) {
        m_minGap = context.getResources().getDimensionPixelSize(gapDimenResId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position == RecyclerView.NO_POSITION || count == 0 || position != count - 1) {
            return;
        }
        int gap = m_minGap;
        // Free space is known only when every item is laid out (nothing scrolled off).
        if (parent.getChildCount() == count) {
            int used = 0;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child != view) {
                    used += child.getHeight();
                }
            }
            if (view.getHeight() == 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }
            int footerHeight = view.getHeight() != 0 ? view.getHeight() : view.getMeasuredHeight();
            int free = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom() - used - footerHeight;
            gap = Math.max(gap, free);
        }
        outRect.top = gap;
    }
}
