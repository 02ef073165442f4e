/*
 * Base container for Impact web apps whose account selector switches accounts inside the web app.
 * On each resume it creates display-rule-aware spinner holders for the activity's toolbars and
 * registers the account listener. showOrHideAccountSelector drives all holders at once. onDestroy
 * unregisters the listener, then stops and clears the holders. The toolbar turns alpha when the
 * display rules ask for a transparent header.
 */
package atws.impact.lens;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragmentActivity;
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.activity.webdrv.restapiwebapp.common.BaseContainerForWebAppWithAccountSelector;
import atws.shared.account.oe2.DisplayRulesAccountSpinnerHolder;
import atws.shared.account.oe2.Oe2AccountSpinnerHolder;
import atws.shared.ui.TwsToolbar;
import atws.shared.web.BaseDisplayRule;

import control.Control;

import java.util.ArrayList;
import java.util.List;

public abstract class ImpactContainerForWebAppWithAccountSelector<ChildFragmentType extends RestWebAppFragment>
        extends BaseContainerForWebAppWithAccountSelector<ChildFragmentType> {
    private final List<Oe2AccountSpinnerHolder> m_accountSpinnerHolderList = new ArrayList<>();

    @Override
    public BaseFragmentActivity.ToolbarBehavior toolbarBehavior() {
        // When the display rules do not ask for a transparent header, the parent's toolbar
        // behavior applies.
        return BaseDisplayRule.transparentHeader(displayRules()) ? BaseFragmentActivity.ToolbarBehavior.ALPHA : super.toolbarBehavior();
    }

    @Override
    public final boolean changeAccountInApp() {
        return true;
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        // Rebuilt on every resume, with one display-rule-aware holder per toolbar of the activity;
        // the previous resume's holders stop listening first.
        for (Oe2AccountSpinnerHolder holder : m_accountSpinnerHolderList) {
            holder.stopListenAccount();
        }
        m_accountSpinnerHolderList.clear();
        BaseActivity activity = getBaseActivity();
        List<TwsToolbar> twsToolbars = (List<TwsToolbar>) activity.getTwsToolbars();
        for (TwsToolbar toolbar : twsToolbars) {
            // The last flag is the inverse of accountChooserRespectPrivacyMode, so a
            // privacy-respecting chooser passes false.
            m_accountSpinnerHolderList.add(new DisplayRulesAccountSpinnerHolder(activity, toolbar, displayRules(), !accountChooserRespectPrivacyMode()));
        }

        // changeAccountInApp is final and returns true, so the listener is added on every resume.
        // onDestroy removes it under the same condition.
        if (changeAccountInApp()) {
            Control.instance().addAccountListener(accountListener());
        }
    }

    @Override
    public void showOrHideAccountSelector(boolean show) {
        for (Oe2AccountSpinnerHolder holder : m_accountSpinnerHolderList) {
            // forceHide takes the inverse of show, and each holder then recomputes its container
            // visibility from that.
            holder.forceHide(!show);
            holder.updateAccountSelectorContainerVisibility();
        }
    }

    @Override
    public void onDestroy() {
        // The listener is removed before super.onDestroy, while the holders are stopped only after
        // it.
        if (changeAccountInApp()) {
            Control.instance().removeAccountListener(accountListener());
        }

        super.onDestroy();

        for (Oe2AccountSpinnerHolder holder : m_accountSpinnerHolderList) {
            holder.stopListenAccount();
        }
        m_accountSpinnerHolderList.clear();
    }

}
