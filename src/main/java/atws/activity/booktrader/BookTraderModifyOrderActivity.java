package atws.activity.booktrader;

import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.i18n.L;

import command.BaseOkFailCommand;

import control.Control;

import messages.MessageProxy;

import orders.CreateOrderRequest;
import orders.LiveOrdersMessage;

/**
 * Book trader order change: the working order of the tapped side moved to the tapped price of the ladder (the price list starts there, next to the order's own
 * price). The order's size is taken from the account's orders and can be changed before transmitting.
 */
public class BookTraderModifyOrderActivity extends BookTraderOrderEntryActivity {

    private long orderId() {
        return getIntent().getLongExtra("atws.act.order.orderId", -1);
    }

    @Override
    public void onCreateGuarded(android.os.Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        Control.instance().sendMessage(new LiveOrdersMessage(null), new BaseOkFailCommand() {
            @Override
            public void ok(MessageProxy message) {
                for (LiveOrdersMessage.Order order : LiveOrdersMessage.orders(message)) {
                    if (order.id() == orderId()) {
                        runOnUiThread(() -> m_quantity.setText(order.quantity() == Math.rint(order.quantity()) ? String.valueOf((long) order.quantity()) : String.valueOf(order.quantity())));
                    }
                }
            }

            @Override
            public void fail(String text) {
                onOrderFailed(text);
            }
        });
    }

    @Override
    protected String title(ContractSelectedParcelable csd) {
        return L.getString(atws.app.R.string.MODIFY_ORDER) + " " + orderId();
    }

    @Override
    protected CreateOrderRequest createRequest() {
        return super.createRequest().orderId(orderId());
    }
}
