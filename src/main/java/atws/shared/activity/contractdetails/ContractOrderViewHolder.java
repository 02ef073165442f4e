/*
 * Adds a status colour marker to the base order row binding; `update` sets the marker from the
 * row's background colour after the base class has bound the text.
 */
package atws.shared.activity.contractdetails;

import amc.datamodel.orders.BaseOrderRow;
import amc.table.BaseTableRow;

import android.view.View;

import atws.shared.R;
import atws.shared.activity.liveorders.StatusView;

public class ContractOrderViewHolder extends BaseContractOrderViewHolder {

    public final StatusView m_status;

    public ContractOrderViewHolder( View row, boolean supportChildOrderShift ) {
        super( row, supportChildOrderShift );

        m_status = row.findViewById( R.id.view_status );
    }

    private void setupStatusColor( BaseOrderRow baseOrderRow ) {
        m_status.setColor( baseOrderRow.getBgColor(), true );
    }

    @Override
    public void update( BaseTableRow row ) {
        super.update( row );

        // The base `update` cannot tell this method it returned early, so the type is checked
        // again. Auxiliary and recurring-investment order rows still get their status colour here.
        if( !(row instanceof BaseOrderRow) ) {
            return;
        }
        BaseOrderRow baseOrderRow = (BaseOrderRow) row;
        setupStatusColor( baseOrderRow );
    }
}
