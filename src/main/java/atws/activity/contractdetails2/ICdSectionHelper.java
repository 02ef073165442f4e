/*
 * Describes the host that contract details sections depend on. It gives them the owning
 * subscription, activity, record, layout inflater and fragment manager, and the order, position,
 * exercise and legs actions a section can trigger. It also supplies the listener that receives
 * section state-change events.
 */
package atws.activity.contractdetails2;

import android.app.Activity;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentManager;

import control.Record;

import portfolio.PartitionAllocation;

public interface ICdSectionHelper {

    ContractDetailsSubscription2 getSubscription();

    public Activity activity();

    public CharSequence headerTitle();

    boolean launchedFromContractDetails();

    void createOrder(char orderSide, boolean byOrderOrder, PartitionAllocation pa);

    Record record();

    void openLegsWatchList();

    void updatePartitionAllocations();

    void rollPosition();

    void exerciseOption();

    void exitStrategy(String reasonToDisable);

    void onDeliveryIntent();

    void onExchangePosition();

    ICdSectionEventsListener eventListener();

    LayoutInflater getLayoutInflater();

    FragmentManager getSupportFragmentManager();
}
