/*
 * Lets ItemTouchHelper drag page editor rows up or down after a long press, handing each move to
 * the adapter's onRowMoved as the old and new adapter positions.
 */
package atws.activity.quotes.edit;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag and drop of page editor rows: a long press drags a row up or down; swipes go to the
 * adapter's onRowSwiped.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {
    private final PageEditTableAdapter m_adapter;

    public ItemMoveCallback(PageEditTableAdapter adapter) {
        m_adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only up and down are drag directions; the swipe flags are 0.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // ItemTouchHelper calls this as the dragged row passes a target row; returning true
        // confirms the move, so the drag continues from the target's position.
        m_adapter.onRowMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        m_adapter.onRowSwiped(viewHolder.getAdapterPosition(), (PageEditTableAdapter.RowViewHolder) viewHolder);
    }
}
