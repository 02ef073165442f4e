/*
 * Subscription behind a portfolio fragment. It binds the fragment's table before the base bind and
 * unbinds it after the base unbind, and it starts and stops the table model's data on subscribe,
 * unsubscribe and cleanup. It also keeps the widget fragment reference and a loading hourglass
 * state, and it opens contract details for positions. The constructor registers the instance with
 * SubscriptionMgr.
 */
package atws.activity.portfolio;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import atws.activity.base.IBaseFragment;
import atws.app.SubscriptionMgr;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ExpandedRowSubscription;
import atws.shared.activity.base.ParentSubscription;
import atws.shared.activity.base.StatefullSubscription;

import contract.ContractDetailsOpenLogic;

import fxconversion.AvailableCurrenciesDataManager;

import java.util.List;

import portfolio.Position;

public abstract class BasePortfolioFragmentSubscription extends ParentSubscription
        implements IBasePortfolioSubscription {

    public PortfolioWebFragment m_portfolioWebWidget;
    /**
     * Starts in the active state (true); the runnable given to it finishes the bound activity, if
     * there is one, when invoked.
     */
    public final StatefullSubscription.HourglassState m_loadingState = new StatefullSubscription.HourglassState(true, () -> {
        Activity activity = activity();
        if (activity != null) {
            activity.finish();
        }
    });
    public BasePortfolioTableModel m_model;

    public BasePortfolioFragmentSubscription(BasePortfolioTableModel model, BaseSubscription.SubscriptionKey subKey) {
        super(subKey);
        // Registered before the model is assigned.
        SubscriptionMgr.setSubscription(this);
        m_model = model;
    }

    @Override
    public ExpandedRowSubscription expandedRowSubscription() {
        // Assumes the child subscription, when set, is an ExpandedRowSubscription.
        return (ExpandedRowSubscription) childSubscription();
    }

    @Override
    public void preBind(IBaseFragment activity) {
        ((BasePortfolioFragment) activity).bindTable();
        super.preBind(activity);
    }

    @Override
    public void postUnbind(IBaseFragment activity) {
        ((BasePortfolioFragment) activity).unbindTable();
        super.postUnbind(activity);
    }

    @Override
    public void onSubscribe() {
        // Data is subscribed before the loading state is cleared, and both happen before
        // super.onSubscribe.
        model().subscribeData();
        clearLoadingState();
        logger().log(".onSubscribe", true);
        AvailableCurrenciesDataManager.INSTANCE.getOrRequestAvailableCurrenciesForBaseCurrency(new AvailableCurrenciesDataManager.AvailableCurrencyCallback<List>() {
            @Override
            public void done(List availCurrencies) {

            }

            @Override
            public void fail(String errorFrom) {

            }
        });
        super.onSubscribe();
    }

    @Override
    public void onUnsubscribe() {
        // Dropping the widget reference makes the next attachFragment create a new widget
        // fragment, since none is stored.
        super.onUnsubscribe();
        model().unsubscribeData();
        m_portfolioWebWidget = null;
        clearLoadingState();
        logger().log(".onUnsubscribe", true);
    }

    @Override
    public void cleanup(IBaseFragment baseFragment) {
        // Model data is unsubscribed here as well, before the base cleanup.
        model().unsubscribeData();
        super.cleanup(baseFragment);
    }

    @Override
    public void resubscribe() {
        IBaseFragment fragment = fragment();

        // Without a bound fragment, or with one whose activity is not available, the request is
        // marked ignored, but super.resubscribe is still called in every case.
        if (fragment == null) {
            logger().log("BasePortfolioFragmentSubscription.resubscribe: ignoreSubscribeRequest since no bound fragment", true);
            ignoreSubscribeRequest();
        } else if (fragment.getActivityIfSafe() == null) {
            logger().log("BasePortfolioFragmentSubscription.resubscribe: ignoreSubscribeRequest since fragment is not active", true);
            ignoreSubscribeRequest();
        }

        super.resubscribe();
    }

    @Override
    public void clearLoadingState() {
        clearStateSync(m_loadingState);
    }

    public void openContractDetails(final Position position, Runnable openContractDetailsCallback) {
        Activity activity = getActivity();
        if (activity instanceof FragmentActivity) {
            // A new MdRequestHourglassState is made for each call; if the activity is not a
            // FragmentActivity, the failure is only logged.
            new ContractDetailsOpenLogic().open(new StatefullSubscription.MdRequestHourglassState(), (FragmentActivity) activity, position, openContractDetailsCallback);
        } else {
            logger().err(".openContractDetails can't open contract details. Activity is not instance of FragmentActivity. Activity: " + activity);
        }
    }

    /**
     * The Activity overloads do nothing; the table work happens in the IBaseFragment overloads.
     */
    @Override
    public void preBind(Activity activity) {
        //Do nothing by default
    }

    @Override
    public void postUnbind(Activity activity) {
        //Do nothing by default
    }

    @Override
    public StatefullSubscription.HourglassState loadingState() {
        return m_loadingState;
    }

    public BasePortfolioTableModel model() {
        return m_model;
    }

    public void model(BasePortfolioTableModel model) {
        m_model = model;
    }

    public PortfolioWebFragment portfolioWebWidget() {
        return m_portfolioWebWidget;
    }

    public void portfolioWebWidget(PortfolioWebFragment portfolioWebWidget) {
        m_portfolioWebWidget = portfolioWebWidget;
    }
}
