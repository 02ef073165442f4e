/*
 * Holds the left and right month and description text views of one contract row, found by id in
 * the constructor. A click anywhere on the cell is reported as an adapter position to an
 * IContractClickListener. The cell layout must contain all four ids, and callers fill the texts
 * through the accessors.
 */
package atws.shared.futurespread;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import atws.shared.R;

import utils.S;

/**
 * Contract recycler view holder
 */
public class ContractViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public IContractClickListener m_listener;
    
    public ContractViewHolder(RelativeLayout cell, IContractClickListener listener) {
        super(cell);
        
        m_leftMonthText = (TextView)cell.findViewById(R.id.leftMonthText);
        m_rightMonthText = (TextView)cell.findViewById(R.id.rightMonthText);
        m_leftDescText = (TextView)cell.findViewById(R.id.leftDescText);
        m_rightDescText = (TextView)cell.findViewById(R.id.rightDescText);
        
        m_listener = listener;
        
        // The whole cell is the click target, so any tap on the row selects the contract.
        cell.setOnClickListener(this);

    }
    
    public TextView leftDescText() {
        return m_leftDescText;
    }

    public TextView leftMonthText() {
        return m_leftMonthText;
    }

    public TextView rightDescText() {
        return m_rightDescText;
    }

    public TextView rightMonthText() {
        return m_rightMonthText;
    }

    public TextView m_leftMonthText;
    public TextView m_rightMonthText;
    public TextView m_leftDescText;
    public TextView m_rightDescText;
        
    @Override
    public void onClick(View v) {
        // A click that arrives before the holder has an adapter position is logged and dropped, so
        // the listener only ever sees valid positions.
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            m_listener.onContractClick(position);
        } else {
            S.warning("Contract was clicked, however it hasn't got posotion yet. Click while UI is in state could cause this.");
        }
    }
    
    /**
     * Gets only the position; the listener must map it back to its own dataset to find the
     * contract.
     */
    public interface IContractClickListener {
        public void onContractClick(int position);        
    }
}
