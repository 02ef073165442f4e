/*
 * Wraps one market-data Record and the WebAppColumn it is shown under as a table row, so that
 * column code can read the row's field values by FIX tag through IFixFieldDataProvider.
 */
package atws.activity.contractdetails4.mktpanel;

import amc.table.BaseTableRow;

import atws.shared.columnchooser.FixFieldDataProviderParams;
import atws.shared.columnchooser.WebAppColumn;
import atws.shared.interfaces.IFixFieldDataProvider;

import control.Record;

public class MarketDataExpanderRow extends BaseTableRow implements IFixFieldDataProvider {
    public final Record m_record;
    public final WebAppColumn m_webAppColumn;

    public MarketDataExpanderRow(WebAppColumn webAppColumn, Record record) {
        m_webAppColumn = webAppColumn;
        m_record = record;
    }

    @Override
    public String getFixValue(int fixTag, FixFieldDataProviderParams params) {
        // A row built without a record gives null for every tag; otherwise the record does the
        // lookup.
        return m_record != null ? m_record.getValueByFixTag(fixTag) : null;
    }

    public WebAppColumn webAppColumn() {
        return m_webAppColumn;
    }
}
