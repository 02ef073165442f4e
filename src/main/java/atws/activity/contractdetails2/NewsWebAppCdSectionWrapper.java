/*
 * Adds a news web-app section to contract details by reusing the generic REST web-app section
 * wrapper and subscription and overriding only their factory and naming methods. The wrapper
 * creates a NewsWebAppSectionSubscription, which creates URL logic whose addFrom returns true and
 * whose from value is "CD"; loading and subscription handling stay in the base classes.
 */
package atws.activity.contractdetails2;

import android.view.ViewGroup;

import atws.activity.webdrv.restapiwebapp.RestWebAppSectionSubscription;
import atws.activity.webdrv.restapiwebapp.RestWebAppSectionWrapper;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.persistent.CdSectionWrapperId;
import atws.shared.web.RestWebAppDataHolder;

import contract.ContractInfo;

import control.Record;

public class NewsWebAppCdSectionWrapper extends RestWebAppSectionWrapper {

    public static class NewsWebAppSectionSubscription extends RestWebAppSectionSubscription {

        public class NewsWebAppSectionUrlLogic extends RestWebAppSectionSubscription.RestWebAppSectionURLLogic {

            public NewsWebAppSectionUrlLogic(RestWebAppDataHolder data, RestWebAppUrlLogic.IRestWebappProvider urlProvider) {
                super(data, urlProvider);
            }

            /**
             * Returning true opts into the from value given below.
             */
            @Override
            public boolean addFrom() {
                return true;
            }

            @Override
            public String from() {
                return "CD";
            }
        }

        public NewsWebAppSectionSubscription(CdSectionWrapperId sectionId, boolean isPrimary, Record r) {
            super(sectionId, isPrimary, r);
        }

        @Override
        public RestWebAppSectionSubscription.RestWebAppSectionURLLogic createUrlLogic(RestWebAppDataHolder data) {
            // The URL logic is an inner instance bound to this subscription, which is also passed
            // as its URL provider.
            return new NewsWebAppSectionUrlLogic(data, this);
        }

        @Override
        public String loggerName() {
            // Fixed name used for this subscription's logging.
            return "NewsWebAppSectionSubscription";
        }
    }

    public NewsWebAppCdSectionWrapper(CdSectionWrapperId wrapperId,
                               ViewGroup rootView,
                               ICdSectionHelper sectionHelper,
                               ContractInfo contractInfo,
                               int subscriptionKey) {
        super(wrapperId, rootView, sectionHelper, contractInfo, subscriptionKey);
    }

    @Override
    public NewsWebAppSectionSubscription createSubscription(CdSectionWrapperId wrapperId, boolean isPrimary, Record r) {
        return new NewsWebAppSectionSubscription(wrapperId, isPrimary, r);
    }

}
