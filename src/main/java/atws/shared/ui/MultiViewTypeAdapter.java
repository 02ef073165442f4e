package atws.shared.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter for lists whose rows come in several view types. Each holder binds the
 * data item of its position itself and handles row clicks in onItemClick.
 */
public abstract class MultiViewTypeAdapter extends RecyclerView.Adapter<MultiViewTypeAdapter.ViewHolder> {

    public abstract Object getData(int position);

    /**
     * Position of the item, or -1 when it is not in the list.
     */
    public abstract int getPosition(Object item);

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.onBindViewHolder(getData(position));
    }

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public final MultiViewTypeAdapter m_adapter;

        public ViewHolder(View itemView, MultiViewTypeAdapter adapter) {
            super(itemView);
            m_adapter = adapter;
            itemView.setOnClickListener(v -> onItemClick());
        }

        public abstract void onBindViewHolder(Object item);

        /**
         * Row click. Rows that react to clicks override this.
         */
        public void onItemClick() {
        }
    }
}
