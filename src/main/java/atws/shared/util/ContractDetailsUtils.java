package atws.shared.util;

import amc.persistent.QuotePersistentItem;

import android.app.Activity;
import android.content.Intent;

import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.interfaces.SharedFactory;

import control.Record;

import portfolio.Position;

import utils.S;

/**
 * Helpers around the contract details screen.
 */
public final class ContractDetailsUtils {
    private ContractDetailsUtils() {
    }

    /**
     * Starts the contract details screen of the position's contract (with its symbol and security
     * type when the position's record has them). Nothing happens without an activity or contract.
     */
    public static void openContractDetailsActivityFromPosition(Activity activity, Position position) {
        if (activity == null || position == null || position.conidex() == null) {
            S.err("ContractDetailsUtils.openContractDetailsActivityFromPosition: no activity or contract: " + position);
            return;
        }
        QuotePersistentItem item = new QuotePersistentItem(position.conidex());
        item.symbol(position.symbol());
        Record record = position.record();
        if (record != null) {
            item.secType(record.secType());
        }
        Intent intent = new Intent(activity, SharedFactory.getClassProvider().getContractDetailsActivity());
        intent.putExtra("atws.contractdetails.data", new ContractSelectedParcelable(item));
        activity.startActivity(intent);
    }

    /** The contract's description as the contract details screen names it ("" without one). */
    public static CharSequence getDescription(contract.ContractInfo info) {
        return info == null ? "" : info.description();
    }
}
