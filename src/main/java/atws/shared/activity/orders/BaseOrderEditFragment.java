package atws.shared.activity.orders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import atws.activity.base.BaseFragment;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.interfaces.SharedFactory;

import control.Control;
import control.Record;

import contract.ConidEx;

import orders.OrderDataRecord;
import orders.OrderTypeToken;

/**
 * Base of the order entry/edit fragments: the launch extras (contract, side, size, price, order
 * id of an order to edit) and the intents that open the order screen.
 */
public abstract class BaseOrderEditFragment<S extends BaseOrderEditSubscription> extends BaseFragment<S> {
    public static final String EXTRA_CONTRACT_DATA = "atws.contractdetails.data";
    public static final String EXTRA_CONIDEX = "atws.activity.conidExchange";
    public static final String EXTRA_SIDE = "atws.act.contractdetails.orderSide";
    public static final String EXTRA_SIZE = "atws.act.contractdetails.orderSize";
    public static final String EXTRA_CLOSE = "atws.act.contractdetails.orderClose";
    public static final String EXTRA_PRICE = "atws.act.contractdetails.orderPrice";
    public static final String EXTRA_ORDER_TYPE = "atws.act.contractdetails.orderType";
    public static final String EXTRA_ORIGIN = "atws.act.contractdetails.orderOrigin";
    public static final String EXTRA_ORDER_ID = "atws.act.order.orderId";
    public static final String EXTRA_STATUS_MODE = "atws.act.order.statusMode";
    /** The order joins the one-cancels-another group being staged (its submit stages it there). */
    public static final String EXTRA_OCA = "atws.activity.orders.oca";
    public static final String EXTRA_DUPLICATE = "atws.activity.order.data.duplicate";

    /** The order's side: 'B' buy or 'S' sell. */
    public abstract char side();

    /** Opens the order screen on an existing order (its status, then edit). */
    public static Intent getStartIntent(Context context, OrderDataRecord order, Boolean statusMode, Double price) {
        Intent intent = new Intent(context, SharedFactory.getClassProvider().getOrderEditActivity());
        intent.putExtra(EXTRA_CONIDEX, order.conidExch());
        Character side = order.side();
        if (side != null) {
            intent.putExtra(EXTRA_SIDE, side.charValue());
        }
        intent.putExtra(EXTRA_ORDER_ID, order.orderId());
        if (order.size() != null) {
            intent.putExtra(EXTRA_SIZE, order.size().doubleValue());
        }
        if (price != null) {
            intent.putExtra(EXTRA_PRICE, price.doubleValue());
        }
        intent.putExtra(EXTRA_STATUS_MODE, Boolean.TRUE.equals(statusMode));
        return intent;
    }

    /** Opens the order screen for a new order of the contract. */
    public static Intent getStartIntent(Context context, boolean statusMode, Double price, ContractSelectedParcelable data,
                                        char side, Double size, String orderOrigin, OrderTypeToken orderType) {
        Intent intent = new Intent(context, SharedFactory.getClassProvider().getOrderEditActivity());
        if (data != null) {
            intent.putExtra(EXTRA_CONTRACT_DATA, data);
        }
        intent.putExtra(EXTRA_SIDE, side);
        if (size != null) {
            intent.putExtra(EXTRA_SIZE, size.doubleValue());
        }
        if (price != null) {
            intent.putExtra(EXTRA_PRICE, price.doubleValue());
        }
        if (orderOrigin != null) {
            intent.putExtra(EXTRA_ORIGIN, orderOrigin);
        }
        if (orderType != null) {
            intent.putExtra(EXTRA_ORDER_TYPE, orderType.key());
        }
        intent.putExtra(EXTRA_STATUS_MODE, statusMode);
        return intent;
    }

    /** The contract of the launch extras (conidEx, or the selected contract's); null if none. */
    public static String conidEx(Bundle args) {
        if (args == null) {
            return null;
        }
        String conidEx = args.getString(EXTRA_CONIDEX);
        if (conidEx == null) {
            ContractSelectedParcelable data = ContractSelectedParcelable.getFromBundle(args);
            conidEx = data != null ? data.conidExch() : null;
        }
        return conidEx;
    }

    /** The contract's record for the launch extras; null when they name no contract. */
    public static Record record(Bundle args) {
        String conidEx = conidEx(args);
        return conidEx != null ? Control.instance().getRecord(new ConidEx(conidEx), null) : null;
    }

    public static Long orderId(Bundle args) {
        return args != null && args.containsKey(EXTRA_ORDER_ID) ? args.getLong(EXTRA_ORDER_ID) : null;
    }

    public static Double doubleArg(Bundle args, String key) {
        return args != null && args.containsKey(key) ? args.getDouble(key) : null;
    }

    /** Leaves the screen (back): the fragment decides whether to ask first. */
    public abstract void navigateAway();

    /** @return true when the fragment handled the back press. */
    public boolean onBackPressed() {
        return false;
    }
}
