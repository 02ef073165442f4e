package atws.shared.activity.combo;

/**
 * The option chain screen's subscription, as shared code sees it (SubscriptionMgr hands it out).
 */
public interface IOptionChainSubscription {
}
