package atws.activity.recurringinvesttment;

import atws.activity.webdrv.WebDrivenFragmentActivity;
import atws.app.R;

/**
 * Web-app screen for creating a recurring investment; the fragment gets the intent extras (web
 * app init data) as its arguments.
 */
public class RecurringInvestmentCreateActivity extends WebDrivenFragmentActivity<RecurringInvestmentCreateFragment> {

    @Override
    public RecurringInvestmentCreateFragment createFragment() {
        RecurringInvestmentCreateFragment fragment = new RecurringInvestmentCreateFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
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
