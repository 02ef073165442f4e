package atws.activity.booktrader;

import android.os.Bundle;
import android.widget.TextView;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.BaseUIUtil;

/**
 * Book trader order entry: the order placed from a price of the book trader ladder. The contract (symbol, exchange) comes in the intent extras, as BookTraderActLogic
 * reads them.
 */
public class BookTraderOrderEntryActivity extends BaseActivity<BaseSubscription> {

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.book_trader_order_entry);
        TextView symbol = findViewById(R.id.SYMBOL);
        symbol.setText(BaseUIUtil.forceLTRTextDirection(BaseUIUtil.getSymbolString(getIntent())));
        TextView exchange = findViewById(R.id.ADD_INFO);
        exchange.setText(getIntent().getStringExtra("atws.activity.exchange"));
    }
}
