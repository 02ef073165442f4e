/*
 * Decides once, in the constructor, whether friend referral is offered, and fixes the intent,
 * caption, icon and account to use. It requires user storage to exist, a paid user, a build that
 * is not white-labeled, and a user who is neither a financial advisor nor on a prod-like paper
 * account. It also requires a master account that is a real account. Feature flags and the build
 * type then choose the TWS or the Impact screen. All fields are final, so later changes are not
 * reflected, and isAvailable only tests whether an intent was set.
 */
package atws.shared.friendreferral;

import account.Account;
import account.AllocationDataHolder;

import android.content.Context;
import android.content.Intent;

import atws.shared.R;
import atws.shared.app.BaseClient;
import atws.shared.interfaces.SharedFactory;
import atws.shared.persistent.UserPersistentStorage;

import control.AllowedFeatures;
import control.Control;

import utils.FeaturesHelper;

public class FriendReferralConfig {

	public final Intent m_startIntent; // referral feature is available only if start intent is not null
	public final int m_captionResId; // localized message to be shown in the referral button
	public final int m_iconResId; // icon to be shown in the referral button
	public final Account m_account; // account used for referral

	public FriendReferralConfig(Context ctx) {
		FeaturesHelper featureHelper = FeaturesHelper.instance();

		boolean isFriendReferralAvailable = UserPersistentStorage.instance() != null
				&& BaseClient.instance().isPaidUser()
				&& !Control.whiteLabeled()
				&& !Control.instance().userAccountTypes().isFinancialAdvisor()
				&& !Control.instance().userAccountTypes().isProdLikePaperAccount();
		// The master account is looked up only when the earlier checks pass; otherwise it stays
		// null and the next line keeps availability false.
		Account masterAccount = isFriendReferralAvailable ? AllocationDataHolder.findMasterAccount() : null;
		isFriendReferralAvailable &= masterAccount != null && masterAccount.isAccount();
		if (isFriendReferralAvailable) {
			// The TWS variant wins when its flag is on, in any non-Impact build or in an Impact
			// build that is a global trader build.
			if (featureHelper.twsFriendReferralAllowed() && (!AllowedFeatures.impactBuild() || AllowedFeatures.globalTrader())) {
				m_startIntent = SharedFactory.getClassProvider().getTwsFriendReferralActivityIntent(ctx);
				m_captionResId = R.string.FRIEND_REFERRAL_CONTENT_TITLE;
				m_iconResId = R.drawable.friend_referral;
				m_account = masterAccount;
			} else if (featureHelper.impactFriendReferralAllowed() && AllowedFeatures.impactBuild()) {
				m_startIntent = SharedFactory.getClassProvider().getImpactFriendReferralActivityIntent(ctx);
				// The Impact variant sets no caption or icon; zero means no resource.
				m_captionResId = 0;
				m_iconResId = 0;
				m_account = masterAccount;
			} else {
				m_startIntent = null;
				m_captionResId = 0;
				m_iconResId = 0;
				m_account = null;
			}
		} else {
			m_startIntent = null;
			m_captionResId = 0;
			m_iconResId = 0;
			m_account = null;
		}
	}

	public Account getAccount() {
		return m_account;
	}

	public int getCaptionResId() {
		return m_captionResId;
	}

	public int getIconResId() {
		return m_iconResId;
	}

	public Intent getStartIntent() {
		return m_startIntent;
	}

	public boolean isAvailable() {
		return m_startIntent != null;
	}
}
