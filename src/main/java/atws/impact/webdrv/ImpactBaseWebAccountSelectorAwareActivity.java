/*
 * Base for web-app activities with an account selector that adjust their screen from display rules
 * carried in the launch intent. The init data is parsed from the intent extras on first use and
 * cached. onCreateGuarded uses it to choose the IMPACT root container before base creation runs.
 * setupHeader uses it to highlight toolbar items, then applies the fragment's title and toolbar
 * behaviors and resets the toolbar height.
 */
package atws.impact.webdrv;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import atws.activity.base.BaseActivity;
import atws.activity.webdrv.restapiwebapp.BaseLeafWebActivityAccountSelectorAware;
import atws.activity.webdrv.restapiwebapp.common.BaseContainerForWebAppWithAccountSelector;
import atws.app.R;
import atws.impact.give.GiveDisplayRule;
import atws.shared.i18n.L;
import atws.shared.ui.TwsToolbar;
import atws.shared.util.WebHtmlUtil;
import atws.shared.web.BaseDisplayRule;
import atws.shared.web.RestWebAppDataHolder;

import java.util.List;

public abstract class ImpactBaseWebAccountSelectorAwareActivity<Frag extends BaseContainerForWebAppWithAccountSelector>
        extends BaseLeafWebActivityAccountSelectorAware<Frag> {

    /**
     * Filled lazily by webappInitData. If parsing yields null, the next call reads the extras
     * again.
     */
    private RestWebAppDataHolder m_webappInitData;

    @Override
    public void onCreateGuarded(Bundle bundle) {
        RestWebAppDataHolder httpData = webappInitData();
        if (httpData != null) {
            List displayRulesList = httpData.displayRules();
            if (displayRulesList != null && GiveDisplayRule.transparentHeader(displayRulesList)) {
                // Set before super.onCreateGuarded runs, so the container type is already chosen
                // during base creation.
                setRootContainerType(BaseActivity.ContainerType.IMPACT);
            }
        }
        super.onCreateGuarded(bundle);
    }

    public RestWebAppDataHolder webappInitData() {
        if (m_webappInitData == null) {
            m_webappInitData = WebHtmlUtil.webAppInitDataFromBundle(getIntent().getExtras());
        }
        return m_webappInitData;
    }

    @Override
    public void setupHeader() {
        RestWebAppDataHolder webAppInitDataHolder = webappInitData();
        if (webAppInitDataHolder != null) {
            List displayRulesList = webAppInitDataHolder.displayRules();
            if (BaseDisplayRule.isRulePresent(BaseDisplayRule.HIGHLIGHT_HEADER_ITEMS, displayRulesList)) {
                for (TwsToolbar toolbar : getTwsToolbars()) {
                    toolbar.highlightItems();
                }
            }
        }

        // Title and toolbar behaviors come from the hosted fragment; they are skipped while no
        // fragment is present.
        BaseContainerForWebAppWithAccountSelector fragment = fragment();
        if (fragment != null) {
            setTitle(fragment.getTitle(), fragment.getTitleView());
            setBehaviors(fragment.toolbarBehavior(), true);
        }
        View toolbar = getTwsToolbar();
        if (toolbar != null) {
            android.view.ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            if (params != null) {
                // Fixes the toolbar height to the standard action bar height from resources,
                // whatever the display rules say.
                params.height = L.getDimensionPixels(R.dimen.abc_action_bar_default_height_material);
            }
        }
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.impact_window_title_account_chooser;
    }
}
