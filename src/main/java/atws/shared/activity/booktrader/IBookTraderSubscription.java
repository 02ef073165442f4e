/*
 * What BookTraderTableModel and BookTraderSubscriptionLogic need from the owning subscription: the
 * model, dialog and hourglass states, the StatefullSubscription, a finish task, the provider and a
 * stored movement value.
 */
package atws.shared.activity.booktrader;

import atws.shared.activity.base.StatefullSubscription;

public interface IBookTraderSubscription {
    public BookTraderTableModel model();

    public BookTraderSubscriptionLogic.CancelConfirmation cancelConfirmationState();

    public StatefullSubscription.SyncMessageState errorMessageState();

    public StatefullSubscription.NonModalHourglassState hourglassState();

    public StatefullSubscription statefullSubscription();

    public Runnable finishActivityTask();

    public IBookTraderProvider provider();

    public long lastMovement();

    public void lastMovement(long lastMovement);
}
