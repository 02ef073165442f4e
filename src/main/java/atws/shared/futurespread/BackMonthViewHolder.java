/*
 * Holds the month, day, description and underline views of one back-month column and turns a click
 * on the whole cell into a position callback. The constructor finds the four views by id, so the
 * cell layout must contain all of them; the adapter then fills them through the accessors.
 */
package atws.shared.futurespread;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import atws.shared.R;

import utils.S;

/**
 * BackMonth recycler view holder
 */
public class BackMonthViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public IBackMonthClickListener m_listener;
    
    public BackMonthViewHolder(RelativeLayout cell, IBackMonthClickListener listener) {
        super(cell);
        
        m_monthView = (TextView)cell.findViewById(R.id.monthText);
        m_dayView = (TextView)cell.findViewById(R.id.dayText);
        m_descView = (TextView)cell.findViewById(R.id.descText);
        m_downLine = (View)cell.findViewById(R.id.downLine);
        
        cell.setOnClickListener(this);
        m_listener = listener;
    }
    
    public TextView dayView() {
        return m_dayView;
    }
    
    public TextView descView() {
        return m_descView;
    }

    public View downLine() {
        return m_downLine;
    }
    
    public TextView m_monthView;
    public TextView m_dayView;
    public TextView m_descView;
    public View m_downLine;
    
    @Override
    public void onClick(View v) {
        // The position is NO_POSITION when the item has no adapter position yet. In that case the
        // click is logged and dropped, not reported as -1.
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            m_listener.onBackMonthClick(position);
        } else {
            S.warning("BackMonth was clicked, however it hasn't got posotion yet. Click while UI is in state could cause this.");
        }
    }
    
    public TextView monthView() {
        return m_monthView;
    }

    
    /**
     * BackMonthAdapter implements this and passes the position on to its own listener.
     */
    public interface IBackMonthClickListener {
        public void onBackMonthClick(int position);
    }
}
