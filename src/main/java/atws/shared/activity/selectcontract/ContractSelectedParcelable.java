package atws.shared.activity.selectcontract;

import amc.persistent.QuotePersistentItem;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import contract.ConidEx;
import contract.ContractInfo;

import control.Control;
import control.Record;

import portfolio.Position;

/**
 * A selected contract passed between screens (under EXTRA_KEY, "atws.contractdetails.data"): its
 * quote item (conid and exchange, symbol, sec type, descriptions ...).
 */
public class ContractSelectedParcelable implements Parcelable {
    public static final String EXTRA_KEY = "atws.contractdetails.data";
    /** Position context of the records opened without the position backout. */
    public static final String NON_BACKOUT_POSITION_CONTEXT = "0";

    public static final Creator<ContractSelectedParcelable> CREATOR = new Creator<ContractSelectedParcelable>() {
        @Override
        public ContractSelectedParcelable createFromParcel(Parcel in) {
            return new ContractSelectedParcelable(in);
        }

        @Override
        public ContractSelectedParcelable[] newArray(int size) {
            return new ContractSelectedParcelable[size];
        }
    };

    private final QuotePersistentItem m_quoteItem;
    private final String m_positionContext;

    public ContractSelectedParcelable(QuotePersistentItem quoteItem) {
        this(quoteItem, null);
    }

    /** @param positionContext position context of the contract's record (e.g. NON_BACKOUT_POSITION_CONTEXT), null for the plain one */
    public ContractSelectedParcelable(QuotePersistentItem quoteItem, String positionContext) {
        m_quoteItem = quoteItem;
        m_positionContext = positionContext;
    }

    private ContractSelectedParcelable(Parcel in) {
        String conidEx = in.readString();
        QuotePersistentItem item = new QuotePersistentItem(conidEx != null ? new ConidEx(conidEx) : null);
        item.secType(in.readString());
        item.symbol(in.readString());
        item.underlying(in.readString());
        item.companyName(in.readString());
        item.listingExchange(in.readString());
        item.extPosHolder(in.readString());
        item.description(in.readString(), in.readString(), in.readString(), in.readString());
        item.isEventTrading(in.readInt() != 0);
        item.chartPeriods(in.readString());
        item.availableComboTypes(in.readString());
        m_quoteItem = item;
        m_positionContext = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        QuotePersistentItem item = m_quoteItem;
        dest.writeString(item.conidExch());
        dest.writeString(item.secType());
        dest.writeString(item.symbol());
        dest.writeString(item.underlying());
        dest.writeString(item.companyName());
        dest.writeString(item.listingExchange());
        dest.writeString(item.extPosHolder());
        dest.writeString(item.description1());
        dest.writeString(item.description2());
        dest.writeString(item.description3());
        dest.writeString(item.description4());
        dest.writeInt(item.isEventTrading() ? 1 : 0);
        dest.writeString(item.chartPeriods());
        dest.writeString(item.availableComboTypes());
        dest.writeString(m_positionContext);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** @return the contract in the bundle (under EXTRA_KEY), null when none */
    public static ContractSelectedParcelable getFromBundle(Bundle bundle) {
        return bundle != null ? (ContractSelectedParcelable) bundle.getParcelable(EXTRA_KEY) : null;
    }

    /** @return the contract in the intent's extras (under EXTRA_KEY), null when none */
    public static ContractSelectedParcelable getFromIntent(Intent intent) {
        return intent != null ? getFromBundle(intent.getExtras()) : null;
    }

    /** The contract of the record, with the record's contract data. */
    public static ContractSelectedParcelable createFromRecord(Record record) {
        QuotePersistentItem item = new QuotePersistentItem(record.conidExchObj());
        item.updateFromRecord(record);
        return new ContractSelectedParcelable(item);
    }

    /** The contract of the position, with the contract data its record has so far. */
    public static ContractSelectedParcelable createFromPosition(Position position) {
        QuotePersistentItem item = new QuotePersistentItem(position.conidex());
        item.symbol(position.symbol());
        if (position.conidex() != null) {
            item.updateFromRecord(Control.instance().getRecord(position.conidex()));
        }
        return new ContractSelectedParcelable(item);
    }

    public QuotePersistentItem quoteItem() {
        return m_quoteItem;
    }

    /** Position context of the contract's record, null for the plain one. */
    public String positionContext() {
        return m_positionContext;
    }

    public ConidEx conidExchObj() {
        return m_quoteItem.conidEx();
    }

    public String conidExch() {
        return m_quoteItem.conidExch();
    }

    public ConidEx getConidExch() {
        return conidExchObj();
    }

    public String getSecType() {
        return m_quoteItem.secType();
    }

    /** The contract as ContractInfo (conid, symbol, sec type, listing exchange, descriptions). */
    public ContractInfo contractInfo() {
        ContractInfo info = new ContractInfo();
        info.conidEx(m_quoteItem.conidEx());
        info.symbol(m_quoteItem.symbol() != null ? m_quoteItem.symbol() : m_quoteItem.underlying());
        info.secType(m_quoteItem.secType());
        info.listingExchange(m_quoteItem.getExchangeOrListingExchange());
        info.description1(m_quoteItem.description1());
        info.description2(m_quoteItem.description2());
        info.description4(m_quoteItem.description4());
        info.eventTrading(m_quoteItem.isEventTrading());
        return info;
    }

    /** The contract's record in the non-backout position context. */
    public Record getNonBackoutRecord() {
        return Control.instance().getRecord(conidExchObj(), NON_BACKOUT_POSITION_CONTEXT);
    }

    @Override
    public String toString() {
        return "ContractSelectedParcelable[" + m_quoteItem + "]";
    }
}
