/*
 * Handles the lifecycle shared by the section fragments. onAttach builds the section logic from
 * the fragment arguments. Once the view exists, the fragment asks for its subscription, which is
 * built through createSubscriptionImpl when needed. Every accessor that needs the logic goes
 * through fragmentLogic(), so these calls only work once onAttach has run.
 */
package atws.activity.contractdetails4;

import android.content.Context;

import atws.activity.base.BaseFragment;
import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails.ICDSubscriptionsManager;
import atws.activity.contractdetails4.section.ContractDetails4SectionFragLogic;
import atws.activity.contractdetails4.section.ContractDetails4SectionSubscription;
import atws.shared.activity.base.BaseSubscription;

/**
 * Base of the section fragments of a contract details 4 page. The section's contract, descriptor
 * and page index come from the arguments (ContractDetails4SectionFragLogic); its subscription is
 * kept per contract, section and page, and feeds it the contract's record (updateFromRecordUi).
 */
public abstract class ContractDetails4BaseFragment<T extends ContractDetails4SectionSubscription> extends BaseFragment<T>
        implements IContractDetailsFragment4 {

    private ContractDetails4SectionFragLogic m_fragLogic;

    @Override
    public void onAttach(Context context) {
        // The logic is created before super.onAttach, so it already exists while the base attach
        // runs.
        m_fragLogic = new ContractDetails4SectionFragLogic(requireArguments(), this);
        super.onAttach(context);
    }

    @Override
    public void onViewCreatedGuarded(android.view.View view, android.os.Bundle savedInstanceState) throws org.json.JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        // This runs after the base view setup. The subscription is tied to the key that
        // createSubscriptionKey builds.
        getOrCreateSubscription();
    }

    /** Throws before onAttach made the logic. */
    public ContractDetails4SectionFragLogic fragmentLogic() {
        if (m_fragLogic == null) {
            throw new IllegalStateException("Fragment logic was not initialized");
        }
        return m_fragLogic;
    }

    @Override
    public ICDSubscriptionsManager subscriptionManager() {
        return fragmentLogic().subscriptionManager();
    }

    @Override
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        // The key joins the class name, the conidEx and the section position with underscores. For
        // example, conidEx 123 at position 2 gives "<class>_123_2". The carousel index is passed
        // separately, so the same section on two pages gets different keys.
        return createSubscriptionKeyImpl(getClass().getName() + "_" + fragmentLogic().getConidEx() + "_" + fragmentLogic().position(),
                createActivitySubscriptionKey(), fragmentLogic().getCarouselIndex());
    }

    @Override
    public T createSubscription(BaseSubscription.SubscriptionKey key, Object... extraData) {
        // Subclasses receive the logic and its contract details data directly, and extraData is
        // passed through as given.
        return createSubscriptionImpl(key, fragmentLogic(), fragmentLogic().cdData(), extraData);
    }

    public abstract T createSubscriptionImpl(BaseSubscription.SubscriptionKey key, ContractDetails4SectionFragLogic fragLogic,
                                             ContractDetailsData cdData, Object... extraData);
}
