package contract;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

/**
 * Settings used when contract details are opened.
 */
public class ContractDetailsOpenLogic {
    private static volatile boolean s_useNonbackoutPositionContext;

    /**
     * Fields a record must be subscribed to before contract details can be opened for it: the
     * contract's identity and description lines.
     */
    public static FlagsHolder mandatoryDataFlags() {
        return new FlagsHolder(MktDataField.SYMBOL, MktDataField.SEC_TYPE, MktDataField.CURRENCY,
                MktDataField.LISTING_EXCHANGE, MktDataField.COMPANY_NAME, MktDataField.UNDERLYING,
                MktDataField.UNDERLYING_CONID, MktDataField.CONTRACT_DESCRIPTION_1, MktDataField.CONTRACT_DESCRIPTION_2,
                MktDataField.CONTRACT_DESCRIPTION_3, MktDataField.CONTRACT_DESCRIPTION_4, MktDataField.IS_EVENT_TRADING,
                MktDataField.EXTERNAL_POSITION_HOLDER, MktDataField.AVAILABLE_CHART_PERIODS);
    }

    /**
     * True when the contract's record is requested in the non-backout position context ("0")
     * rather than the default one.
     */
    public static boolean useNonbackoutPositionContext() {
        return s_useNonbackoutPositionContext;
    }

    public static void useNonbackoutPositionContext(boolean use) {
        s_useNonbackoutPositionContext = use;
    }
}
