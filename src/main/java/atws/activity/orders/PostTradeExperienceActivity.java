/*
 * Hosts a PostTradeExperienceFragment. The fragment gets the launching intent's extras as its
 * arguments, the activity's subscription comes from the fragment, and toolbars come from the
 * fragment when it has one. createIntent builds an intent that carries a bundle in those extras.
 */
package atws.activity.orders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import atws.activity.contractdetails2.OrderActionsHelper;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.ui.TwsToolbar;

import java.util.Collections;
import java.util.List;

public class PostTradeExperienceActivity extends BasePostTradeExperienceActivity<PostTradeExperienceFragment> {

    @Override
    public PostTradeExperienceFragment createFragment() {
        PostTradeExperienceFragment fragment = new PostTradeExperienceFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    public static Intent createIntent(Context ctx, Bundle bundle) {
        Intent intent = new Intent(ctx, PostTradeExperienceActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public BaseSubscription getSubscription() {
        return fragment().getOrCreateSubscription();
    }

    /**
     * Exit-strategy results are handled before the base class sees the result.
     */
    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        OrderActionsHelper.processExitStrategyActivityResult(this, requestCode, resultCode, data);
        super.onActivityResultGuarded(requestCode, resultCode, data);
    }

    /**
     * Returns an empty list when either the fragment or its toolbar is null.
     */
    @Override
    public List<TwsToolbar> getTwsToolbars() {
        PostTradeExperienceFragment f = fragment();
        if (f != null) {
            TwsToolbar toolbar = f.toolbar();
            if (toolbar != null) {
                return Collections.singletonList(toolbar);
            }
        }
        return Collections.emptyList();
    }

    /**
     * setIntent keeps getIntent current, so a fragment created later by createFragment gets the
     * newest extras.
     */
    @Override
    public void onNewIntentGuarded(Intent intent) {
        super.onNewIntentGuarded(intent);
        setIntent(intent);
    }

    @Override
    public TwsToolbar getTwsToolbar() {
        return fragment() != null ? fragment().toolbar() : null;
    }
}
