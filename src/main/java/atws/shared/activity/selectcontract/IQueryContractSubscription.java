package atws.shared.activity.selectcontract;

/**
 * The contract search screen's subscription for one list, as shared code sees it
 * (SubscriptionMgr hands it out by list id).
 */
public interface IQueryContractSubscription {
}
