/*
 * Keeps one selected row position for a RecyclerView. A tap on a row's view holder goes to
 * onItemClicked, which moves the selection and then passes the row's data to the listener. Moving
 * the selection asks the RecyclerView to rebind the old and new rows, and onBindViewHolder paints
 * each row from the stored position. A subclass that overrides onBindViewHolder keeps the
 * selection look only by calling this one.
 */
package atws.shared.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter whose rows can be tapped to select them. The selected row gets
 * setSelected(true) and, when given, the selected background; others get the normal background.
 * A background resource of 0 means the background is left alone.
 */
public abstract class SelectableAdapter<T, VH extends SelectableAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(SelectableAdapter adapter, Object data, View itemView);
    }

    private final int m_selectedBackgroundRes;
    private final int m_normalBackgroundRes;
    /**
     * NO_POSITION means no row is selected. Nothing here shifts the position when rows are
     * inserted or removed.
     */
    private int m_selectedPosition = RecyclerView.NO_POSITION;
    private OnItemClickListener m_onItemClickListener;

    public SelectableAdapter(int selectedBackgroundRes, int normalBackgroundRes) {
        m_selectedBackgroundRes = selectedBackgroundRes;
        m_normalBackgroundRes = normalBackgroundRes;
    }

    public abstract T getData(int adapterPosition);

    /**
     * Position of the item, or -1 when it is not in the list.
     */
    public abstract int getPosition(T entity);

    public void setOnItemClickListener(OnItemClickListener listener) {
        m_onItemClickListener = listener;
    }

    public int selectedPosition() {
        return m_selectedPosition;
    }

    public T selectedItem() {
        // The bound check covers a position left over after the list shrank: with 3 items and
        // position 5 selected, this returns null instead of calling getData(5).
        return m_selectedPosition != RecyclerView.NO_POSITION && m_selectedPosition < getItemCount() ? getData(m_selectedPosition) : null;
    }

    public void selectedPosition(int position) {
        int old = m_selectedPosition;
        // Selecting the row that is already selected does nothing, so no rows are rebound
        // needlessly.
        if (old == position) {
            return;
        }
        m_selectedPosition = position;
        if (old != RecyclerView.NO_POSITION) {
            notifyItemChanged(old);
        }
        if (position != RecyclerView.NO_POSITION) {
            notifyItemChanged(position);
        }
    }

    public void selectItem(T item) {
        // A null item, or one that getPosition reports as -1 (the value of NO_POSITION), clears
        // the selection.
        selectedPosition(item == null ? RecyclerView.NO_POSITION : getPosition(item));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        boolean selected = position == m_selectedPosition;
        holder.itemView.setSelected(selected);
        int bg = selected ? m_selectedBackgroundRes : m_normalBackgroundRes;
        if (bg != 0) {
            holder.itemView.setBackgroundResource(bg);
        }
    }

    public void onItemClicked(int position, View itemView) {
        // getAdapterPosition gives NO_POSITION for a row being removed or not yet laid out, and
        // such taps are ignored.
        if (position == RecyclerView.NO_POSITION || position >= getItemCount()) {
            return;
        }
        selectedPosition(position);
        if (m_onItemClickListener != null) {
            m_onItemClickListener.onItemClick(this, getData(position), itemView);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final SelectableAdapter m_adapter;

        public ViewHolder(View itemView, SelectableAdapter adapter) {
            super(itemView);
            m_adapter = adapter;
            // The position is read when the click happens rather than when the row is bound, so
            // the current row is reported even after rows moved.
            itemView.setOnClickListener(v -> m_adapter.onItemClicked(getAdapterPosition(), v));
        }

        public SelectableAdapter adapter() {
            return m_adapter;
        }
    }
}
