package atws.activity.quotes.edit;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import atws.shared.activity.quotes.edit.IRow;
import atws.shared.ui.table.DeleteButtonColumn;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Rows of a page editor (IRow items) in a RecyclerView: rows can be dragged to another place and
 * tapped to toggle their delete mark; the listener hears of every change.
 */
public abstract class PageEditTableAdapter extends RecyclerView.Adapter<PageEditTableAdapter.RowViewHolder> {

    /** Hears of row changes made in the editor. */
    public interface RowListener {
        void notifyActivity();
    }

    private final ArrayList m_rows;
    private final RowListener m_listener;

    public PageEditTableAdapter(ArrayList rows, RowListener listener) {
        m_rows = rows != null ? rows : new ArrayList();
        m_listener = listener;
    }

    public ArrayList rows() {
        return m_rows;
    }

    public RowListener listener() {
        return m_listener;
    }

    public IRow getRowItem(int position) {
        return (IRow) m_rows.get(position);
    }

    @Override
    public int getItemCount() {
        return m_rows.size();
    }

    /** Moves the row at from to to (drag and drop). */
    public void onRowMoved(int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(m_rows, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(m_rows, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
        if (m_listener != null) {
            m_listener.notifyActivity();
        }
    }

    public abstract void onRowSwiped(int position, RowViewHolder holder);

    /** Holder of one editor row: a tap toggles the row's delete mark. */
    public abstract static class RowViewHolder extends RecyclerView.ViewHolder {
        private final RowListener m_listener;
        private DeleteButtonColumn.IDeletableRow m_item;

        public RowViewHolder(View itemView, RowListener listener) {
            super(itemView);
            m_listener = listener;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_item != null) {
                        rowClick(m_item);
                    }
                }
            });
        }

        public void bind(DeleteButtonColumn.IDeletableRow item) {
            m_item = item;
        }

        public void rowClick(DeleteButtonColumn.IDeletableRow item) {
            item.toDelete(!item.toDelete());
            if (m_listener != null) {
                m_listener.notifyActivity();
            }
        }

        public DeleteButtonColumn.IDeletableRow item() {
            return m_item;
        }
    }
}
