/*
 * Shows a limit-order ticket built from intent extras and sends it when Transmit is tapped.
 * onCreateGuarded reads the side, contract key, contract data and order rules, then gives the
 * price rule, base price, starting price and increment to a PriceListAdapter. The quantity field
 * and the adapter's selected price are read only at transmit time, by createRequest, whose result
 * goes to OrderSubmitProcessor. onOrderPlaced and onOrderFailed post their UI work with
 * runOnUiThread. Subclasses can change the heading through title and the request through
 * createRequest.
 */
package atws.activity.booktrader;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.booktrader.PriceListAdapter;
import atws.shared.activity.orders.OrderSubmitProcessor;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;

import control.Control;

import orders.CreateOrderRequest;
import orders.OrderRulesDataParcelable;
import orders.OrderRulesResponse;
import orders.OrderTypeToken;

import utils.NumberUtils;

/**
 * Book trader order entry: the limit order placed from a price of the book trader ladder. The side, the contract, its order rules and the tapped price come in the
 * intent extras, as BookTraderActLogic puts them; the price can be moved a few ticks in the price list before the order is transmitted.
 */
public class BookTraderOrderEntryActivity extends BaseActivity<BaseSubscription> implements CreateOrderRequest.IOrderPlacedCallback {
    /**
     * 'B' means buy; any other char is treated as sell, both for the side label and as passed to
     * the request.
     */
    protected char m_side;
    protected String m_conidExch;
    protected PriceListAdapter m_prices;
    protected EditText m_quantity;
    /**
     * Built with this activity, which is also the IOrderPlacedCallback.
     */
    private final OrderSubmitProcessor m_submitProcessor = new OrderSubmitProcessor(this);

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.book_trader_order_entry);
        // With no side extra the ticket defaults to buy.
        m_side = getIntent().getCharExtra("atws.act.contractdetails.orderSide", 'B');
        m_conidExch = getIntent().getStringExtra("atws.activity.conidExchange");
        ContractSelectedParcelable csd = getIntent().getParcelableExtra("atws.contractdetails.data");
        TextView symbol = findViewById(R.id.SYMBOL);
        symbol.setText(title(csd));
        ((TextView) findViewById(R.id.side)).setText(L.getString(m_side == 'B' ? R.string.BUY : R.string.SELL));
        // Read and dereferenced without a check, so the caller must always put the order rules
        // extra.
        OrderRulesDataParcelable rulesData = getIntent().getParcelableExtra("atws.act.order.orderRules");
        OrderRulesResponse rules = rulesData.orderRules();
        String basePrice = getIntent().getStringExtra("atws.activity.booktrader.basePrice");
        String price = getIntent().getStringExtra("atws.activity.booktrader.newPrice");
        // The adapter starts on the new price when one was given, else on the base price.
        m_prices = new PriceListAdapter(findViewById(android.R.id.content), getLayoutInflater(), rules.getPriceRule(), basePrice, price != null ? price : basePrice,
                rules.priceIncrement(), BaseUIUtil.getColorFromTheme(this, atws.shared.R.attr.rules_gray));
        m_quantity = findViewById(R.id.quantity);
        // The request is built on each tap, so it carries the quantity and price shown at that
        // moment.
        findViewById(R.id.transmit).setOnClickListener(v -> m_submitProcessor.submit(createRequest()));
    }

    protected String title(ContractSelectedParcelable csd) {
        return csd != null ? csd.contractInfo().symbol() : m_conidExch;
    }

    protected CreateOrderRequest createRequest() {
        // Always a limit order for the logged-in account, priced at the list's current selection.
        return new CreateOrderRequest(m_conidExch, m_side).account(Control.instance().account()).quantity(NumberUtils.parseDouble(m_quantity.getText().toString()))
                .orderType(OrderTypeToken.LIMIT).limitPrice(m_prices.getSelectedPrice());
    }

    @Override
    public void onOrderPlaced(Long orderId, String text) {
        runOnUiThread(() -> {
            // The server's text wins; only without it is the order id formatted into the placed
            // message.
            Toast.makeText(this, text != null ? text : L.getString(R.string.BOOK_TRADER_ORDER_PLACED, orderId), Toast.LENGTH_LONG).show();
            // The screen closes only on success.
            finish();
        });
    }

    @Override
    public void onOrderFailed(String text) {
        // On failure the ticket stays open so the order can be changed and sent again.
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_LONG).show());
    }
}
