/*
 * Builds a single Intent from contract identifiers: the conid as both a String and an Integer,
 * symbols, security types, exchange and currency.
 */
package atws.shared.interfaces;

import android.content.Context;
import android.content.Intent;

public interface IFundamentalsHelper {
    Intent getActivityStartIntent(Context context, String conid, Integer conidInt,
            String localSymbol, String[] securityTypes, String symbol, String exchange, String currency);
}
