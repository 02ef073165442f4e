/*
 * Shows a bottom sheet for one event-trading contract. newInstance stores only the contract's
 * conid-and-exchange string in the arguments. onCreateViewGuarded looks the record up again
 * through Control, fills the title and description, and wires the trade button to open the
 * event-trading page in a browser. requiredMktData lists the fields the sheet reads, so a caller
 * can request them before showing it.
 */
package atws.impact.app.eventtrader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import atws.app.R;
import atws.shared.ssoserver.AssoAuthenticator;
import atws.shared.ui.TwsBottomSheetDialogFragment;

import contract.ConidEx;

import control.Control;
import control.Record;

import java.util.Collections;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

import ssoserver.SsoAction;

/**
 * Sheet for an event-trading contract (the app does not trade these itself): shows the contract
 * and opens the event-trading page for it.
 */
public class EventTraderContractBottomSheetDialog extends TwsBottomSheetDialogFragment {
    public static final String TAG = "EventTraderContractBottomSheetDialog";
    private static final String CONIDEX = "atws.impact.app.eventtrader.conidex";

    /**
     * Only the conidExch string goes into the bundle, not the record, so the sheet can be rebuilt
     * from its arguments after recreation.
     */
    public static EventTraderContractBottomSheetDialog newInstance(Record record) {
        EventTraderContractBottomSheetDialog dialog = new EventTraderContractBottomSheetDialog();
        Bundle args = new Bundle();
        args.putString(CONIDEX, record.conidExch());
        dialog.setArguments(args);
        return dialog;
    }

    /** Market data the sheet shows. */
    public static FlagsHolder requiredMktData() {
        return new FlagsHolder(MktDataField.SYMBOL, MktDataField.CONTRACT_DESCRIPTION_1, MktDataField.IS_EVENT_TRADING);
    }

    public void show(FragmentManager fm) {
        // The tag lookup keeps a second tap from stacking another sheet while one is already
        // added.
        if (fm.findFragmentByTag(TAG) == null) {
            show(fm, TAG);
        }
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_trader_contract_sheet, container, false);
        String conidEx = requireArguments().getString(CONIDEX);
        Record record = Control.instance().getRecord(conidEx);
        TextView title = view.findViewById(R.id.event_contract_title);
        title.setText(record.getShortSymbol());
        TextView description = view.findViewById(R.id.event_contract_description);
        description.setText(record.contractDescription1());
        view.findViewById(R.id.event_trade_button).setOnClickListener(v -> {
            // The page gets the conid parsed out of the stored string under the key conid, and the
            // sheet closes right after the browser is opened.
            AssoAuthenticator.openBrowser(requireContext(), SsoAction.eventTrader().extraParams(Collections.singletonMap("conid", ConidEx.parseConid(conidEx))));
            dismiss();
        });
        return view;
    }
}
