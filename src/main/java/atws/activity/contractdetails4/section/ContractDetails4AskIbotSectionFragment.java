/*
 * Shows a one-line prompt that invites the user to ask IBot about the current contract. The IBot
 * word is drawn as a tappable link, and a separate button does the same thing: both open the IBot
 * screen with the contract's record. Contract data is read from the fragment arguments in
 * onCreateGuarded, and the label is bound in onViewCreatedGuarded. After that, every record update
 * re-checks the label text. The fragment creates no data subscription of its own and gets its
 * subscription manager from the host activity.
 */
package atws.activity.contractdetails4.section;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragment;
import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails.ICDSubscriptionsManager;
import atws.activity.contractdetails4.IContractDetailsFragment4;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.ibbot.IBBotHelper;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.ContractDetailsUtils;

import control.Control;
import control.MktDataChangesSet;
import control.Record;

import org.json.JSONException;

public class ContractDetails4AskIbotSectionFragment extends BaseFragment<BaseSubscription> implements IContractDetailsFragment4 {

    private ContractDetailsData m_contractDetailsData;
    private TextView m_ibotDescriptionLabel;


    @Override
    public ICDSubscriptionsManager subscriptionManager() {
        final BaseActivity base = getBaseActivity();
        // Gives null when the host activity does not implement ICDSubscriptionsManager, so callers
        // must handle a missing manager.
        return base instanceof ICDSubscriptionsManager ? (ICDSubscriptionsManager) base : null;
    }

    @Override
    public void onCreateGuarded(@Nullable Bundle savedInstanceState) {
        // requireArguments throws if the fragment was created without arguments, so the contract
        // data must always be passed in.
        m_contractDetailsData = new ContractDetailsData(requireArguments());
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contract_details_4_ask_ibot_section, container, false);
    }

    @Override
    public void onViewCreatedGuarded(@NonNull View view, @Nullable Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);

        // The IBot icon is shown only when the app is not white-labeled.
        BaseUIUtil.visibleOrGone(view.findViewById(R.id.ibot_icon), !Control.whiteLabeled());
        m_ibotDescriptionLabel = view.findViewById(R.id.ibot_label);
        // The options flow is hidden every time the view is created; only the label and the button
        // stay interactive.
        view.findViewById(R.id.ibot_options_flow).setVisibility(View.GONE);
        view.findViewById(R.id.ask_ibot_button).setOnClickListener(this::openIBot);

        updateIBotDescriptionIfNeeded();
    }

    @Override
    public void updateFromRecordUi(Record rec, MktDataChangesSet changeSet) {
        // Market-data ticks do not change the text, but the description is rebuilt here in case
        // the contract description became available after the view was created.
        updateIBotDescriptionIfNeeded();
    }

    private void updateIBotDescriptionIfNeeded() {

        String ibot = L.getString(R.string.IBOT);

        String descriptionTest = L.getString(R.string.FIND_INFO_ABOUT_X_1,
                ContractDetailsUtils.getDescription(m_contractDetailsData.contractInfo()),
                ibot);

        // Spans are rebuilt only when the plain text differs, so that repeated record updates do
        // not reset the label or its link on every tick.
        if (!m_ibotDescriptionLabel.getText().toString().equals(descriptionTest)) {

            // Formats the same string with the literal "{1}" in place of the IBot word, so the
            // placeholder index gives the IBot word's offset in the real text. This works because
            // the text before it is identical in both strings.
            String textWithPlaceHolder = L.getString(R.string.FIND_INFO_ABOUT_X_1,
                    ContractDetailsUtils.getDescription(m_contractDetailsData.contractInfo()),
                    "{1}");

            int i = textWithPlaceHolder.indexOf("{1}");

            SpannableString ss = new SpannableString(descriptionTest);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openIBot(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(BaseUIUtil.getColorFromTheme(m_ibotDescriptionLabel.getContext(), R.attr.buy_blue_background));
                    ds.setUnderlineText(false);
                }
            };
            // The link covers exactly the IBot word; for example, at offset 24 with a 4-character
            // word, the span is 24 to 28.
            ss.setSpan(clickableSpan, i, i + ibot.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            m_ibotDescriptionLabel.setText(ss);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            m_ibotDescriptionLabel.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey sk, Object... args) {
        // This section needs no market-data stream of its own, so the shared no-op subscription is
        // returned.
        return BaseSubscription.NULL_SUBSCRIPTION;
    }

    private void openIBot(@NonNull View widget) {
        // Used by both the button and the inline link; the widget's context starts the IBot
        // activity with this contract's record.
        IBBotHelper.openIBotActivity(widget.getContext(), "QuoteDetails", m_contractDetailsData.record(), null);
    }

    @Override
    public String loggerName() {
        return "ContractDetails4AskIbotSectionFragment";
    }
}
