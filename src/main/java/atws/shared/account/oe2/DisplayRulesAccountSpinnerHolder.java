package atws.shared.account.oe2;

import android.app.Activity;
import android.view.View;

import atws.impact.app.base.ImpactActivityLogic;
import atws.shared.R;
import atws.shared.ui.component.AccountChoicerView;
import atws.shared.web.BaseDisplayRule;

import java.util.List;

/**
 * Toolbar account chooser of a web-app screen that follows the web app's display rules: with the
 * toolbar hidden (HIDE_TOOLBAR) the chooser stays hidden, and unless ignorePrivacy the account
 * names follow the screen's privacy mode.
 */
public class DisplayRulesAccountSpinnerHolder extends Oe2AccountSpinnerHolder {

    public DisplayRulesAccountSpinnerHolder(Activity activity, View toolbar, List displayRules, boolean ignorePrivacy) {
        super(activity, toolbar);
        View container = toolbar.findViewWithTag(ImpactActivityLogic.ACCOUNT_CHOOSER_TOOL_ID);
        if (container != null) {
            View chooser = container.findViewById(R.id.acc_spinner);
            if (chooser instanceof AccountChoicerView) {
                ((AccountChoicerView) chooser).respectPrivacyMode(!ignorePrivacy);
            }
        }
        forceHide(BaseDisplayRule.isRulePresent(BaseDisplayRule.HIDE_TOOLBAR, displayRules));
        updateAccountSelectorContainerVisibility();
    }
}
