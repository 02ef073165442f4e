/*
 * Subscription for the portfolio web app: it builds its URL from the data holder's "portfolio"
 * relative URL, supplies ImpLensWebAppUrlLogic as its URL logic, and carries a flag recording that
 * a refresh was missed while the fragment was hidden.
 */
package atws.activity.portfolio;

import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.activity.webdrv.restapiwebapp.lens.impact.ImpLensWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

import java.util.concurrent.atomic.AtomicBoolean;

public class PortfolioWebFragmentSubscription extends RestWebAppSubscription {

    /**
     * Atomic so reading and clearing happen as one step, whichever thread sets it.
     */
    public final AtomicBoolean m_refreshEventMissed = new AtomicBoolean(false);

    public PortfolioWebFragmentSubscription(BaseSubscription.SubscriptionKey clientKey, RestWebAppDataHolder restApiDataHolder) {
        super(clientKey, restApiDataHolder.relUrl("portfolio"));
    }

    public boolean getRefreshEventMissed() {
        // Returns the flag and resets it to false, so each missed refresh is reported once.
        return m_refreshEventMissed.getAndSet(false);
    }

    public void setRefreshEventMissed() {
        m_refreshEventMissed.set(true);
    }

    @Override
    public void onUnsubscribe() {
        // The page is marked finished with a null argument before the parent unsubscribe runs.
        onPageFinished(null);
        super.onUnsubscribe();
    }

    @Override
    public RestWebAppUrlLogic newLogicInstance() {
        return new ImpLensWebAppUrlLogic(this, getOrCreateWebAppInitData());
    }
}
