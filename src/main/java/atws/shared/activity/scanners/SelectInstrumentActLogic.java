/*
 * Fills a list view with the scanner instruments the scanners manager reports. A click opens the
 * scan type screen for a result, with the clicked instrument's code. init wires the list, hides
 * the add button of the shared layout and subscribes. Each manager callback, success or failure,
 * refills the list on the UI thread from the manager's current instruments. m_instruments and the
 * adapter are kept in step, so a list position indexes both.
 */
package atws.shared.activity.scanners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import atws.shared.R;
import atws.shared.interfaces.SharedFactory;
import atws.shared.util.ActivityRequestCodes;
import atws.shared.util.BaseUIUtil;

import java.util.ArrayList;
import java.util.List;

import scanner.ScannerInstrument;
import scanner.ScannersManager;

/**
 * First step of making a scanner: lists the scanner instruments; the one picked goes on to the
 * scanner type screen (its code as INSTRUMENT_CODE).
 */
public class SelectInstrumentActLogic {
    private ISelectInstrumentProvider m_provider;
    private ListView m_listView;
    private ArrayAdapter<String> m_adapter;
    /**
     * Parallel to the adapter's texts: entry i is the instrument shown at row i.
     */
    private final List<ScannerInstrument> m_instruments = new ArrayList<>();

    public void init(ISelectInstrumentProvider provider, View contentView) {
        m_provider = provider;
        m_listView = (ListView) contentView.findViewById(R.id.scanners_list);
        View addButton = contentView.findViewById(R.id.scanners_add_button);
        if (addButton != null) {
            addButton.setVisibility(View.GONE);
        }
        m_adapter = new ArrayAdapter<>(contentView.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        m_listView.setAdapter(m_adapter);
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside m_instruments are ignored instead of raising an index error.
                if (position >= 0 && position < m_instruments.size()) {
                    onInstrumentSelected(m_instruments.get(position));
                }
            }
        });
        final AScannersManager mgr = AScannersManager.instance();
        mgr.subscribeScanners(new ScannersManager.Callback() {
            @Override
            public void onScannerInstruments() {
                // The callback may run off the UI thread, while the adapter must be changed on it,
                // so the refill is posted there when needed.
                BaseUIUtil.invokeInUiThreadIfNeeded(new Runnable() {
                    @Override
                    public void run() {
                        fill(mgr.scannerInstruments());
                    }
                });
            }

            @Override
            public void fail(String error) {
                BaseUIUtil.invokeInUiThreadIfNeeded(new Runnable() {
                    @Override
                    public void run() {
                        // A failure still refills, from whatever the manager holds; a null list
                        // leaves the screen empty.
                        fill(mgr.scannerInstruments());
                    }
                });
            }
        });
    }

    private void fill(List instruments) {
        // Both lists are cleared and refilled together so that positions keep matching.
        m_instruments.clear();
        m_adapter.clear();
        if (instruments != null) {
            for (Object o : instruments) {
                ScannerInstrument instrument = (ScannerInstrument) o;
                m_instruments.add(instrument);
                m_adapter.add(instrument.text());
            }
        }
        m_adapter.notifyDataSetChanged();
    }

    public void onInstrumentSelected(ScannerInstrument instrument) {
        Activity activity = m_provider.getActivity();
        Intent intent = new Intent(activity, SharedFactory.getClassProvider().getSelectScannerTypeActivity());
        intent.putExtra(AScannersManager.INSTRUMENT_CODE, instrument.code());
        // The scan type screen's result comes back to this activity under REQUEST_SCANNER_TYPE.
        activity.startActivityForResult(intent, ActivityRequestCodes.REQUEST_SCANNER_TYPE);
    }
}
