/*
 * Shows the option greeks section. It asks for the greek market data flags that
 * ImpactOptionGreekView defines and finds that view after view creation. It wires an info sign to
 * the "options_greeks" FAQ entry. Each record it receives is passed on to the greek view, and the
 * section is never hidden.
 */
package atws.impact.contractdetails3.sections;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import atws.app.R;
import atws.shared.ui.ImpactOptionGreekView;
import atws.shared.util.FAQUtils;

import control.Record;

import mktdata.FlagsHolder;

import org.json.JSONException;

public class ContractDetailsGreeksFragment extends BaseMarketDataFragment {

    private ImpactOptionGreekView m_greekView;

    @Override
    public FlagsHolder mktDataFlags() {
        return ImpactOptionGreekView.GREEK_FLAGS;
    }

    @MainThread
    @Override
    public void onViewCreatedGuarded(@NonNull View rootView, @Nullable Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(rootView, savedInstanceState);
        m_greekView = rootView.findViewById(R.id.greek_section);
        FAQUtils.setupViewForFAQ_WL(rootView.findViewById(R.id.infoSign), "options_greeks");
    }

    @Override
    public void updateUiFromRecordImpl(Record r) {
        // Only reached while resumed through updateUiFromRecord, by which time
        // onViewCreatedGuarded has found the greek view.
        m_greekView.updateUiFromRecord(r);
    }

    @Override
    public boolean isSectionHidden() {
        return false;
    }

    @Override
    public String loggerName() {
        return "ContractDetailsGreeksFragment";
    }
}
