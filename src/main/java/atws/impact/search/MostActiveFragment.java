/*
 * Lists the most active contracts of one scanner type and lets a tap pick one. The arguments carry
 * the scanner type as its ordinal. onResume starts a scan request, and the result becomes records
 * subscribed for symbol, company name, last price and change percent. Each record change rebuilds
 * the rows on the UI thread. onPause removes the request and the subscriptions, so updates flow
 * only between resume and pause. A tap hands the row's contract to a hosting
 * BaseQueryContractActivity through exitActivity.
 */
package atws.impact.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import atws.activity.selectcontract.BaseQueryContractActivity;
import atws.impact.search.scanner.ScannerType;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.selectcontract.RedirectTarget;
import atws.shared.util.BaseUIUtil;

import contract.ConidEx;

import control.Control;
import control.IRecordListener;
import control.Record;

import java.util.ArrayList;
import java.util.List;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

import scanner.IScannerConidexCallBack;
import scanner.ScannerContent;

import utils.S;

/**
 * The most active contracts of one kind (a scanner run at the server), shown in the contract
 * search; a tap selects the contract.
 */
public class MostActiveFragment extends Fragment {
    /**
     * Argument keys. The scanner type is stored as its enum ordinal.
     */
    private static final String SCANNER_TYPE = "atws.impact.search.most_active.scanner_type";
    private static final String RETURN_ON_EXIT = "atws.impact.search.most_active.return_on_exit";
    private static final String SHOW_TITLE = "atws.impact.search.most_active.show_title";

    /**
     * Records in display order. A click position indexes into this list, so it must stay in step
     * with the texts built in showRows.
     */
    private final List<Record> m_records = new ArrayList<>();
    private ListView m_list;
    private String m_requestId;
    /**
     * One listener shared by every subscribed record. Any change to any record re-renders all
     * rows, not just the changed one.
     */
    private final IRecordListener m_recordListener = new IRecordListener() {
        @Override
        public FlagsHolder flags() {
            return new FlagsHolder(MktDataField.SYMBOL, MktDataField.COMPANY_NAME, MktDataField.LAST_PRICE, MktDataField.CHANGE_PERCENT);
        }

        @Override
        public void onRecordChanged(Record record) {
            BaseUIUtil.invokeInUiThreadIfNeeded(() -> showRows());
        }
    };

    /** Most active stocks, with the screen's extras. */
    public static MostActiveFragment createFragment(Bundle extras, boolean returnOnExit, boolean showTitle) {
        return createFragment(extras, ScannerType.STOCKS, returnOnExit, showTitle);
    }

    public static MostActiveFragment createFragment(Bundle extras, ScannerType type, boolean returnOnExit, boolean showTitle) {
        // The extras are copied into a new Bundle, so the keys added below do not land in the
        // caller's bundle.
        Bundle args = extras != null ? new Bundle(extras) : new Bundle();
        args.putInt(SCANNER_TYPE, type.ordinal());
        args.putBoolean(RETURN_ON_EXIT, returnOnExit);
        args.putBoolean(SHOW_TITLE, showTitle);
        MostActiveFragment fragment = new MostActiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ScannerType scannerType() {
        // Missing arguments or a missing key fall back to ordinal 0, the first ScannerType
        // constant.
        return ScannerType.values()[getArguments() != null ? getArguments().getInt(SCANNER_TYPE, 0) : 0];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_list = new ListView(inflater.getContext());
        // The position maps straight to m_records because showRows adds one text per record, in
        // the same order.
        m_list.setOnItemClickListener((parent, view, position, id) -> {
            if (getActivity() instanceof BaseQueryContractActivity) {
                ((BaseQueryContractActivity) getActivity()).exitActivity(ContractSelectedParcelable.createFromRecord(m_records.get(position)), (RedirectTarget) null);
            }
        });
        return m_list;
    }

    @Override
    public void onResume() {
        super.onResume();
        ScannerType type = scannerType();
        ScannerContent scanner = new ScannerContent(type.instrument());
        scanner.name(type.name());
        scanner.scanType(type.scanType());
        // The command of any earlier request is removed before a new one starts. The returned id
        // is kept so onPause can remove it.
        Control.instance().removeCommand(m_requestId);
        m_requestId = Control.instance().requestScanData(scanner, new IScannerConidexCallBack() {
            @Override
            public void onScanData(List data) {
                // Results are passed to the UI thread before the list is touched.
                BaseUIUtil.invokeInUiThreadIfNeeded(() -> show(data));
            }

            @Override
            public void fail(String[] errors) {
                // A failure is only logged, with its first error; the list keeps whatever it
                // already showed.
                S.err("MostActiveFragment: scanner failed: " + (errors != null && errors.length > 0 ? errors[0] : null));
            }
        });
    }

    @Override
    public void onPause() {
        // Removing the scan and the record subscriptions before super.onPause stops scan and
        // record callbacks for this screen until the next resume.
        Control.instance().removeCommand(m_requestId);
        m_requestId = null;
        unsubscribeRecords();
        super.onPause();
    }

    private void show(List data) {
        if (m_list == null || getContext() == null) {
            return;
        }
        // Old records are unsubscribed and cleared first, so a repeated scan result replaces the
        // rows instead of adding to them.
        unsubscribeRecords();
        for (Object o : data) {
            // Each scan item is cast to ConidEx, so the scan data must hold ConidEx items.
            m_records.add(Control.instance().getRecord((ConidEx) o));
        }
        for (Record record : m_records) {
            record.subscribe(m_recordListener);
        }
        showRows();
    }

    /** One row a contract: its symbol, company, last price and change as its record has them. */
    private void showRows() {
        if (m_list == null || getContext() == null) {
            return;
        }
        List<String> texts = new ArrayList<>();
        for (Record record : m_records) {
            // Example: symbol X, company Y, last 10.5 and change 1.2% give "X  Y  10.5  1.2%",
            // with any missing part as empty text. A record without a symbol shows its conidExch
            // instead.
            texts.add(record.symbol() != null ? record.symbol() + "  " + S.notNull(record.companyName()) + "  " + S.notNull(record.lastPrice())
                    + "  " + S.notNull(record.changePercent()) : record.conidExch());
        }
        // A new adapter is set on each call, so every record change rebuilds the whole list.
        m_list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, texts));
    }

    private void unsubscribeRecords() {
        for (Record record : m_records) {
            record.unsubscribe(m_recordListener);
        }
        m_records.clear();
    }
}
