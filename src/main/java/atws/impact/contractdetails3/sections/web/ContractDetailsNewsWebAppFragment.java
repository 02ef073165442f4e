/*
 * Hosts the news web section of contract details and decides from the current record whether it
 * may be shown. The record arrives through updateUiFromRecord, which also hands the ultimate
 * underlying conid, once known, to the subscription so its URL uses the underlying instead of the
 * contract. The market-data flags request exactly that field so records carry it.
 */
package atws.impact.contractdetails3.sections.web;

import account.Account;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

import com.connection.util.BaseUtils;

import contract.ConidEx;
import contract.SecType;

import control.Record;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

public class ContractDetailsNewsWebAppFragment extends ContractDetailsWebappFragment<ContractDetailsNewsWebappSubscription> {

    /**
     * Requests only the ultimate underlying conid field, the value read by canBeVisible and
     * updateUiFromRecord.
     */
    private static final FlagsHolder MKT_FLAGS = new FlagsHolder(MktDataField.ULTIMATE_UNDERLYING_CONID);

    @Override
    public ContractDetailsNewsWebappSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder argumentHolder) {
        // A null holder is replaced by an empty one because the subscription constructor calls
        // relUrl on it.
        return new ContractDetailsNewsWebappSubscription(
                key, argumentHolder == null ? new RestWebAppDataHolder() : argumentHolder);
    }

    @Override
    public void onAccountChanged(Account acc) {
        ContractDetailsNewsWebappSubscription s = getSubscription();
        if (s != null) {
            s.resubscribe();
        } else {
            logger().err(".onAccountChanged webapp will not reloaded. Subscription was not found");
        }
    }

    @Override
    public boolean canBeVisible() {
        Record r = record();
        if (r == null) {
            return false;
        }
        SecType st = SecType.get(r.secType());
        if (st == SecType.UNKNOWN) {
            return false;
        }
        if (st.hasUnderlying() || st == SecType.BAG) { // types with an underlying and BAGs need the ultimate underlying conid
            return BaseUtils.isNotNull(r.ultimateUnderlyingConid()); // visible only when the underlying is known
        }
        return true;
    }

    @Override
    public void updateUiFromRecord(Record r) {
        super.updateUiFromRecord(r);
        ContractDetailsNewsWebappSubscription s = getOrCreateSubscription();

        String ultimateUnderlyingConidString = r.ultimateUnderlyingConid();
        // The underlying is stored once: the first non-null value wins and later records cannot
        // change it.
        if (s.underLyingConid() == null && BaseUtils.isNotNull(ultimateUnderlyingConidString)) {
            s.underLyingConid(new ConidEx(ultimateUnderlyingConidString).conid());
        }
    }

    @Override
    public String loggerName() {
        return "ContractDetailsNewsWebAppFragment";
    }

    @Override
    public FlagsHolder mktDataFlags() {
        return MKT_FLAGS;
    }
}
