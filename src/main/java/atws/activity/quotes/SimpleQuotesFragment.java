package atws.activity.quotes;

import atws.app.R;

/**
 * A fixed list of quotes (e.g. recent or found contracts) without page tabs, page menu or title
 * of its own; subclasses give the subscription with the list.
 */
public abstract class SimpleQuotesFragment<S extends QuotesSubscription> extends BaseQuotesFragment {

    @Override
    @SuppressWarnings("unchecked")
    public S getSubscription() {
        return (S) super.getSubscription();
    }

    @Override
    @SuppressWarnings("unchecked")
    public S quotesSubscription() {
        return (S) super.quotesSubscription();
    }

    @Override
    public int layoutId() {
        return R.layout.quotes_predefined;
    }
}
