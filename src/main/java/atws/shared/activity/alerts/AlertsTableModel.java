package atws.shared.activity.alerts;

import alerts.AlertInfo;
import alerts.AlertsDataRecord;

import amc.datamodel.orders.AlertRow;
import amc.table.ListState;

import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.BaseTableModelAdapter;

import command.JSONBaseCommand;

import control.Control;

import java.util.ArrayList;
import java.util.List;

import messages.BaseMessage;
import messages.MessageProxy;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.S;

/**
 * The user's alerts (AlertRow rows). Subscribing asks the server for the alerts list ("AL"); the
 * server sends the list again whenever an alert is created, changed, switched on or off, deleted or
 * triggered, until the request is cancelled (unsubscribeData).
 */
public class AlertsTableModel extends BaseTableModel {
    public static final String MSG_ALERTS_LIST = "AL";

    private volatile String m_requestId;

    public AlertsTableModel(BaseTableModelAdapter adapter) {
        super(adapter);
    }

    @Override
    public void subscribeData() {
        unsubscribeData();
        m_requestId = Control.instance().sendMessage(new BaseMessage(MSG_ALERTS_LIST), new JSONBaseCommand() {
            @Override
            public boolean persistent() {
                // the server sends the list again on every change, to this request
                return true;
            }

            @Override
            public void processJson(JSONObject data, MessageProxy message) {
                JSONArray alerts = data.optJSONArray("alerts");
                final List<AlertRow> rows = new ArrayList<>();
                for (int i = 0; alerts != null && i < alerts.length(); i++) {
                    rows.add(new AlertRow(new AlertsDataRecord(AlertInfo.fromJson(alerts.optJSONObject(i)))));
                }
                runInUIThread(() -> setRows(rows));
            }

            @Override
            public void fail(String reason) {
                S.err("alerts list failed: " + reason);
                runInUIThread(() -> setRows(new ArrayList<>()));
            }
        });
    }

    private void setRows(List<AlertRow> rows) {
        rows().clear();
        rows().addAll(rows);
        listState(rows.isEmpty() ? ListState.EMPTY : ListState.LOADED);
        fireDataChangedEvent(ROWS_CHANGED, rows.size());
    }

    @Override
    public void unsubscribeData() {
        String requestId = m_requestId;
        m_requestId = null;
        Control.instance().removeCommand(requestId);
    }

    /** Stops the list's updates and drops its rows. */
    public void destroy() {
        unsubscribeData();
        rows().clear();
    }

    /** The names of the listed alerts (a new alert may not take one of them). */
    public ArrayList<String> alertNames() {
        ArrayList<String> names = new ArrayList<>();
        for (Object row : rows()) {
            names.add(((AlertRow) row).data().name());
        }
        return names;
    }
}
