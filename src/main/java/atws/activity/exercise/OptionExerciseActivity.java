/*
 * Hosts a single OptionExerciseFragment in a web-driven fragment activity, passing the launching
 * intent's extras to it as arguments. It is never a navigation root and uses the back-button title
 * layout.
 */
package atws.activity.exercise;

import android.os.Bundle;

import atws.activity.webdrv.WebDrivenFragmentActivity;
import atws.app.R;

public class OptionExerciseActivity<FragT extends OptionExerciseFragment> extends WebDrivenFragmentActivity<FragT> {

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
    }

    @Override
    public FragT createFragment() {
        OptionExerciseFragment fragment = new OptionExerciseFragment();
        fragment.setArguments(getIntent().getExtras());
        // The fragment is always a plain OptionExerciseFragment, whatever FragT is bound to.
        return (FragT)fragment;
    }

    @Override
    public boolean enableImpactTradeLaunchpad() {
        OptionExerciseFragment fragment = (OptionExerciseFragment) fragment();
        // The fragment's answer wins when it exists. Without one, isNavigationRoot is false here,
        // so the result is false.
        return (fragment != null) ? fragment.enableImpactTradeLaunchpad() : isNavigationRoot() && super.enableImpactTradeLaunchpad();
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_default_back;
    }

    @Override
    public boolean isNavigationRoot() {
        return false;
    }
}
