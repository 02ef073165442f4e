/*
 * Impact lens settings web-app fragment that reacts to account changes and picks its subscription
 * type by lens. Its listener passes each newly chosen account to accountSelected, skipping null or
 * hint accounts and repeats of the current allocation id. The listener is added to Control on
 * resume and removed in onDestroy before the parent teardown. The FIN lens gets a
 * FinLensSettingsSubscription; every other lens gets an ImpactImpLensSettingsWebAppSubscription.
 */
package atws.impact.lens;

import account.Account;
import account.IAccountListener;

import android.os.Bundle;

import atws.activity.webdrv.restapiwebapp.lens.fin.FinLensSettingsSubscription;
import atws.activity.webdrv.restapiwebapp.lens.settings.BaseLensSettingsWebAppFragment;
import atws.activity.webdrv.restapiwebapp.lens.settings.BaseLensSettingsWebAppSubscription;
import atws.impact.lens.imp.ImpactImpLensSettingsWebAppSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.Lens;
import atws.shared.web.RestWebAppDataHolder;

import com.connection.util.BaseUtils;

import control.Control;

public class ImpactLensSettingsWebAppFragment extends BaseLensSettingsWebAppFragment<BaseLensSettingsWebAppSubscription> {

    /**
     * Allocation id of the last account passed to accountSelected. It stays null until the
     * listener accepts its first account.
     */
    protected String m_currentAccountAllocationId;

    private final IAccountListener m_accountListener = account -> {
        // Example: switching from allocation A to B stores B and calls accountSelected once. A
        // later notification for B changes nothing.
        if (!Account.isNullOrHint(account) && !BaseUtils.equals(m_currentAccountAllocationId, account.allocationId())) {
            m_currentAccountAllocationId = account.allocationId();
            accountSelected(account);
        }
    };

    /**
     * The bundle comes from the activity's intent extras and carries the RestWebAppDataHolder.
     */
    public static ImpactLensSettingsWebAppFragment getInstance(Bundle initArgs) {
        ImpactLensSettingsWebAppFragment impactLensSettingsWebAppFragment = new ImpactLensSettingsWebAppFragment();
        impactLensSettingsWebAppFragment.setArguments(initArgs);
        return impactLensSettingsWebAppFragment;
    }

    @Override
    public final boolean supportsAccountChange() {
        return true;
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        // supportsAccountChange is final and returns true, so registration happens on every
        // resume.
        if (supportsAccountChange()) {
            Control.instance().addAccountListener(m_accountListener);
        }
    }

    @Override
    public void onDestroy() {
        if (supportsAccountChange()) {
            Control.instance().removeAccountListener(m_accountListener);
        }
        super.onDestroy();
    }

    @Override
    public BaseLensSettingsWebAppSubscription newSubscriptionInstance(final BaseSubscription.SubscriptionKey key, final RestWebAppDataHolder restWebAppDataHolder) {
        // Lens is compared by identity with FIN. Any other value, including null, takes the else
        // branch.
        if (getCurrentLens() == Lens.FIN) {
            return new FinLensSettingsSubscription(key, restWebAppDataHolder);
        } else {
            return new ImpactImpLensSettingsWebAppSubscription(key, restWebAppDataHolder);
        }
    }

    @Override
    public String loggerName() {
        return "ImpactLensSettingsWebAppFragment";
    }
}
