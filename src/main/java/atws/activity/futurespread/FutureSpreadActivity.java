package atws.activity.futurespread;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseSingleFragmentActivity;
import atws.app.R;

import control.Record;

/**
 * The future spread picker of a future's (or its underlying's) calendar spreads, shown by
 * FutureSpreadFragment; the extras are FutureSpreadUtils.createFutureSpreadArgs'.
 */
public class FutureSpreadActivity extends BaseSingleFragmentActivity<FutureSpreadFragment> {

    public static Intent getStartIntent(Context context, Record record) {
        return new Intent(context, FutureSpreadActivity.class).putExtras(FutureSpreadUtils.createFutureSpreadArgs(record));
    }

    @Override
    public FutureSpreadFragment createFragment() {
        FutureSpreadFragment fragment = new FutureSpreadFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_default_back;
    }
}
