/*
 * Builds the state a contract details screen works from. It unpacks the selected contract from the
 * extras, picks the market data Record for it, seeds missing contract details and chart periods
 * into that record, and caches the security type and event-trading flag. Callers then attach a
 * RecordListener through initRecordListener, which shares one listener with the subscription. They
 * also read the title, symbol and trade ability, which combine record fields with the parcelled
 * contract info as a fallback. BASE_MARKET_DATA_FLAGS lists the market data fields such a screen
 * asks for.
 */
package atws.activity.contractdetails;

import android.content.Intent;
import android.os.Bundle;

import atws.activity.contractdetails2.BaseContractDetailsSubscription;
import atws.activity.contractdetails2.ContractDetailsActivity2;
import atws.app.Client;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.md.IRecordListenableWithFlags;
import atws.shared.md.RecordListener;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import contract.ContractDetails;
import contract.ContractDetailsOpenLogic;
import contract.ContractInfo;
import contract.SecType;

import control.Control;
import control.Record;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

/**
 * Holder for the data retrieved and preprocessed for the contract details screen.
 */
public class ContractDetailsData {

    public final ContractSelectedParcelable m_data;
    public final ContractInfo m_contractInfo;
    public final Record m_record;
    /**
     * Not final: the constructor sets it from the record's sec type string, and secType(SecType)
     * can replace it later.
     */
    public SecType m_secType;
    public RecordListener m_recordListener;
    /**
     * Read from the record once, in the constructor, and returned as is by isEventTrading.
     */
    public boolean m_isEventTrading = false;

    public static final FlagsHolder BASE_MARKET_DATA_FLAGS = new FlagsHolder(
            MktDataField.SEC_TYPE, MktDataField.LAST_PRICE, MktDataField.CHANGE_PRICE, MktDataField.CHANGE_PERCENT, MktDataField.BID_SIZE,
            MktDataField.BID_PRICE, MktDataField.ASK_SIZE, MktDataField.ASK_PRICE, MktDataField.HIGH, MktDataField.LOW, MktDataField.MARK_PRICE, MktDataField.MID_PRICE, MktDataField.CAN_BE_TRADED, MktDataField.CAN_CLOSE_POSITION,
            MktDataField.MARKET_DATA_AVAILABILITY, MktDataField.LISTING_EXCHANGE, MktDataField.SYMBOL, MktDataField.AVAILABLE_CHART_PERIODS, MktDataField.RESTRICT_CHART,
            MktDataField.WIDE_PRICE_ATTRIBUTES, MktDataField.PRICE_RENDIRING_HINT, MktDataField.CONTRACT_DESCRIPTION_1, MktDataField.CONTRACT_DESCRIPTION_2, MktDataField.CONTRACT_DESCRIPTION_4, MktDataField.IS_ZERO_COMMISSION_SECURITY,
            MktDataField.ALLOW_IN_CONDITIONAL_ORDERS, MktDataField.SWAP_ALLOWED, MktDataField.REALIZED_PNL, MktDataField.LAST_SIZE, MktDataField.DIRECTED_EXCHANGE, MktDataField.IS_EVENT_TRADING, MktDataField.US_OVERNIGHT_TRADING, MktDataField.YIELD_ASK, MktDataField.YIELD_BID,
            MktDataField.LAST_YIELD);

    /**
     * Delegates with the intent's extras, which the chained constructors read both for the
     * selected contract and for the chart periods key.
     */
    public ContractDetailsData(Intent intent) {
        this(intent.getExtras());
    }

    public ContractDetailsData(Bundle extras) {
        // The app-wide open logic decides which source the record is taken from.
        this(extras, ContractDetailsOpenLogic.useNonbackoutPositionContext());
    }

    public ContractDetailsData(Bundle extras, boolean useNonBackoutPositionContext) {
        m_data = ContractSelectedParcelable.getFromBundle(extras);
        m_contractInfo = m_data.contractInfo();
        // With the flag set, the record comes from the parcelable's non-backout record; otherwise
        // Control looks it up by the conid and exchange key. Every later step dereferences
        // m_record, so either source must yield a record.
        m_record = useNonBackoutPositionContext ? m_data.getNonBackoutRecord() : Control.instance().getRecord(m_data.getConidExch());

        // Seeds a ContractDetails from the parcelled symbol, listing exchange and sec type when
        // the record has none. getSymbol and other readers of contractDetails then find an object
        // rather than null.
        if (m_record.contractDetails() == null) {
            m_record.contractDetails(new ContractDetails(null, m_contractInfo.symbol(), null, m_contractInfo.listingExchange(), m_contractInfo.secType(), null));
        }
        // Taken from the record's sec type string rather than directly from the parcelled contract
        // info.
        m_secType = SecType.get(m_record.secType());

        // Optional extra. The record's chart capabilities are overwritten only when
        // BaseUtils.isNotNull accepts the value, so an absent key leaves them unchanged.
        String chartEnabledPeriods = extras.getString("atws.contractdetails.availableChartPeriods");
        if (BaseUtils.isNotNull(chartEnabledPeriods)) {
            m_record.setChartCapabilities(chartEnabledPeriods);
        }

        m_isEventTrading = m_record.isEventTrading();
    }

    /**
     * Calling it more than once is harmless: a listener already held here is kept. Otherwise the
     * subscription's listener is adopted. Only if the subscription has none is a new one created,
     * bound to the listenable and stored back, so both objects hold the same listener.
     */
    public void initRecordListener(final BaseContractDetailsSubscription subscription, final IRecordListenableWithFlags listenable) {
        if (m_recordListener == null) {
            // The assignment sits inside the condition, so m_recordListener briefly takes the
            // subscription's value even when it is null, and the block below then replaces it.
            if ((m_recordListener = subscription.recordListener()) == null) {
                RecordListener listener = new RecordListener();
                listener.listenableWithFlags(listenable);
                m_recordListener = listener;
                subscription.recordListener(m_recordListener);
            }
        }
    }

    /**
     * Copies the current record values into the parcelled quote item, so that item is only as
     * fresh as the last call.
     */
    public void updateFromRecord() {
        m_data.quoteItem().updateFromRecord(m_record);
    }

    /**
     * Description fallback chain: the record's first description, then the parcelled contract
     * info's description, then an empty string. The symbol comes from getSymbol.
     */
    public CharSequence getTitle() {
        String secType = m_record.secType();
        String cd1 = BaseUIUtil.getDescription(m_record.contractDescription1(), secType);
        if (BaseUtils.isNull(cd1)) {
            ContractInfo info1 = m_data != null ? m_data.contractInfo() : null;
            cd1 = info1 != null ? BaseUIUtil.getDescription(info1) : "";
        }
        String symbol = getSymbol();

        return ContractInfo.getDescription(m_record.conidExchObj(), secType, symbol, cd1, m_record.contractDescription2(), m_record.contractDescription4(), m_record.companyName(), m_record.isEventTrading());
    }

    /**
     * Prefers the underlying from the record's contract details. It falls back to the parcelled
     * symbol when there are no details or their underlying is null.
     */
    public String getSymbol() {
        ContractDetails cd = m_record.contractDetails();
        String symbol = cd != null ? cd.underlying() : null;
        if (symbol == null) {
            symbol = m_data.contractInfo().symbol();
        }
        return symbol;
    }

    /**
     * A free user can never trade; otherwise the cached sec type decides, given the record.
     */
    public boolean canTrade() {
        return !isFreeUser() && secType().isTradeable(record());
    }

    public static boolean isFreeUser() {
        return client().isFreeUser();
    }

    public boolean isCombo() {
        return secType().isCombo();
    }

    /**
     * Both must hold: the control's allowed features permit bond trading, and the given key equals
     * the BOND sec type.
     */
    public static boolean isBondDataAllowed(String secType) {
        return ContractDetailsActivity2.control().allowedFeatures().allowBondTrading() && SecType.BOND.keyEquals(secType);
    }

    public static Client client() {
        return Client.instance();
    }

    public ContractInfo contractInfo() {
        return m_contractInfo;
    }

    public ContractSelectedParcelable data() {
        return m_data;
    }

    public boolean isEventTrading() {
        return m_isEventTrading;
    }

    public Record record() {
        return m_record;
    }

    public SecType secType() {
        return m_secType;
    }

    /**
     * Replaces the cached type, which canTrade and isCombo read from then on.
     */
    public void secType(SecType secType) {
        m_secType = secType;
    }
}
