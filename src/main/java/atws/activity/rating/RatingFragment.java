/*
 * Builds a rating screen whose styled text carries an in-text link that opens feedback, and whose
 * button logs a rate event and opens the app's market page through the client. Building the view
 * also postpones the intro prompt through FeedbackUtils. The screen uses no live data, so it hands
 * back the shared null subscription.
 */
package atws.activity.rating;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.activity.base.BaseFragment;
import atws.app.Client;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.intro.FeedbackUtils;
import atws.shared.ui.component.LinkTextView;
import atws.shared.util.BaseUIUtil;

import utils.S;

public class RatingFragment extends BaseFragment {
    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View linear = inflater.inflate(R.layout.rating, container, false);

        // Initialize the TextView and configure the link and style
        final LinkTextView linkEnabledTextView = (LinkTextView) linear.findViewById(R.id.ratingTextView);
        // The layout's own text is read back and converted to styled text; the SPANNABLE buffer
        // type lets the link view attach its click handling to spans inside it.
        linkEnabledTextView.setText(
                BaseUIUtil.convertToStyledText(linkEnabledTextView.getText().toString()),
                TextView.BufferType.SPANNABLE
        );

        // The callback takes no argument, so the context for starting feedback is taken from the
        // text view at click time.
        linkEnabledTextView.linkClickCallback(
                () -> FeedbackUtils.startFeedback(linkEnabledTextView.getContext()),
                true
        );

        linear.findViewById(R.id.ratingButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackUtils.sendLogToServer("RATE");
                // A null result means no market URL could be built; the case is only logged and
                // nothing is opened.
                String link = BaseUIUtil.createUrlToViewIbTwsOnAppMarket(getContext());
                if (link != null) {
                    Client.instance().openUrl(link, true);
                } else {
                    S.err("Unable to open app market! " + link);
                }

            }
        });
        // This runs each time the view is built, so the postponement is renewed whenever the
        // screen is shown again.
        FeedbackUtils.postponeFyiIntroSixMonth(null);
        return linear;
    }

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey subscriptionKey, Object... params) {
        return BaseSubscription.NULL_SUBSCRIPTION;
    }

    @Override
    public void onCreateGuarded(Bundle bundle) {
    }
}
