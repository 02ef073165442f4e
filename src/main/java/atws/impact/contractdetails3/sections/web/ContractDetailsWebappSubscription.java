/*
 * Base subscription for contract-details web sections: it builds the default contract-details URL
 * logic, holds back subscribing while its fragment is missing or hidden, and opens the section's
 * more URL in a separate activity. openMoreUrl reads the section descriptor and record from the
 * owning fragment and the conid from the init data, then asks the fundamentals helper for a start
 * intent.
 */
package atws.impact.contractdetails3.sections.web;

import android.app.Activity;
import android.content.Intent;

import atws.activity.base.IBaseFragment;
import atws.activity.contractdetails.BaseContractDetailsUrlLogic;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.activity.webdrv.restapiwebapp.lens.LensWebAppCommonSubscription;
import atws.impact.contractdetails3.config.ContractDetails3SectionData;
import atws.impact.contractdetails3.sections.IContractDetailsFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.interfaces.SharedFactory;
import atws.shared.util.ActivityRequestCodes;
import atws.shared.web.RestWebAppDataHolder;

import contract.ConidEx;

import control.Record;

public class ContractDetailsWebappSubscription extends LensWebAppCommonSubscription {

    public ContractDetailsWebappSubscription(BaseSubscription.SubscriptionKey subscriptionKey, RestWebAppDataHolder argumentHolder) {
        super(subscriptionKey, argumentHolder);
    }

    @Override
    public RestWebAppUrlLogic newLogicInstance() {
        return new BaseContractDetailsUrlLogic(m_webAppInitData, this);
    }

    @Override
    public boolean isReadyToSubscribe() {
        if (!super.isReadyToSubscribe()) {
            return false;
        }
        // a hidden fragment does not load its web app
        IBaseFragment fragment = fragment();
        // A subscription with no fragment is never ready, so it waits until fragment() returns
        // one.
        return fragment != null && !fragment.getFragment().isHidden();
    }

    /**
     * Returns silently with no fragment, no safe activity or a fragment that is not a
     * contract-details section; a missing descriptor, init data or start intent is logged instead.
     * The record is optional: without it the available sections and ineligibility reasons stay
     * null.
     */
    public void openMoreUrl(String title) {
        IBaseFragment wf = fragment();
        if (wf == null) {
            return;
        }

        Activity act = wf.getActivityIfSafe();
        if (!(wf instanceof IContractDetailsFragment) || act == null) {
            return;
        }

        IContractDetailsFragment f = (IContractDetailsFragment) wf;
        ContractDetails3SectionData descriptor = f.sectionData();
        if (descriptor == null) {
            logger().err(".openMoreUrl can't open new container for webapp. Descriptor is null");
            return;
        }
        RestWebAppDataHolder argumentsHolder = m_webAppInitData;
        if (argumentsHolder == null) {
            logger().err(".openMoreUrl can't open new container for webapp. Init data is null");
            return;
        }

        Integer conid = new ConidEx(argumentsHolder.conidExStr()).conid();
        String moreURL = descriptor.moreURL();
        logger().log(String.format(".openMoreUrl %s (%s)", moreURL, conid));
        String availableCDSections = null;
        String[] tradingIneligibilityReasons = null;
        Record r = f.record();
        if (r != null) {
            availableCDSections = r.availableCDSectionsAsString();
            tradingIneligibilityReasons = r.tradingIneligibilityReasons();
        }
        // Passes the same "CD" literal that the news section's URL logic returns from from().
        Intent intent = SharedFactory.getFundamentalsHelper().
                getActivityStartIntent(act, moreURL, conid, availableCDSections, tradingIneligibilityReasons, title, "CD", null);
        if (intent != null) {
            // Started for a result under the FUNDAMENTALS request code, so the outcome returns to
            // this activity's result handling.
            act.startActivityForResult(intent, ActivityRequestCodes.FUNDAMENTALS);
        } else {
            logger().err(".openMoreUrl can't open new container for webapp. FUNDAMENTALS webapp descriptor is missing.");
        }
    }

    @Override
    public String loggerName() {
        return "ContractDetailsWebappSubscription";
    }
}
