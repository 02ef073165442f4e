/*
 * Activity hosting the impact lens container fragment, with account selection inherited from its
 * base class. The intent's extras become the fragment's arguments, and the title layout depends on
 * whether the screen opens at the root.
 */
package atws.activity.webdrv.restapiwebapp.lens.impact;

import android.content.Context;
import android.content.Intent;

import atws.activity.webdrv.restapiwebapp.BaseLeafWebActivityAccountSelectorAware;
import atws.activity.webdrv.restapiwebapp.common.ContainerForWebAppWithAccountSelector;
import atws.app.R;

public class ImpLensWebActivity<Frag extends ContainerForWebAppWithAccountSelector>
        extends BaseLeafWebActivityAccountSelectorAware<Frag> {


    public static Intent getStartIntent(Context from) {
        return new Intent(from, ImpLensWebActivity.class);
    }

    @Override
    public Frag createFragment() {
        ImpLensContainerFragment frag = new ImpLensContainerFragment();
        frag.setArguments(getIntent().getExtras());
        return (Frag) frag;
    }

    @Override
    public int customTitleLayoutId() {
        // At the root the title layout has a three-dot menu; elsewhere it has a back button.
        return openInRoot() ? R.layout.window_title_privacy_3dot: R.layout.window_title_privacy_back;
    }
}
