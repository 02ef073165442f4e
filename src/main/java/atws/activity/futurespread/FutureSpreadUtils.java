/*
 * Static helpers for the future-spread feature: checking whether a record qualifies, packing its
 * conid, exchange list and symbol into a Bundle, reading the exchange list back, and building a
 * search intent for futures combos. createFutureSpreadArgs writes the exchange list under the same
 * key that getExchangesFromBundle reads.
 */
package atws.activity.futurespread;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import atws.shared.util.QueryContractStarter;

import com.connection.util.BaseUtils;
import com.connection.util.ILog;

import contract.ComboLegSecType;
import contract.SecType;

import control.AllowedFeatures;
import control.Record;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import utils.NamedLogger;

public abstract class FutureSpreadUtils {

    private static final ILog s_logger = new NamedLogger("FutureSpreadUtils");

    /**
     * The sec type filter keeps every type except BAG, with OPT given as the combo-leg type and
     * FUT as the last argument.
     */
    public static Intent createInlineSearchIntentForFutCombo(Context context) {
        return QueryContractStarter.inlineSearchIntent(
                context,
                SecType.filterAllExcept(Collections.singletonList(SecType.BAG)),
                new String[]{ComboLegSecType.OPT.toString()},
                SecType.FUT.toString()
        );
    }

    /**
     * Requires the feature flag plus a futures exchange list and an underlying; futures then need
     * an underlying conid, and other types need their own conidExch, the same values
     * createFutureSpreadArgs puts in the bundle.
     */
    public static boolean isFutureSpreadAvailable(Record record) {
        if (!AllowedFeatures.allowContractDetailsFutSpread()) {
            return false;
        }
        final String futExch = record.futuresExchanges();
        SecType sectype = record.secTypeObj();
        String underlying = record.underlying();
        if (!BaseUtils.isNotNull(futExch) || !BaseUtils.isNotNull(underlying)) {
            return false;
        }
        if (SecType.isFuture(sectype)) {
            return BaseUtils.isNotNull(record.underlyingConid());
        }
        return BaseUtils.isNotNull(record.conidExch());
    }

    public static Bundle createFutureSpreadArgs(Record record) {
        Bundle bundle = new Bundle();
        String futExch = record.futuresExchanges();
        SecType sectype = record.secTypeObj();
        String underlying = record.underlying();
        if (BaseUtils.isNotNull(futExch)) {
            // For a future the underlying conid is used instead of the record's own conidExch.
            String conidExch = SecType.isFuture(sectype) ? record.underlyingConid() : record.conidExch();
            // Exchanges are separated by semicolons, so "CME;CBOT" gives two entries; a string of
            // only separators such as ";" splits to an empty array and fails the check below.
            String[] exchlist = futExch.split(";");
            if (BaseUtils.isNotNull(conidExch) && BaseUtils.isNotNull(underlying) && exchlist.length > 0) {
                bundle.putString("atws.activity.conidExchange", conidExch);
                bundle.putStringArray("atws.activity.exchangelist", exchlist);
                bundle.putString("atws.activity.symbol", underlying);
            } else {
                s_logger.err(String.format("Future spread args could not be created. Conid: %s. Symbol: %s. Exch list %s", conidExch, underlying, futExch));
            }
        } else {
            s_logger.err(String.format("Future spread args could not be created for [%s]. Futures exchanges is null", record));
        }
        // When a check fails, the error is logged and the bundle comes back empty rather than
        // null.
        return bundle;
    }

    /**
     * Returns an empty list when args or the exchange key is missing; otherwise the array is
     * copied into a new ArrayList that callers may change.
     */
    public static List<String> getExchangesFromBundle(Bundle args) {
        List<String> result = new ArrayList<>();
        if (args == null) {
            return result;
        }
        String[] exchangeList = args.getStringArray("atws.activity.exchangelist");
        if (exchangeList == null) {
            return result;
        }
        return new ArrayList<>(Arrays.asList(exchangeList));
    }
}
