package atws.shared.activity.combo;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.util.QueryContractStarter;

import contract.SecType;

import control.Side;

/**
 * Helpers of the option chain / option combo screens.
 */
public final class OptionChainComboUtils {
    private OptionChainComboUtils() {
    }

    /**
     * Inline contract search for building an option combo: the underlyings options trade on
     * (stocks, indices, futures), with companies searched among stocks; the chosen underlying's
     * option chain opens from the search screen.
     */
    public static Intent createInlineSearchIntentForOptCombo(Context context) {
        String[] underlyings = new String[]{SecType.STK.toString(), SecType.IND.toString(), SecType.FUT.toString()};
        Intent intent = QueryContractStarter.inlineSearchIntent(context, underlyings, null, SecType.STK.toString(), L.getString(R.string.OPTIONS));
        intent.putExtra("atws.selectcontract.required_derivative_sec_type", SecType.OPT.key());
        return intent;
    }

    /**
     * Cell background of a leg: light buy colour when the leg is selected to buy, light sell colour
     * when selected to sell, transparent otherwise (clearing a reused view).
     */
    public static void setContractBackground(OptionChainRow row, boolean isCall, View view, IColorProvider clrProvider) {
        Side side = row.getLegData(isCall).selectedSide();
        int bg = side == Side.BUY_SIDE ? clrProvider.provideColor(R.attr.buy_blue_5)
                : side == Side.SELL_SIDE ? clrProvider.provideColor(R.attr.common_red_5)
                : L.getColor(android.R.color.transparent);
        view.setBackgroundColor(bg);
    }
}
