/*
 * Helpers for the impact user interface. They format a symbol with a smaller exchange suffix,
 * decide when an exchange label is shown and join a value with its currency. The white-label
 * switches hide account management and FAQ features.
 */
package atws.shared.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;

import atws.shared.R;
import atws.shared.i18n.L;

import com.connection.util.BaseUtils;

import contract.SecType;

import control.AllowedFeatures;
import control.Control;
import control.Record;

import lang.CL;

import utils.FeaturesHelper;
import utils.S;

public abstract class ImpactUtils {

    public static CharSequence symbolExchangeSpannableForImpact(Context context, CharSequence symbol,
                                                                CharSequence exchange) {
        SpannableStringBuilder builder = new SpannableStringBuilder(S.notNull(symbol));
        builder.append(" ").append(S.notNull(exchange));
        // The span covers the space and the exchange. For example, AAPL and NASDAQ give "AAPL
        // NASDAQ" with characters 4 to 11 shrunk to half size, or to 0.7 in the HSBC UI.
        final float size = (AllowedFeatures.useHsbcUi()) ? 0.7f : 0.5f;
        builder.setSpan(new RelativeSizeSpan(size), S.notNull(symbol).length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Checks whether the exchange should be shown for the given record
     */
    public static boolean showExchange(Record rec) {
        // A null record yields false without reading any field.
        return rec != null && showExchange(rec.impactTradeEligible(),
                rec.getExchangeOrListingExchange(),
                rec.secType(),
                rec.currency(),
                rec.extPosHolder(),
                rec.directedExchange(),
                rec.conidExchObj().isCombo());
    }

    /**
     * Checks whether the Impact Exchange should be shown.
     *
     * @param exchange        exchange to check.
     * @param secType         security type.
     * @param extPosHolder    external position holder (DAP).
     * @param directedExchage custom routing
     */
    public static boolean showExchange(Boolean impactTradeEligible,
                                       String exchange,
                                       String secType,
                                       String currency,
                                       String extPosHolder,
                                       String directedExchage,
                                       boolean isCombo) {
        // The exchange must be set and not SMART, and the contract must not be cash, index or
        // combo and must have no external holder. After that, any one of these shows it: global
        // impact allowed, a directed exchange, not trade-eligible (null counts as eligible), or a
        // non-USD currency. For example, NYSE, STK, USD, eligible, not directed and not global
        // gives false; the same in EUR gives true.
        return BaseUtils.isNotNull(exchange)
                && !SecType.CASH.key().equals(secType)
                && !SecType.IND.key().equals(secType)
                && !"SMART".equals(exchange)
                && !isCombo
                && BaseUtils.isNull(extPosHolder)
                && (Control.instance().allowedFeatures().allowImpactGlobal()
                || (BaseUtils.isNotNull(directedExchage)
                || !S.safeUnbox(impactTradeEligible, true)
                || currency != null && !"USD".equals(currency)));
    }

    public static String whiteLabeledAppName() {
        // Non-white-labeled builds fill both tags into a localized string, while white-labeled
        // builds show only the expanded mobileTws tag.
        return !Control.whiteLabeled()
                ? L.getWhiteLabeledString(R.string.IMPACT_IMPACT_BY_2,
                new String[]{"${mobileTws}",
                        "${companyName}"})
                : CL.applyAllWhiteLabeledTags("${mobileTws}");
    }

    public static String combineValueAndCurrency(String value, String currency) {
        if (BaseUtils.isNotNull(value)
                && BaseUtils.isNotNull(currency)) {
            // USD and $ place the dollar sign after any leading sign, so +12.5 becomes +$12.5 and
            // 12.5 becomes $12.5. Other currencies become a suffix, so 12.5 with EUR becomes "12.5
            // EUR".
            if ("USD".equals(currency)
                    || "$".equals(currency)) {
                char c = value.charAt(0);
                if (c == '+' || c == '-') {
                    value = c + "$" + value.substring(1);
                } else {
                    value = "$" + value;
                }
            } else {
                // must not be localized
                value = value + " " + currency;
            }
        }
        // If either input is null or empty, the value passes through unchanged apart from this
        // notNull call.
        return BaseUtils.notNull(value);
    }

    /**
     * @return true if account management is allowed
     */
    public static boolean showAccountMgmt() {
        return !Control.whiteLabeled();
    }

    public static boolean allowFaqBrowser() {
        // White-labeled builds allow the FAQ browser only when the feature flag is on and the user
        // is not a demo user.
        return !Control.whiteLabeled() || (FeaturesHelper.instance().showFaqBrowserWB() && !Control.instance().userAccountTypes().isDemoUser());
    }

    public static boolean allowFaqTopics() {
        return (!Control.whiteLabeled());
    }
}
