package atws.activity.rating;

import atws.activity.base.BaseSingleFragmentActivity;

/**
 * The rating screen (RatingFragment): asks the user to rate the app on the market.
 */
public class RatingActivity extends BaseSingleFragmentActivity<RatingFragment> {
    @Override
    public RatingFragment createFragment() {
        return new RatingFragment();
    }
}
