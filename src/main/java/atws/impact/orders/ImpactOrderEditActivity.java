/*
 * Hosts the order ticket fragment as a full-screen screen without a navigation menu. The intent's
 * extras feed the fragment, both at creation and on later intents. Theme, back handling and
 * order-size requests go through the fragment or its subscription. When the activity is restored,
 * the existing subscription is pointed at the recreated fragment, so subscription callbacks reach
 * the live view. The sell-side theme overlay depends on feature flags and the order side passed in
 * the intent.
 */
package atws.impact.orders;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import atws.activity.base.BaseActivity;
import atws.activity.orders.BaseOrderEditActivity;
import atws.app.R;
import atws.impact.feedback.FeedbackLogic;
import atws.shared.activity.orders.IOrderSizeAcceptor;
import atws.shared.activity.orders.oe2.Oe2EditorBottomSheetDialog;
import atws.shared.util.TwsThemeUtils;

import control.AllowedFeatures;

import java.util.Collections;
import java.util.List;

public class ImpactOrderEditActivity extends BaseOrderEditActivity<ImpactOrderSubscription, ImpactOrderEditFragment> implements IOrderSizeAcceptor {

    /**
     * The launching intent's extras become the fragment's arguments, so the ticket opens with the
     * contract and order details it was started with.
     */
    @Override
    public ImpactOrderEditFragment createFragment() {
        ImpactOrderEditFragment fragment = new ImpactOrderEditFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public void setTheme(int themeId) {
        super.setTheme(themeId);

        // The sell overlay is used only when the globalTrader feature is on, the HSBC UI is off
        // and the side extra is 'S'. A missing extra counts as 'B' and keeps the base theme; the
        // dark or light overlay follows the current theme.
        if (AllowedFeatures.globalTrader() && !AllowedFeatures.useHsbcUi() &&
                getIntent().getCharExtra("atws.act.contractdetails.orderSide", 'B') == 'S') {
            getTheme().applyStyle(TwsThemeUtils.isDarkTheme(this) ? R.style.ThemeOverlay_Impact_SellThemeOverlay_Dark :
                    R.style.ThemeOverlay_Impact_SellThemeOverlay_Light, true);
        }
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // Container type and fullscreen must be set before super.onCreateGuarded builds the
        // layout.
        setRootContainerType(BaseActivity.ContainerType.COORDINATOR_LAYOUT);
        super.setFeatureFullscreen();
        super.onCreateGuarded(savedInstanceState);
        // After a restore the subscription still holds a provider bound to the previous fragment
        // instance, so it is rebound to the recreated fragment.
        if (savedInstanceState != null) {
            ImpactOrderEditFragment fragment = fragment();
            ImpactOrderSubscription subscription = fragment != null ? getSubscription() : null;
            if (subscription != null && fragment != null) {
                subscription.updateOrderEditProvider(fragment);
            }
        }
        // adjustResize | stateAlwaysHidden
        getWindow().setSoftInputMode(19);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open bottom-sheet editor. If none is open, the fragment's
        // navigateAway runs. Either way the key is consumed; other keys, or a back press that
        // isKeyDownAllowed rejects, go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && isKeyDownAllowed(keyCode, this, this, navigationDrawer())) {
            if (Oe2EditorBottomSheetDialog.dismissEditor(this)) {
                return true;
            }
            fragment().navigateAway();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean supportsWideScreen() {
        return true;
    }

    @Override
    public boolean allowShowNavMenu() {
        return false;
    }

    @Override
    public boolean supportsTooltips() {
        return true;
    }

    @Override
    public int listId() {
        return -1;
    }

    @Override
    public void invokeFullSearch(String searchString) {
    }

    @Override
    public void childNavigation(boolean pagerClick) {
    }

    /**
     * The subscription is owned by the fragment, so this returns null until the fragment exists.
     */
    @Override
    public ImpactOrderSubscription getSubscription() {
        ImpactOrderEditFragment fragment = fragment();
        return fragment != null ? fragment.getSubscription() : null;
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to handle back; the default behaviour runs only if it
        // returns false.
        if (!fragment().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public String screenNameForFeedback() {
        return "Order Entry";
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.impact_order_entry_title_source;
    }

    @Override
    public FeedbackLogic createFeedbackLogic() {
        // Feedback anchors only to the title's feedback icon. If the current layout lacks it, an
        // empty list is returned.
        return new FeedbackLogic(this) {
            @Override
            public List<View> feedbackViews() {
                final View feedbackIcon = ImpactOrderEditActivity.this.findViewById(R.id.impact_feedback_icon);
                return feedbackIcon != null ? Collections.singletonList(feedbackIcon) : Collections.emptyList();
            }
        };
    }

    @Override
    public void onNewIntentGuarded(Intent intent) {
        super.onNewIntentGuarded(intent);

        ImpactOrderEditFragment orderEditFragment = fragment();

        // A new intent replaces the existing fragment's arguments with its extras; nothing happens
        // when no fragment is attached.
        if (orderEditFragment != null) {
            orderEditFragment.setArguments(intent.getExtras());
        }
    }

    @Override
    public void setOrderSize(double desiredSize) {
        // A size request is forwarded to the ticket fragment and silently dropped when there is
        // none.
        ImpactOrderEditFragment orderEditFragment = fragment();

        if (orderEditFragment != null) {
            orderEditFragment.setOrderSize(desiredSize);
        }
    }

    @Override
    public boolean enableImpactTradeLaunchpad() {
        return false;
    }
}
