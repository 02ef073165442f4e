/*
 * Screen that hosts a single one-cancels-another order fragment. The fragment is created with the
 * launching intent's extras as its arguments. After the base creation runs, the toolbar gets the
 * OCA title, and the page menu gets one action that opens the OCA help entry. Presses on the
 * navigation menu act as back presses.
 */
package atws.activity.orders.oca;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import atws.activity.base.BaseSingleFragmentActivity;
import atws.app.R;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.i18n.L;
import atws.shared.ui.TwsToolbar;
import atws.shared.util.FAQUtils;

import java.util.ArrayList;
import java.util.List;

public final class OneCancelsAnotherOrderActivity extends BaseSingleFragmentActivity<OneCancelsAnotherOrderFragment> {
    @Override
    public void onNavMenuClick(View view) {
        super.onBackPressed();
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        TwsToolbar toolbar = getTwsToolbar();
        // The toolbar can be missing, and then the title is skipped.
        if (toolbar != null) {
            toolbar.setTitleText(L.getString(R.string.ONE_CANCELS_ANOTHER));
        }
    }

    @Override
    public OneCancelsAnotherOrderFragment createFragment() {
        OneCancelsAnotherOrderFragment f = new OneCancelsAnotherOrderFragment();
        Intent intent = getIntent();
        // With no intent the fragment gets null arguments instead of failing.
        f.setArguments(intent != null ? intent.getExtras() : null);
        return f;
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        List<PageConfigContext> list = new ArrayList<>();
        // This is the only config item. Its action looks up the title string only when the item is
        // chosen.
        list.add(new PageConfigContext(
                R.string.ABOUT_OCA,
                PageConfigContext.PageConfigType.ACTION,
                () -> FAQUtils.openFaq("oca_mobile",
                        L.getString(R.string.ONE_CANCELS_ANOTHER)),
                null,
                "AboutOCA",
                R.drawable.ic_help_cropped));
        return list;
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_nofyi_back_3dot;
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }
}
