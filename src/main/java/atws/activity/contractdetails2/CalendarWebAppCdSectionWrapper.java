/*
 * Shows a calendar web app in a contract details section, reusing the REST web app section and its
 * subscription. The wrapper only swaps in its own subscription type, whose URL logic takes the URL
 * the base logic composes from the single sign-on response, appends the showbuttons parameter set
 * to true, and reports that the account should be added.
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

import ssoserver.RestWebAppSsoParamsMgr;

import utils.BaseUrlLogic;

public class CalendarWebAppCdSectionWrapper extends RestWebAppSectionWrapper {

	public CalendarWebAppCdSectionWrapper(
			CdSectionWrapperId sectionId, ViewGroup parentView, ICdSectionHelper helper, ContractInfo conidExchObj, int layoutResId) {
		super(sectionId, parentView, helper, conidExchObj, layoutResId);
	}

	@Override
	public CalendarWebAppCdSectionSubscription createSubscription(CdSectionWrapperId sectionId, boolean isPreload, Record conidExchObj) {
		return new CalendarWebAppCdSectionSubscription(sectionId, isPreload, conidExchObj);
	}

	public static class CalendarWebAppCdSectionSubscription extends RestWebAppSectionSubscription {
		public static String SHOW_BUTTONS_PARAM = "showbuttons";

		public CalendarWebAppCdSectionSubscription(CdSectionWrapperId sectionId, boolean isPreload, Record conidExchObj) {
			super(sectionId, isPreload, conidExchObj);
		}

		@Override
		public RestWebAppSectionSubscription.RestWebAppSectionURLLogic createUrlLogic(RestWebAppDataHolder data) {
			return new RestWebAppSectionSubscription.RestWebAppSectionURLLogic(data, this) {

				@Override
				public StringBuilder composeURL(RestWebAppSsoParamsMgr.SsoResponseParamsHolder ssoResponseParams) throws RestWebAppUrlLogic.URLComposeException {
					// Appends after the base composition, so the parameter joins whatever the base
					// URL already holds; a URLComposeException from the base passes straight
					// through.
					final StringBuilder sb = super.composeURL(ssoResponseParams);
					BaseUrlLogic.appendParam(sb, SHOW_BUTTONS_PARAM, Boolean.TRUE);
					return sb;
				}

				@Override
				public boolean addAccount() {
					return true;
				}
			};
		}

		@Override
		public String loggerName() {
			return "CalendarWebAppCdSectionSubscription";
		}
	}
}
