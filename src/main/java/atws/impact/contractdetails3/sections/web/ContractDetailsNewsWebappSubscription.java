/*
 * Subscription for the news web section, with its relative URL set to a path holding a conid
 * placeholder. Its inner URL logic fills that placeholder by replacement, preferring the
 * underlying conid the fragment stores through underLyingConid and otherwise parsing the conid
 * from the init data. It also marks the request with a from value and returns false for the
 * FinLens flag.
 */
package atws.impact.contractdetails3.sections.web;

import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.activity.webdrv.restapiwebapp.lens.impact.ImpLensWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

import contract.ConidEx;

public class ContractDetailsNewsWebappSubscription extends ContractDetailsWebappSubscription {

    public void underLyingConid(int conid) {
        m_underlyingConid = conid;
    }

    /**
     * Null until the fragment stores an underlying; the inner logic reads it directly.
     */
    public Integer m_underlyingConid;

    public ContractDetailsNewsWebappSubscription(BaseSubscription.SubscriptionKey subscriptionKey, RestWebAppDataHolder argumentHolder) {
        // The relative URL is set on the holder before the superclass sees it, so a null holder
        // fails here.
        super(subscriptionKey, argumentHolder.relUrl("news/{conid}"));
    }

    @Override
    public RestWebAppUrlLogic newLogicInstance() {
        return new UrlLogic(this, getOrCreateWebAppInitData());
    }

    @Override
    public String loggerName() {
        return "ContractDetailsNewsWebappSubscription";
    }

    public Integer underLyingConid() {
        return m_underlyingConid;
    }

    public class UrlLogic extends ImpLensWebAppUrlLogic {

        public UrlLogic(RestWebAppUrlLogic.IRestWebappProvider provider, RestWebAppDataHolder impactArgumentHolder) {
            super(provider, impactArgumentHolder);
        }

        @Override
        public boolean addFrom() {
            return true;
        }

        @Override
        public boolean addShowFinLens() {
            return false;
        }

        @Override
        public String from() {
            return "CD";
        }

        @Override
        public Integer conid() {
            // prefer the ultimate underlying conid when it is known
            if (m_underlyingConid != null) {
                return m_underlyingConid;
            }

            // With neither an underlying nor init data the conid is null.
            RestWebAppDataHolder initData = ContractDetailsNewsWebappSubscription.this.m_webAppInitData;
            return initData != null ? Integer.valueOf(new ConidEx(initData.conidExStr()).conid()) : null;
        }

        @Override
        public RestWebAppUrlLogic.UrlParamInjectMethod injectConidMethod() {
            return RestWebAppUrlLogic.UrlParamInjectMethod.REPLACE;
        }
    }
}
