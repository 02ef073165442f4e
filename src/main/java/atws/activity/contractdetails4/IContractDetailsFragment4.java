package atws.activity.contractdetails4;

import atws.activity.contractdetails.ICDSubscriptionsManager;

import control.MktDataChangesSet;
import control.Record;

/**
 * A section of a contract details 4 page: it is given the contract's record on each change (on
 * the UI thread) and finds the page's subscriptions through the subscription manager.
 */
public interface IContractDetailsFragment4 {

    ICDSubscriptionsManager subscriptionManager();

    /** Sections that show no market data of the contract take no record. */
    default void updateFromRecordUi(Record record, MktDataChangesSet changes) {
    }
}
