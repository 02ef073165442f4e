/*
 * Binds an order row to the shared parts of a contract-details order row view: the description
 * text coloured by order side, the fill text, and an optional child-order-shift sub-view.
 * Subclasses call `update` first and then bind their own views.
 */
package atws.shared.activity.contractdetails;

import amc.datamodel.orders.BaseOrderRow;
import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.activity.liveorders.ChildOrderShiftViewHolder;
import atws.shared.activity.liveorders.LiveOrderRecurringInvestmentRow;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.Side;

import utils.SharedUtils;

public abstract class BaseContractOrderViewHolder extends ViewHolder {

    public final TextView m_description;
    public final TextView m_fill;

    public ChildOrderShiftViewHolder m_childOrderShiftViewHolder;


    /**
     * When `supportChildOrderShift` is false, `m_childOrderShiftViewHolder` stays null and
     * `update` skips it.
     */
    public BaseContractOrderViewHolder( View row, boolean supportChildOrderShift ) {
        super( row );

        m_description = BaseUIUtil.findTextView( row, R.id.text_description );

        m_fill = BaseUIUtil.findTextView( row, R.id.text_fill );

        if( supportChildOrderShift )
            m_childOrderShiftViewHolder = new ChildOrderShiftViewHolder( row );
    }

    @Override
    public void update( BaseTableRow row ) {
        // Rows that are not order rows, and auxiliary rows, leave the views as they are.
        // Recurring-investment rows also return before any binding.
        if( !(row instanceof BaseOrderRow) || row.auxiliary() )
            return;
        else if( row instanceof LiveOrderRecurringInvestmentRow ) {
            LiveOrderRecurringInvestmentRow recurringInvestmentRow = (LiveOrderRecurringInvestmentRow) row;
            return;
        }

        BaseOrderRow baseOrderRow = (BaseOrderRow) row;
        Character side = baseOrderRow.getSide();
        // Set up the description column
        Side sideObj = side == null ? null : Side.get( side );
        m_description.setText( SharedUtils.colorSideOfDescription( m_description.getContext(), BaseUtils.notNull( baseOrderRow.getDescription() ), sideObj ) );
        // The fill view is optional, because some row layouts do not contain it.
        if( m_fill != null )
            m_fill.setText( baseOrderRow.getFillString() );
        if( m_childOrderShiftViewHolder != null )
            m_childOrderShiftViewHolder.update( baseOrderRow );
    }
}
