package atws.shared.activity.combo;

/**
 * The option chain screen's subscription, as shared code sees it (SubscriptionMgr hands it out).
 */
public interface IOptionChainSubscription {
    /** Asks the server for the page's legs (its strikes' calls and puts). */
    void requestLegs(OptionChainPage page);
}
