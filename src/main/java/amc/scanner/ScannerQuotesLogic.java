package amc.scanner;

import amc.table.ArTableRow;
import amc.table.BaseRowTableModel;
import amc.table.ListState;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.BaseTableAdapter;
import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.IBaseTableModelAdapter;
import atws.shared.ui.table.IMktDataColumn;

import com.connection.util.BaseUtils;

import contract.ConidEx;

import control.Control;
import control.Record;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lang.CL;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

import org.json.JSONObject;

import scanner.IScannerConidexCallBack;
import scanner.ScannerContent;

import utils.S;

/**
 * Runs one scanner and shows what it found: on subscribe the scanner request goes to the server
 * (Control.requestScanData), each contract found becomes a ScannerQuoteRow in the found order and
 * the rows listen to their market data while the table is subscribed.
 */
public class ScannerQuotesLogic implements IScannerConidexCallBack {
    /** Contract fields every row asks for, besides the fields of the table's columns. */
    public static final Integer[] CONTRACT_FIELDS = {MktDataField.SYMBOL, MktDataField.SEC_TYPE, MktDataField.LISTING_EXCHANGE,
            MktDataField.COMPANY_NAME, MktDataField.CONTRACT_DESCRIPTION_1, MktDataField.CONTRACT_DESCRIPTION_2};

    private final IScannerQuoteTableModel m_model;
    private volatile boolean m_subscribed;
    private String m_requestId;
    private String m_expandedRowKey;

    public ScannerQuotesLogic(IScannerQuoteTableModel model) {
        m_model = model;
    }

    /**
     * Listens to the market data of the rows already shown and runs the scanner again; its answer
     * replaces the rows.
     */
    public void subscribeData() {
        m_subscribed = true;
        m_model.runInUIThread(new Runnable() {
            @Override
            public void run() {
                subscribeRows(rows());
            }
        });
        ScannerContent content;
        try {
            content = scannerContent();
        } catch (Exception e) {
            S.err("ScannerQuotesLogic: bad scanner parameters", e);
            content = null;
        }
        if (content == null) {
            fail(new String[]{L.getString(R.string.NO_DATA)});
            return;
        }
        Control control = Control.instance();
        control.removeCommand(m_requestId);
        if (rows().isEmpty()) {
            tableModel().listState(ListState.LOADING, CL.get(CL.LOADING_DOTTED));
        }
        m_requestId = control.requestScanData(content, this);
    }

    /** Drops the pending scanner request and stops the rows' market data; the rows are kept. */
    public void unsubscribeData() {
        m_subscribed = false;
        Control.instance().removeCommand(m_requestId);
        m_requestId = null;
        m_model.runInUIThread(new Runnable() {
            @Override
            public void run() {
                unsubscribeRows(rows());
            }
        });
    }

    /** The request of a local scanner, or the one read from a cloud scanner's parameters. */
    private ScannerContent scannerContent() throws Exception {
        ScannerContent content = m_model.scannerContent();
        if (content == null) {
            String blob = m_model.blob();
            if (BaseUtils.isNotNull(blob)) {
                content = ScannerContent.createScanner(null, new JSONObject(blob));
            }
        }
        return content;
    }

    /** @param data contract.ConidEx of each contract found, best first */
    @Override
    public void onScanData(final List data) {
        m_model.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (m_subscribed) {
                    syncRows(data);
                }
            }
        });
    }

    @Override
    public void fail(final String[] errors) {
        m_model.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (rows().isEmpty()) {
                    tableModel().listState(ListState.EMPTY, L.getString(R.string.NO_DATA));
                    tableModel().fireTableChanged();
                }
            }
        });
        m_model.requestFail(errors);
    }

    /**
     * Rebuilds the rows in the found order. Rows of contracts found again are kept (with their
     * expanded state), the others stop their market data.
     */
    private void syncRows(List data) {
        ArTableRow rows = rows();
        Map<String, ScannerQuoteRow> oldRows = new HashMap<>();
        for (Object row : rows) {
            if (row instanceof ScannerQuoteRow) {
                ScannerQuoteRow quoteRow = (ScannerQuoteRow) row;
                oldRows.put(quoteRow.conidEx().toString(), quoteRow);
            }
        }
        List<ScannerQuoteRow> newRows = new ArrayList<>();
        List<ScannerQuoteRow> addedRows = new ArrayList<>();
        for (Object item : data) {
            ConidEx conidEx = (ConidEx) item;
            ScannerQuoteRow row = oldRows.remove(conidEx.toString());
            if (row == null) {
                row = new ScannerQuoteRow(this, conidEx);
                addedRows.add(row);
            }
            newRows.add(row);
        }
        unsubscribeRows(new ArrayList<>(oldRows.values()));
        rows.clear();
        rows.addAll(newRows);
        subscribeRows(addedRows);
        if (newRows.isEmpty()) {
            tableModel().listState(ListState.EMPTY, L.getString(R.string.NO_DATA));
        } else {
            tableModel().listState(ListState.LOADED, null);
        }
        tableModel().fireTableChanged();
        m_model.updateHeaders();
    }

    private void subscribeRows(List rows) {
        FlagsHolder flags = flags();
        List<Record> records = new ArrayList<>();
        for (Object row : rows) {
            if (row instanceof ScannerQuoteRow) {
                Record record = ((ScannerQuoteRow) row).subscribe(flags);
                if (record != null) {
                    records.add(record);
                }
            }
        }
        if (!records.isEmpty()) {
            Control.instance().requestAdditiveMktData(records);
        }
    }

    private void unsubscribeRows(List rows) {
        List<Record> records = new ArrayList<>();
        for (Object row : rows) {
            if (row instanceof ScannerQuoteRow) {
                Record record = ((ScannerQuoteRow) row).unsubscribe();
                if (record != null) {
                    records.add(record);
                }
            }
        }
        if (!records.isEmpty()) {
            Control.instance().requestAdditiveMktData(records);
        }
    }

    /** The contract fields plus the market data fields of the table's columns. */
    private FlagsHolder flags() {
        FlagsHolder flags = new FlagsHolder(CONTRACT_FIELDS);
        BaseRowTableModel tableModel = tableModel();
        IBaseTableModelAdapter adapter = tableModel instanceof BaseTableModel ? ((BaseTableModel) tableModel).adapter() : null;
        if (adapter instanceof BaseTableAdapter) {
            for (Column column : ((BaseTableAdapter<?>) adapter).columns()) {
                if (column instanceof IMktDataColumn) {
                    Integer[] fields = ((IMktDataColumn) column).getMktDataField();
                    for (int i = 0; fields != null && i < fields.length; i++) {
                        flags.add(fields[i]);
                    }
                }
            }
        }
        return flags;
    }

    /** A row's market data changed: redraws the row (or the table) on the UI thread. */
    void onRowChanged(final ScannerQuoteRow row) {
        m_model.runInUIThread(new Runnable() {
            @Override
            public void run() {
                int index = rows().indexOf(row);
                if (index < 0) {
                    return;
                }
                if (m_model.supportsExactRowUpdate()) {
                    tableModel().fireRowUpdated(index);
                } else {
                    tableModel().fireTableChanged();
                }
            }
        });
    }

    private BaseRowTableModel tableModel() {
        return m_model.tableModel();
    }

    private ArTableRow rows() {
        return tableModel().rows();
    }

    /** @return the subscription key of the expanded row (kept while the adapter is re-created); null when none */
    public String expandedRowKey() {
        return m_expandedRowKey;
    }

    public void expandedRowKey(String expandedRowKey) {
        m_expandedRowKey = expandedRowKey;
    }

    public boolean subscribed() {
        return m_subscribed;
    }
}
