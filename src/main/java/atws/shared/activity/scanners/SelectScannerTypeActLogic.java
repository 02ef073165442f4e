/*
 * Shows the scan types as text in a list view. A click opens the filter editor for a result, with
 * the instrument code received from the previous screen and the clicked type's code. init must run
 * before any click or onScannerTypeSelected call, since it keeps the provider and the instrument
 * code. The texts are built from m_scanTypes in order, so a row's position is the index of its
 * code.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Second step of making a scanner: lists the scan types; the one picked goes on to the filter
 * editor with the instrument code from the intent and its own code (SCANNER_TYPE_CODE).
 */
public class SelectScannerTypeActLogic {
    private ISelectScannerTypeProvider m_provider;
    private String m_instrumentCode;
    /**
     * A copy of AScannersManager.SCAN_TYPES taken when the object is built; row i shows
     * scanTypeText of entry i.
     */
    private final List<String> m_scanTypes = new ArrayList<>(AScannersManager.SCAN_TYPES);

    public void init(ISelectScannerTypeProvider provider, View contentView) {
        m_provider = provider;
        // Null when the intent has no instrument code; it is passed on as it is.
        m_instrumentCode = provider.getIntent().getStringExtra(AScannersManager.INSTRUMENT_CODE);
        View addButton = contentView.findViewById(R.id.scanners_add_button);
        if (addButton != null) {
            // The shared list layout's add button is hidden here: this screen only picks from the
            // list.
            addButton.setVisibility(View.GONE);
        }
        List<String> texts = new ArrayList<>();
        for (String type : m_scanTypes) {
            texts.add(AScannersManager.scanTypeText(type));
        }
        ListView listView = (ListView) contentView.findViewById(R.id.scanners_list);
        listView.setAdapter(new ArrayAdapter<>(contentView.getContext(), android.R.layout.simple_list_item_1, texts));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0 && position < m_scanTypes.size()) {
                    onScannerTypeSelected(m_scanTypes.get(position));
                }
            }
        });
    }

    public String instrumentCode() {
        return m_instrumentCode;
    }

    public void onScannerTypeSelected(String scanType) {
        Activity activity = m_provider.getActivity();
        Intent intent = new Intent(activity, SharedFactory.getClassProvider().getEditFiltersActivity());
        intent.putExtra(AScannersManager.INSTRUMENT_CODE, m_instrumentCode);
        intent.putExtra(AScannersManager.SCANNER_TYPE_CODE, scanType);
        // The filter editor's result comes back to this activity under REQUEST_SCANNER_FILTER.
        activity.startActivityForResult(intent, ActivityRequestCodes.REQUEST_SCANNER_FILTER);
    }
}
