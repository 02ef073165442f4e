/*
 * Holds the book trader ladder's state in a StatefullSubscription. Most accessors delegate to one
 * BookTraderSubscriptionLogic built in the constructor. The provider is the only state kept
 * directly here and is set from outside. Subscribing requests ladder data only while the table's
 * adapter is bound; unsubscribing always drops it.
 */
package atws.activity.booktrader;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.activity.booktrader.BookTraderAdapter;
import atws.shared.activity.booktrader.BookTraderSubscriptionLogic;
import atws.shared.activity.booktrader.BookTraderTableModel;
import atws.shared.activity.booktrader.IBookTraderProvider;
import atws.shared.activity.booktrader.IBookTraderSubscription;

/**
 * The book trader screen's subscription: the ladder's table model for the contract, the cancel
 * confirmation, messages and hourglass; it outlives a rotation of the screen.
 */
public class BookTraderSubscription extends StatefullSubscription implements IBookTraderSubscription {
    /**
     * Receives this subscription as both of its first two arguments, plus the contract key.
     */
    private final BookTraderSubscriptionLogic m_logic;
    /**
     * Null until provider(IBookTraderProvider) is called.
     */
    private IBookTraderProvider m_provider;

    public BookTraderSubscription(BaseSubscription.SubscriptionKey key, String conidExch) {
        super(key);
        m_logic = new BookTraderSubscriptionLogic(this, this, conidExch);
    }

    @Override
    public void onSubscribe() {
        // a resubscribe (after a cancelled request) asks the ladder's data again while the table is shown
        BookTraderAdapter adapter = (BookTraderAdapter) model().adapter();
        // With no adapter, or one not bound, nothing is requested here.
        if (adapter != null && adapter.bound()) {
            model().subscribeData();
        }
    }

    @Override
    public void onUnsubscribe() {
        // Runs without the adapter check of onSubscribe, and goes through the model's logic rather
        // than the model itself.
        model().logic().unsubscribeData();
    }

    public void provider(IBookTraderProvider provider) { m_provider = provider; }

    @Override
    public IBookTraderProvider provider() { return m_provider; }

    @Override
    public BookTraderTableModel model() { return m_logic.model(); }

    @Override
    public BookTraderSubscriptionLogic.CancelConfirmation cancelConfirmationState() { return m_logic.cancelConfirmationState(); }

    @Override
    public StatefullSubscription.SyncMessageState errorMessageState() { return m_logic.errorMessageState(); }

    @Override
    public StatefullSubscription.NonModalHourglassState hourglassState() { return m_logic.hourglassState(); }

    /**
     * Returns itself, since this class is the StatefullSubscription.
     */
    @Override
    public StatefullSubscription statefullSubscription() { return this; }

    @Override
    public Runnable finishActivityTask() { return FINISH_ACTIVITY_TASK; }

    /**
     * The last movement value is stored in the logic object, not in this class.
     */
    @Override
    public long lastMovement() { return m_logic.lastMovement(); }

    @Override
    public void lastMovement(long lastMovement) { m_logic.lastMovement(lastMovement); }
}
