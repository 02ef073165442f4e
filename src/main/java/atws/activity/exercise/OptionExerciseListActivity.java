/*
 * Single-fragment activity for the option-exercise list that acts either as a navigation root or
 * as a pushed page, as decided by openInRoot. That choice sets the title layout, the
 * navigation-root flag and what the nav menu button does: as root it opens the menu, otherwise it
 * goes back. The toolbar title depends on whether option roll is allowed, while the root
 * description always uses the exercise-and-roll label. Page config items come from the hosted list
 * fragment.
 */
package atws.activity.exercise;

import android.os.Bundle;
import android.view.View;

import atws.activity.base.BaseSingleFragmentActivity;
import atws.activity.base.IConditionalNavigationRootActivity;
import atws.activity.base.IRootActivity;
import atws.app.R;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.i18n.L;
import atws.shared.ui.TwsToolbar;
import atws.util.RootActivityDescription;

import control.Control;

import java.util.List;

public class OptionExerciseListActivity extends BaseSingleFragmentActivity<OptionExerciseListFragment> implements IRootActivity, IConditionalNavigationRootActivity {

    @Override
    public int customTitleLayoutId() {
        // The root variant uses a title without a back arrow; the pushed variant uses one with a
        // back arrow.
        if (openInRoot()) {
            return R.layout.option_exercise_list_window_title;
        } else {
            return R.layout.option_exercise_list_window_title_back;
        }
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        TwsToolbar toolbar = getTwsToolbar();
        if (toolbar != null) {
            // The toolbar may be missing, so the title is set only when one exists. The "exercise
            // and roll" label is used only when option roll is allowed.
            toolbar.setTitleText(L.getString(Control.instance().allowedFeatures().allowOptionRoll() ? R.string.OPTION_EXERCISE_ROLL : R.string.OPTION_EXERCISE));
        }
    }

    @Override
    public OptionExerciseListFragment createFragment() {
        return new OptionExerciseListFragment();
    }

    @Override
    public RootActivityDescription description() {
        return new RootActivityDescription(L.getString(R.string.OPTION_EXERCISE_ROLL));
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        // Delegates to the fragment, so the fragment must already exist when this is called.
        return fragment().configItemsList();
    }

    @Override
    public boolean isNavigationRoot() {
        return openInRoot();
    }

    @Override
    public void onNavMenuClick(View view) {
        if (isNavigationRoot()) {
            super.onNavMenuClick(view);
        } else {
            // Go back within Option Exercise RootActivity
            onBackPressed();
        }
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }
}
