/*
 * Holds the views of a more-options row, which has a layout, a text and a chevron. A click on that
 * layout is reported with the row position and an expander flag. The flag starts true and can be
 * changed through isExpander(boolean). The listener receives whatever value is set at click time,
 * so one holder type can report two different states.
 */
package atws.shared.futurespread;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import atws.shared.R;
import atws.shared.ui.component.ChevronView;

import utils.S;

/**
 * Contract expander recycler view holder
 */
public class ContractExpanderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public IContractExpanderClickListener m_listener;
    
    public ContractExpanderViewHolder(RelativeLayout cell, IContractExpanderClickListener listener) {
        super(cell);
        
        m_moreOptsLayout = (LinearLayout)cell.findViewById(R.id.moreLayout);
        m_moreOptsText = (TextView)cell.findViewById(R.id.moreOptsText);
        m_isExpander = true;
        m_moreOptsArrow = (ChevronView)cell.findViewById(R.id.moreImage);
        
        m_listener = listener;
        
        // Only the more-options layout listens for clicks, unlike the other holders, which use the
        // whole cell.
        m_moreOptsLayout.setOnClickListener(this);
    }
    
    public void isExpander(boolean isExpander) {
        m_isExpander = isExpander;
    }

    public boolean m_isExpander;

    public ChevronView moreOptsArrow() {
        return m_moreOptsArrow;
    }
    
    public LinearLayout moreOptsLayout() {
        return m_moreOptsLayout;
    }
    
    public TextView moreOptsText() {
        return m_moreOptsText;
    }
    
    public ChevronView m_moreOptsArrow;
    public LinearLayout m_moreOptsLayout;
    public TextView m_moreOptsText;
        
    @Override
    public void onClick(View v) {
        // While the holder has no adapter position, the click is logged and ignored rather than
        // reported with -1.
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            m_listener.onContractExpanderClick(position, m_isExpander);
        } else {
            S.warning("ContractExpander was clicked, however it hasn't got posotion yet. Click while UI is in state could cause this.");
        }
    }
    
    /**
     * Receives the position together with the current expander flag, so the handler can branch on
     * the row's state.
     */
    public interface IContractExpanderClickListener {
        public void onContractExpanderClick(int position, boolean isExpander);
    }
}
