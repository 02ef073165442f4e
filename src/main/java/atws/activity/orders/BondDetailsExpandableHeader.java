/*
 * Collapsible order-entry header holding a bond-details panel. The panel is built from the
 * ORDER_ENTRY_DESCRIPTION field set and refreshed from each record update.
 */
package atws.activity.orders;

import android.app.Activity;
import android.view.View;

import atws.activity.contractdetails.BondDataField;
import atws.activity.contractdetails2.BondDataWrapper;
import atws.shared.ui.OrderEntryExpandableHeader;

import control.Record;

import mktdata.FlagsHolder;

public class BondDetailsExpandableHeader extends OrderEntryExpandableHeader {

    public BondDataWrapper m_dataWrapperPanel;

    public BondDetailsExpandableHeader(Activity activity, View contentView, int headerViewId, int headerIconId, String title, boolean allowExpand) {
        super(contentView, headerViewId, headerIconId, title, allowExpand);
        // The panel is placed in the header's container.
        m_dataWrapperPanel = new BondDataWrapper(activity, container(), BondDataField.ORDER_ENTRY_DESCRIPTION, BondDataWrapper.DataType.VALUE_TYPE);
    }

    @Override
    public void initComponents() {
        super.initComponents();
        // The header's number icon is hidden.
        hideNumIcon();
    }

    public void onRecordUpdated(Record record) {
        if (m_dataWrapperPanel != null) {
            m_dataWrapperPanel.updateFromRecord(record);
        }
    }

    /**
     * Built from the same ORDER_ENTRY_DESCRIPTION set as the panel, so these flags match the
     * fields it shows.
     */
    public FlagsHolder flags() {
        return BondDataField.createFlagsList(BondDataField.ORDER_ENTRY_DESCRIPTION);
    }
}
