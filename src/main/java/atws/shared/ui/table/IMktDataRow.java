/*
 * Row details used by market-data columns: ConidEx, exchanges, symbol, security type, holder and
 * whether the row has combo legs.
 */
package atws.shared.ui.table;

import android.content.Context;

import contract.ConidEx;

public interface IMktDataRow {

    ConidEx conidEx();

    boolean containsComboLegs();

    String directedExchange();

    String exchange();

    String extPosHolder();

    CharSequence getExchangeForDisplay( Context ctx );

    String getSymbolOnlyString();

    String secType();

}
