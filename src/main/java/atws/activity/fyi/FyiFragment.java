/*
 * Gives BaseFyiFragment what it needs for the FYI list: a FyiSubscription for the key and a
 * FyiListLogic bound to this fragment.
 */
package atws.activity.fyi;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.fyi.BaseFyiListLogic;
import atws.shared.fyi.FyiListLogic;

/**
 * The FYI list tab of the TWS build.
 */
public class FyiFragment extends BaseFyiFragment<FyiSubscription> {

    @Override
    public FyiSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return new FyiSubscription(key);
    }

    @Override
    public BaseFyiListLogic createListLogic() {
        return new FyiListLogic(this);
    }
}
