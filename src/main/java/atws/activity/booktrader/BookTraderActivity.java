/*
 * Hosts the book trader screen. onCreate builds BookTraderActLogic over the content view, which is
 * also the first call to getSubscription. That method reuses a cached or located subscription, or
 * else creates one from the contract in the intent. Resume sets this activity as the
 * subscription's provider and then binds the table; pause undoes both steps in reverse order. A
 * finishing destroy cleans up the model. IBookTraderProvider calls go to the logic, and read-write
 * starts first pass the full-authentication check.
 */
package atws.activity.booktrader;

import android.content.Intent;
import android.os.Bundle;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.RoRwSwitchLogic;
import atws.shared.activity.booktrader.BookTraderActLogic;
import atws.shared.activity.booktrader.IBookTraderProvider;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;

/**
 * Book trader: the contract's price ladder, from which orders are placed by tapping a price. The contract (symbol, exchange) comes in the intent extras, as BookTraderActLogic
 * reads them.
 */
public class BookTraderActivity extends BaseActivity<BookTraderSubscription> implements IBookTraderProvider {
    private BookTraderSubscription m_subscription;
    private BookTraderActLogic m_logic;

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.book_trader);
        m_logic = new BookTraderActLogic(this, findViewById(android.R.id.content), getLayoutInflater(), getSubscription());
    }

    @Override
    public BookTraderSubscription getSubscription() {
        if (m_subscription == null) {
            m_subscription = locateSubscription();
        }
        if (m_subscription == null) {
            String conidExch = getIntent().getStringExtra("atws.activity.conidExchange");
            ContractSelectedParcelable csd = getIntent().getParcelableExtra("atws.contractdetails.data");
            // The direct conid/exchange extra wins when it is present. Without it, the parcelled
            // contract's conidExch() is used. With neither extra, the key is null.
            m_subscription = new BookTraderSubscription(createSubscriptionKey(), conidExch != null || csd == null ? conidExch : csd.conidExch());
        }
        return m_subscription;
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        // m_subscription is already set here, because getSubscription ran in onCreate.
        m_subscription.provider(this);
        m_logic.bindTable();
    }

    @Override
    public void onPauseGuarded() {
        m_logic.unbindTable();
        m_subscription.provider(null);
        super.onPauseGuarded();
    }

    @Override
    public void onDestroyGuarded() {
        if (isFinishing()) {
            // Cleans up only when finishing, so a configuration re-creation keeps the model.
            m_subscription.model().cleanup();
        }
        super.onDestroyGuarded();
    }

    @Override
    public void startActivityRWMode(Intent intent) {
        // The intent is started only after the full-authentication step, if one is needed, has
        // completed.
        RoRwSwitchLogic.startFullAuthIfNeeded(this, context -> startActivity(intent));
    }

    @Override
    public void recenterTable(int row) {
        m_logic.recenterTable(row);
    }

    @Override
    public void openLiveOrders() {
        m_logic.openLiveOrders();
    }
}
