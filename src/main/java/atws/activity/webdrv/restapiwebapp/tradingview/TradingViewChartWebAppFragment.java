/*
 * Hosts the TradingView chart web app as a child fragment inside a contract details layout.
 * initFragment reveals the container view, puts the contract's conidExchange into the arguments
 * and adds the fragment only once, under a fixed tag. A chart subscription handed in through
 * setChartSubscription is attached to each web app subscription this fragment creates. Chart paint
 * callbacks and finishing are delegated to that subscription, and the fragment instance is
 * retained across configuration changes.
 */
package atws.activity.webdrv.restapiwebapp.tradingview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ChartSubscription;
import atws.shared.chart.IChartPaintCallback;
import atws.shared.util.BaseUIUtil;
import atws.shared.web.RestWebAppDataHolder;

import org.json.JSONException;

import webdrv.WebAppType;

/**
 * TradingViewChartWebAppFragment is container fragment.
 * Contains the routines which are needed during attaching WebApp as child fragment with CD data.
 */
public class TradingViewChartWebAppFragment extends RestWebAppFragment<TradingViewChartWebAppSubscription> {

    /**
     * Tag used by addChildFragmentIfNeeded to detect an instance that was already added, so
     * repeated initFragment calls don't stack duplicate fragments.
     */
    private static final String TRADING_VIEW_CHART_WEBAPP_FRAGMENT_NAME = "TradingViewChartWebappFragment";
    /**
     * Must be set through setChartSubscription before createSubscription runs; otherwise the web
     * app subscription receives null.
     */
    private ChartSubscription m_chartSubscription;

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) throws JSONException {
        super.onCreateGuarded(savedInstanceState);
        // A retained instance keeps m_chartSubscription and the other fields when the host is
        // recreated.
        setRetainInstance(true);
    }

    @Override
    public TradingViewChartWebAppSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder data) {
        return new TradingViewChartWebAppSubscription(key, data);
    }

    @Override
    public TradingViewChartWebAppSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... extraParams) {
        TradingViewChartWebAppSubscription subscription = super.createSubscription(key, extraParams);
        // Links the new web app subscription with the native chart subscription supplied earlier.
        subscription.setChartSubscription(m_chartSubscription);
        return subscription;
    }

    /** The page configuration icon is never shown for this fragment. */
    @Override
    public void showHidePageConfigurationIcon() {
    }

    public IChartPaintCallback getChartPaintCallback() {
        return getSubscription().getChartPaintCallback();
    }

    /**
     * Just init fragment TradingViewChartWebAppFragment.
     */
    public static void initFragment(FragmentManager fragmentManager, ContractDetailsData data, ViewGroup layoutContainer) {
        View chartWebAppContainer = layoutContainer.findViewById(R.id.trading_view_chart_webapp_frag_container);
        // When the layout has no chart container, nothing is shown and no fragment is added.
        if (chartWebAppContainer != null) {
            BaseUIUtil.visibleOrGone(chartWebAppContainer, true);
            // Prefers the record's conidExch and falls back to the contract data's value when the
            // record has none.
            String conidExchObject = data.record().conidExch();
            if (conidExchObject == null) {
                conidExchObject = data.data().conidExch();
            }
            String conidExchange = conidExchObject;
            Bundle args = new Bundle();
            args.putString("atws.activity.conidExchange", conidExchange);
            addChildFragmentIfNeeded(fragmentManager, TRADING_VIEW_CHART_WEBAPP_FRAGMENT_NAME,
                                     R.id.trading_view_chart_webapp_frag_container, TradingViewChartWebAppFragment.class, args);
        }
    }

    private static void addChildFragmentIfNeeded(FragmentManager fragmentManager, String tag, int containerId, Class<? extends Fragment> fragmentClass, Bundle args) {
        // Adds only when no fragment with this tag exists. For example, a second initFragment call
        // on the same manager finds the first instance and adds nothing.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            fragmentManager.beginTransaction().add(containerId, fragmentClass, args, tag).commit();
        }
    }

    public void onFinishing() {
        getSubscription().onFinishing();
    }

    @Override
    public String loggerName() {
        return "TradingViewChartWebAppFragment";
    }

    public void setChartSubscription(ChartSubscription chartSubscription) {
        this.m_chartSubscription = chartSubscription;
    }
}
