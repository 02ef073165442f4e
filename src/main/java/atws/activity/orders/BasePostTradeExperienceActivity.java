package atws.activity.orders;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import atws.activity.base.BaseSingleFragmentActivity;
import atws.activity.base.IBaseFragment;

/**
 * Screen shown after an order is submitted, hosting its post-trade fragment (created from the
 * intent extras by the subclass). Once the fragment is in place (new or restored) it is passed
 * to registerFragment so subclasses can wire it to the screen.
 */
public abstract class BasePostTradeExperienceActivity<F extends IBaseFragment> extends BaseSingleFragmentActivity<F> {

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        F fragment = fragment();
        if (fragment != null && fragment.getFragment() != null) {
            registerFragment(fragment.getFragment());
        }
    }

    /**
     * The screen's fragment is in place; nothing to do by default.
     */
    public void registerFragment(Fragment childFragment) {
    }

    public Context context() {
        return this;
    }

    @Override
    public boolean allowShowNavMenu() {
        return false;
    }
}
