package atws.activity.contractdetails2;

import android.view.View;
import android.view.ViewGroup;

import atws.activity.performancedetails.PerformanceDetailsWebViewWrapper;
import atws.activity.webdrv.restapiwebapp.RestWebAppSectionSubscription;
import atws.activity.webdrv.restapiwebapp.RestWebAppSectionWrapper;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.persistent.CdSectionWrapperId;
import atws.shared.util.BaseUIUtil;
import atws.shared.web.RestWebAppDataHolder;

import contract.ContractInfo;

import control.Record;

import webdrv.WebAppType;

/**
 * Hot news contract details section. It is shown flat without a header, is not expandable, and
 * ignores show and expand requests. It loads a RestApi_SSO web app.
 */
public class HotNewsCdSectionWrapper extends RestWebAppSectionWrapper {

    @Override
    public WebAppType webAppType() {
        return WebAppType.RestApi_SSO;
    }

    public HotNewsCdSectionWrapper(final CdSectionWrapperId id, ViewGroup headerContainer, ICdSectionHelper helper, ContractInfo contractInfo, int index) {
        super(id, headerContainer, helper, contractInfo, index);
        expandable(false);
        createWebViewHolder();
    }

    @Override
    public HotNewsWebAppSectionSubscription createSubscription(CdSectionWrapperId id, boolean expanded, Record e) {
        // The expanded argument is ignored, and the subscription always passes true to its base.
        return new HotNewsWebAppSectionSubscription(id, e);
    }

    // don't display it as a section with header.
    @Override
    public boolean flatSection() {
        return true;
    }

    // as this is flat section we don't want to let user to switch it off.
    @Override
    public void showSection() {
    }

    // as this is flat section we don't want to let user to switch it off.
    @Override
    public void setExpanded(boolean expanded) {
    }

    public static class HotNewsWebAppSectionSubscription extends RestWebAppSectionSubscription {

        public HotNewsWebAppSectionSubscription(CdSectionWrapperId id, Record e) {
            super(id, true, e);
        }

        @Override
        public void showHotNews(boolean show) {
            // Keep the hot news section container visible; only the web content is toggled.

            ContractDetailsActivity2 activity = (ContractDetailsActivity2) activity();
            if (activity != null) {
                BaseCdSectionWrapper hotNewsSection = activity.getSection(CdSectionWrapperId.localIdForR2Section("lasthot"));
                if (hotNewsSection != null) {
                    BaseUIUtil.visibleOrGone(hotNewsSection.sectionContainer(), true); // never hidden here
                }
            }

            // Does nothing until a context provider is attached. The provider is assumed to be a
            // PerformanceDetailsWebViewWrapper.
            PerformanceDetailsWebViewWrapper viewWrapper = (PerformanceDetailsWebViewWrapper) contextProvider();
            if (viewWrapper != null) {
                viewWrapper.contentView().setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Override default Section URL Logic to create a custom one and tune it.
         */
        @Override
        public RestWebAppSectionURLLogic createUrlLogic(RestWebAppDataHolder dataHolder) {
            return new HotNewsRestWebAppSectionURLLogic(dataHolder, this);
        }

        @Override
        public String loggerName() {
            return "HotNewsWebAppSectionSubscription";
        }

        /**
         * URL logic that asks the base to add a from value, and supplies "CD" as that value.
         */
        public class HotNewsRestWebAppSectionURLLogic extends RestWebAppSectionSubscription.RestWebAppSectionURLLogic {
            public HotNewsRestWebAppSectionURLLogic(RestWebAppDataHolder dataHolder, RestWebAppUrlLogic.IRestWebappProvider provider) {
                super(dataHolder, provider);
            }

            @Override
            public boolean addFrom() {
                return true;
            }

            @Override
            public String from() {
                return "CD";
            }
        }
    }
}
