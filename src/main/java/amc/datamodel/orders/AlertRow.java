package amc.datamodel.orders;

import alerts.AlertsDataRecord;

import amc.table.BaseTableRow;

/**
 * A row of the alerts list: one alert (data()).
 */
public class AlertRow extends BaseTableRow {
    private final AlertsDataRecord m_data;

    public AlertRow(AlertsDataRecord data) {
        m_data = data;
    }

    public AlertsDataRecord data() {
        return m_data;
    }

    /** The alert's id at the server. */
    public Long id() {
        return m_data.id();
    }
}
