/*
 * Offers the conversion of a cash balance. The static entry first checks whether FX conversion is
 * allowed and otherwise only shows a dialog. It then opens at most one sheet under TAG, passing
 * the currency and source in the arguments. The sheet's view shows the currency, and its button
 * opens the currency converter for that currency in read-write mode, then closes the sheet.
 */
package atws.activity.fxconversion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.base.RoRwSwitchLogic;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.util.ActivityRequestCodes;

import control.Control;

import portfolio.Position;

/**
 * Sheet offered for a cash balance (the cash position's symbol is its currency): convert the
 * currency into another one. When currency
 * conversion is not allowed for the user, a dialog says so instead.
 */
public class ConvertOrCloseCurrencyBottomSheetFragment extends BaseCloseCurrencyBottomSheetFragment {
    public static final String TAG = "ConvertOrCloseCurrencyBottomSheetFragment";
    /**
     * Argument keys for the currency shown and the screen that asked.
     */
    private static final String CURRENCY = "atws.activity.fxconversion.currency";
    private static final String SOURCE = "atws.activity.fxconversion.source";

    /**
     * Used when no source screen is known.
     */
    public static void convertCurrencyOrShowDialog(FragmentManager fm, Activity activity, String currency) {
        convertCurrencyOrShowDialog(fm, activity, null, currency);
    }

    /** For a cash position of the portfolio; source names the screen (for the conversion page). */
    public static void convertCurrencyOrShowDialog(FragmentManager fm, Activity activity, String source, Position position) {
        // A cash position's symbol is its currency code.
        convertCurrencyOrShowDialog(fm, activity, source, position.symbol());
    }

    static void convertCurrencyOrShowDialog(FragmentManager fm, Activity activity, String source, String currency) {
        // The feature check comes before the tag check, so a user without conversion rights always
        // gets the dialog; its OK button has no listener and only closes it.
        if (!Control.instance().allowedFeatures().allowFXConversion()) {
            new AlertDialog.Builder(activity)
                    .setMessage(L.getString(R.string.FX_CONVERSION_NOT_ALLOWED))
                    .setPositiveButton(L.getString(R.string.OK), null)
                    .show();
            return;
        }
        // A sheet already in the manager under TAG means no second one is added.
        if (fm.findFragmentByTag(TAG) != null) {
            return;
        }
        ConvertOrCloseCurrencyBottomSheetFragment sheet = new ConvertOrCloseCurrencyBottomSheetFragment();
        Bundle args = new Bundle();
        args.putString(CURRENCY, currency);
        // source may be null, as with the two-argument entry.
        args.putString(SOURCE, source);
        sheet.setArguments(args);
        sheet.show(fm, TAG);
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.convert_or_close_currency_sheet, container, false);
        String currency = requireArguments().getString(CURRENCY);
        TextView title = view.findViewById(R.id.currency_title);
        title.setText(currency);
        view.findViewById(R.id.convert_currency).setOnClickListener(v -> {
            Intent intent = SharedFactory.getCurrencyConverterHelper().getStartIntent(requireContext());
            // The converter receives the balance's currency through this extra.
            intent.putExtra("atws.converter.fx_currency", currency);
            // as the converter's own opener: a read-only session asks for full access first
            RoRwSwitchLogic.startActivityRwMode((BaseActivity) requireActivity(), intent, ActivityRequestCodes.CONVERTER_REQUEST_CODE);
            // The sheet closes once the converter start has been requested.
            dismiss();
        });
        return view;
    }
}
