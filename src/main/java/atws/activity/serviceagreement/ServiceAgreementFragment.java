/*
 * Inflates one text view from the service_agreement_fragment layout and fills it with the string
 * that textId() returns, so a subclass changes only the shown text by overriding that method. The
 * screen needs no server data, so it returns the shared empty subscription.
 */
package atws.activity.serviceagreement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

/** The service agreement (ServiceAgreementActivity); nothing in the app opens it yet. */
public class ServiceAgreementFragment extends BaseFragment<BaseSubscription> {

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = (TextView) inflater.inflate(R.layout.service_agreement_fragment, container, false);
        // The text comes from textId() rather than from the layout, so the warning subclass reuses
        // this view with its own string.
        text.setText(textId());
        return text;
    }

    /** The text shown. */
    protected int textId() {
        return R.string.SERVICE_AGREEMENT;
    }

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... extraObjects) {
        return BaseSubscription.NULL_SUBSCRIPTION;
    }
}
