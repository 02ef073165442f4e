package atws.shared.util;

import amc.persistent.QuotePersistentItem;

import android.app.Activity;
import android.content.Intent;

import atws.shared.activity.liveorders.ContractLiveOrdersTableModel;
import atws.shared.activity.liveorders.LiveOrderRecurringInvestmentRow;
import atws.shared.activity.liveorders.LiveOrderRow;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.interfaces.SharedFactory;

import control.Record;

import java.util.function.Predicate;

import orders.OrderStatus;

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

    /** The number of the model's orders (recurring investment and other extra rows left out). */
    public static int getOrdersCount(ContractLiveOrdersTableModel model) {
        return countOrders(model, null);
    }

    /** The number of the model's filled orders. */
    public static int getFilledOrdersCount(ContractLiveOrdersTableModel model) {
        return countOrders(model, OrderStatus.FILLED::equals);
    }

    /** The number of the model's orders that can still be cancelled. */
    public static int getCancelableOrdersCount(ContractLiveOrdersTableModel model) {
        return countOrders(model, OrderStatus::cancelationAllowed);
    }

    private static int countOrders(ContractLiveOrdersTableModel model, Predicate<String> statusTest) {
        int count = 0;
        if (model != null) {
            for (Object row : model.rows()) {
                if (row instanceof LiveOrderRow && !(row instanceof LiveOrderRecurringInvestmentRow) && ((LiveOrderRow) row).record() != null
                        && (statusTest == null || statusTest.test(((LiveOrderRow) row).getStatus()))) {
                    count++;
                }
            }
        }
        return count;
    }
}
