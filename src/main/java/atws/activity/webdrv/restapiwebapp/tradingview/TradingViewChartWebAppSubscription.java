package atws.activity.webdrv.restapiwebapp.tradingview;

import atws.activity.webdrv.restapiwebapp.LinkRequesterURLLogic;
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ChartSubscription;
import atws.shared.chart.IChartPaintCallback;
import atws.shared.web.RestWebAppDataHolder;

import utils.S;

import webdrv.RestWebAppType;

/**
 * Backs the TradingView chart web app of the full-screen chart; its URL is asked from the server
 * by the TRADINGVIEW_CHART link type. The page draws the chart itself: the native chart's paints
 * only report its state.
 */
public class TradingViewChartWebAppSubscription extends RestWebAppSubscription {

    private ChartSubscription m_chartSubscription;

    public TradingViewChartWebAppSubscription(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        super(key, webAppInitData);
    }

    @Override
    public RestWebAppUrlLogic newLogicInstance() {
        return new LinkRequesterURLLogic(this, RestWebAppType.TRADINGVIEW_CHART, getOrCreateWebAppInitData());
    }

    public void setChartSubscription(ChartSubscription chartSubscription) {
        m_chartSubscription = chartSubscription;
    }

    /** The native chart's paints: only their status (e.g. no data) is noted, the page draws the chart. */
    public IChartPaintCallback getChartPaintCallback() {
        return data -> {
            if (data.errorText() != null) {
                S.log("TradingView chart: native chart status " + data.errorText());
            }
        };
    }

    /** The screen is closing: the chart stops listening to the contract. */
    public void onFinishing() {
        if (m_chartSubscription != null) {
            m_chartSubscription.unsubscribeFromChart();
        }
    }
}
