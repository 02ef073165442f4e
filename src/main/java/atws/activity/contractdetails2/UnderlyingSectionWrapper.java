package atws.activity.contractdetails2;

import android.view.ViewGroup;
import android.widget.TextView;

import atws.app.R;
import atws.shared.md.IRecordListenableWithFlags;
import atws.shared.persistent.CdSectionWrapperId;

import contract.ContractInfo;

import control.Record;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

/**
 * Contract details section showing the underlying contract (symbol, description, last price and
 * change). The contract's record gives the underlying conid; the section subscription then
 * subscribes the underlying's record and feeds it to underlyingRecordListenable().
 */
public class UnderlyingSectionWrapper extends BaseCdSectionWrapper {

    public static final CdSectionWrapperId ID = CdSectionWrapperId.UNDERLYING;
    /** Fields of the contract's own record the section needs: the underlying's conid and name. */
    public static final FlagsHolder FLAGS = new FlagsHolder(MktDataField.UNDERLYING_CONID, MktDataField.UNDERLYING);
    /** Fields shown of the underlying's record. */
    public static final FlagsHolder UNDERLYING_FLAGS = new FlagsHolder(MktDataField.SYMBOL, MktDataField.CONTRACT_DESCRIPTION_1,
            MktDataField.LAST_PRICE, MktDataField.CHANGE_PRICE, MktDataField.CHANGE_PERCENT);

    public TextView m_symbol;
    public TextView m_description;
    public TextView m_lastPrice;
    public TextView m_change;

    private final IRecordListenableWithFlags m_underlyingRecordListenable = new IRecordListenableWithFlags() {
        @Override
        public FlagsHolder flags() {
            return UNDERLYING_FLAGS;
        }

        @Override
        public void updateFromRecord(Record record) {
            onUnderlyingRecordChangedInUI(record);
        }
    };

    public UnderlyingSectionWrapper(ViewGroup parent, ICdSectionHelper helper, ContractInfo contractInfo) {
        super(ID.id(), parent, helper, contractInfo, R.layout.contract_details_section_underlying, ID.captionId());
    }

    @Override
    public void init(Object data) {
    }

    @Override
    public void onInflated() {
        m_symbol = sectionRoot().findViewById(R.id.underlying_symbol);
        m_description = sectionRoot().findViewById(R.id.underlying_description);
        m_lastPrice = sectionRoot().findViewById(R.id.underlying_last_price);
        m_change = sectionRoot().findViewById(R.id.underlying_change);
    }

    /** The contract's record: once it names the underlying, the underlying's record is subscribed. */
    @Override
    public void onRecordChangedInUI(Record record) {
        BaseCDSectionSubscription subscription = subscription();
        if (subscription instanceof UnderlyingSectionSubscription) {
            ((UnderlyingSectionSubscription) subscription).setUnderlyingRecordAndSubscribeIfNeeded(record.underlyingConid());
        }
        if (m_symbol != null && m_symbol.getText().length() == 0 && record.underlying() != null) {
            m_symbol.setText(record.underlying());
        }
    }

    /** Shows the underlying's data. */
    public void onUnderlyingRecordChangedInUI(Record record) {
        if (m_symbol == null) {
            return;
        }
        if (record.symbol() != null) {
            m_symbol.setText(record.symbol());
        }
        m_description.setText(record.contractDescription1());
        m_lastPrice.setText(record.lastPrice());
        String change = record.changePriceFormatted();
        String changePercent = record.changePercent();
        m_change.setText(changePercent != null ? (change != null ? change + " (" + changePercent + ")" : changePercent) : change);
    }

    /** Gets the underlying's record changes (bound by UnderlyingSectionSubscription). */
    public IRecordListenableWithFlags underlyingRecordListenable() {
        return m_underlyingRecordListenable;
    }

    @Override
    public FlagsHolder flags() {
        return FLAGS;
    }
}
