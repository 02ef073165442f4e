/*
 * Base table model for live orders that builds a LiveOrderRow from each order record and tracks
 * whether orders are subscribed. The account is handed to the LiveOrdersLogic helper before
 * subscribing and cleared before unsubscribing. destroy tears down the helper and clears the
 * subscription flag.
 */
package atws.shared.activity.liveorders;

import account.Account;

import amc.datamodel.orders.BaseOrderRow;
import amc.datamodel.orders.LiveOrdersLogic;
import amc.table.BaseTableRow;

import atws.shared.R;
import atws.shared.i18n.L;

import orders.OrderDataRecord;

import utils.BaseDataRecord;

public abstract class LiveOrdersTableModel extends BaseOrdersTableModel {

    public boolean m_ordersSubscribed = false;

    @Override
    public BaseOrderRow createRow( BaseDataRecord r, BaseTableRow oldRow ) {
        return new LiveOrderRow( (OrderDataRecord) r, (BaseOrderRow) oldRow );
    }


    public void destroy(){
        ((LiveOrdersLogic)helper()).destroy();
        m_ordersSubscribed = false;
    }


    public void showUserMsg( String msg ) {
    }

    @Override
    public String noDataString(){
        return L.getString( R.string.NO_ITEMS_TO_DISPLAY );
    }


    public void subscribeData( Account account ) {
        ((LiveOrdersLogic)helper()).account( account );
        subscribeData();
    }

    @Override
    public void subscribeData() {
        super.subscribeData();
        m_ordersSubscribed = true;
    }

    @Override
    public void unsubscribeData() {
        ((LiveOrdersLogic)helper()).account( null );
        super.unsubscribeData();
        m_ordersSubscribed = false;
    }

    public boolean isOrdersSubscribed() {
        return m_ordersSubscribed;
    }

    public long ordersFlags() {
        return 123145914683231L;
    }

    public String serverIdPrefix() {
    		return null;
    }

}
