package atws.impact.converter;

import android.content.Context;
import android.content.Intent;

import atws.activity.converter.CloseCurrenciesActivity;
import atws.activity.converter.CloseCurrenciesFragment;
import atws.activity.converter.ConverterActivity;

/**
 * Currency converter of the impact build: the converter screen (ConverterActivity), optionally
 * starting from one currency; in "close the currency balance" mode the close-currencies screen.
 */
public class ImpactCurrencyConverterActivity extends ConverterActivity {

    /**
     * @param fxCurrency   currency to convert from, null to let the user choose.
     * @param closeBalance true to close the balance instead (the close-currencies screen).
     */
    public static Intent getStartIntent(Context context, String fxCurrency, boolean closeBalance) {
        if (closeBalance) {
            return new Intent(context, CloseCurrenciesActivity.class).putExtra(CloseCurrenciesFragment.SOURCE, "cls1pch");
        }
        // the regular converter's intent (its fx currency extra) for this screen
        return ConverterActivity.getStartIntent(context, fxCurrency).setClass(context, ImpactCurrencyConverterActivity.class);
    }
}
