package atws.activity.futuredelivery;

import atws.activity.webdrv.restapiwebapp.BaseLeafWebActivityAccountSelectorAware;
import atws.app.R;

/**
 * Futures delivery intent: the web app with the account selector (DeliveryIntentContainerFragment);
 * the intent extras become the fragment's arguments.
 */
public class DeliveryIntentActivity extends BaseLeafWebActivityAccountSelectorAware<DeliveryIntentContainerFragment> {
    @Override
    public DeliveryIntentContainerFragment createFragment() {
        DeliveryIntentContainerFragment fragment = new DeliveryIntentContainerFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_nofyi_back;
    }
}
