package atws.activity.contractdetails4;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import atws.activity.contractdetails.BottomSheetToHeaderViewModel;
import atws.app.R;
import atws.shared.util.BaseUIUtil;

/**
 * Header of the contract details bottom sheet. Only its P&L text is here so far.
 */
public class BottomSheetHeaderViewHolder {

    /**
     * P&L text of a position: the daily (daily = true) or unrealized P&L, followed by the currency when one is given
     * and the percent in brackets, e.g. "-12.50 USD (-0.8%)". Coloured by sign (the frozen colour for frozen data);
     * empty when there is no P&L value.
     */
    public static CharSequence pnlText(BottomSheetToHeaderViewModel.PositionMktData data, Context context, boolean daily) {
        String pnl = daily ? data.dailyPnl() : data.unrealizedPnl();
        if (TextUtils.isEmpty(pnl)) {
            return "";
        }
        String percent = daily ? data.dailyPnlPercent() : data.unrealizedPnlPercent();
        StringBuilder text = new StringBuilder(pnl);
        if (!TextUtils.isEmpty(data.currency())) {
            text.append(' ').append(data.currency());
        }
        if (!TextUtils.isEmpty(percent)) {
            text.append(" (").append(percent).append(')');
        }
        int color = data.mktDataShowMode() == BaseUIUtil.MKT_DATA_MODE_FROZEN
                ? BaseUIUtil.getColorFromTheme(context, R.attr.frozen_fg) : BaseUIUtil.getMarketTextColor(pnl, context);
        SpannableString result = new SpannableString(text);
        result.setSpan(new ForegroundColorSpan(color), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }
}
