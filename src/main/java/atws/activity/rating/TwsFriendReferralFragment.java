/*
 * Referral screen fragment that supplies layouts, an image, a title and a bulleted description to
 * the base referral fragment through its argument bundle. Once the view exists it caches the URL
 * title and button views, which updateReferralLinkInUi later reveals with the referral link plus a
 * tinted copy icon. It also wires three share actions and fills the disclaimer with an
 * offer-details form link, carrying the current app language, and a FAQ link.
 */
package atws.activity.rating;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;

import atws.app.R;
import atws.shared.activity.login.LanguageManager;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.MobileTool;

import org.json.JSONException;

public class TwsFriendReferralFragment extends FriendReferralFragment {

    /**
     * Parts of the offer-details address; setupDisclaimerTextView joins them into one URL with
     * three query parameters.
     */
    private static final String BASE_URL = "https://forms.example/Universal/servlet/Registration_v2.formSampleView";
    private static final String FORMDB_PARAM = "formdb";
    private static final String FORMDB_VALUE = "4051";
    private static final String PREFERRED_FORMAT_PARAM = "preferredFormat";
    private static final String PREFERRED_FORMAT_VALUE = "pdf";
    private static final String LANG_PARAM = "lang";

    /**
     * Both stay null until onViewCreatedGuarded runs, which is why updateReferralLinkInUi checks
     * each one before use.
     */
    private View m_urlButtonTitle;
    private Button m_urlButton;

    public static TwsFriendReferralFragment createFragment(int sourceType, Resources res) {
        TwsFriendReferralFragment fragment = new TwsFriendReferralFragment();
        // descriptionContent is evaluated here, so the bulleted text is fixed from resources when
        // the fragment is created and travels in its arguments.
        Bundle args = FriendReferralFragment.createBundle(sourceType,
                R.layout.friend_referral_description_2,
                R.layout.friend_referral_actions_2,
                R.drawable.friend_referral,
                R.string.FRIEND_REFERRAL_2_DESCRIPTION_TITLE,
                descriptionContent(res),
                false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);

        m_urlButtonTitle = view.findViewById(R.id.urlButtonTitle);
        m_urlButton = (Button) view.findViewById(R.id.urlButton);
    }

    private static CharSequence descriptionContent(Resources res) {

        // The bullet gap is the general gap dimension less 4 pixels; a 16 px gap, for example,
        // gives 12 px between bullet and text.
        int bulletGapSize = res.getDimensionPixelSize(R.dimen.general_gap) - 4;
        String[] descriptions = new String[]{
                L.getString(R.string.FRIEND_REFERRAL_2_DESCRIPTION_1),
                L.getString(R.string.FRIEND_REFERRAL_2_DESCRIPTION_2),
                L.getString(R.string.FRIEND_REFERRAL_2_DESCRIPTION_3),
        };

        SpannableStringBuilder buildContent = new SpannableStringBuilder();
        // Each string becomes its own bulleted line, with a newline before all but the first; for
        // texts of length 5 and 7 the spans cover 0 to 5 and 6 to 13, leaving the newline at index
        // 5 outside both.
        for (String s : descriptions) {
            if (buildContent.length() != 0) {
                buildContent.append("\n");
            }
            int spanStart = buildContent.length();
            int spanEnd = spanStart + s.length();
            buildContent.append(s);
            // EXCLUSIVE_EXCLUSIVE keeps text appended later, such as the next newline, from being
            // pulled into this bullet span.
            buildContent.setSpan(new BulletSpan(bulletGapSize), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return buildContent;
    }

    @Override
    public void updateReferralLinkInUi(final String referrerUrl) {
        if (m_urlButtonTitle != null) m_urlButtonTitle.setVisibility(View.VISIBLE);
        if (m_urlButton != null) {
            m_urlButton.setVisibility(View.VISIBLE);

            ImageSpan accentIconSpan = iconSpan(m_urlButton, R.drawable.copy, R.attr.colorAccent);
            // Two spaces follow the URL: the first leaves a gap, and the icon span is placed on
            // the last one; for a 20-character URL the string is 22 long and the icon covers index
            // 21 to 22.
            SpannableString urlTextWithIcon = new SpannableString(referrerUrl + "  ");
            urlTextWithIcon.setSpan(accentIconSpan, urlTextWithIcon.length() - 1, urlTextWithIcon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            m_urlButton.setText(urlTextWithIcon);

            // A click goes to the base handler with action code 4; the share buttons below use
            // codes 1, 2 and 8.
            m_urlButton.setOnClickListener(view -> onButtonClicked(4));
        }
    }

    @Override
    public void initShareButtons(View view, int referrerId, boolean shareEnabled) {
        // Each share action pairs an image button id and a text button id with an action code, the
        // referrer id and the share-enabled flag.
        initShareAction(view, R.id.smsImageButton, R.id.smsButton, 1, referrerId, shareEnabled);
        initShareAction(view, R.id.emailImageButton, R.id.emailButton, 2, referrerId, shareEnabled);
        initShareAction(view, R.id.shareImageButton, R.id.shareButton, 8, referrerId, shareEnabled);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setupDisclaimerTextView(TextView disclaimerTextView) {
        Uri offerDetailsUrl = Uri.parse(BASE_URL);

        Uri.Builder builder = offerDetailsUrl.buildUpon();
        builder.appendQueryParameter(FORMDB_PARAM, FORMDB_VALUE);
        builder.appendQueryParameter(PREFERRED_FORMAT_PARAM, PREFERRED_FORMAT_VALUE);
        // appendQueryParameter encodes each value, and the current app language is added as the
        // last parameter.
        builder.appendQueryParameter(LANG_PARAM, LanguageManager.getCurrentAppLang());
        String offerDetailsLink = builder.build().toString();

        String faqLink = MobileTool.FAQ.url() + "/refer_a_friend";
        // Both links are substituted, HTML-escaped (the query's "&lang=" would read as an entity), into
        // the translated string, which is then parsed as HTML so its markup takes effect.
        String disclaimerText = L.getString(R.string.FRIEND_REFERRAL_2_DISCLAIMER, TextUtils.htmlEncode(offerDetailsLink), TextUtils.htmlEncode(faqLink));

        disclaimerTextView.setText(Html.fromHtml(disclaimerText));
    }

    private ImageSpan iconSpan(TextView view, int icon, int colorId) {
        FragmentActivity activity = getActivity();
        // Relies on the fragment being attached, since getActivity supplies the context for both
        // the drawable and the theme color.
        Drawable referralUrlIcon = AppCompatResources.getDrawable(activity, icon);
        DrawableCompat.setTint(referralUrlIcon, BaseUIUtil.getColorFromTheme(activity, colorId));
        // The icon is a square as tall as the text size so it sits in line with the URL
        // characters; without setBounds the drawable would have empty bounds and show nothing.
        int side = (int)view.getTextSize();
        referralUrlIcon.setBounds(0, 0, side, side);
        return new ImageSpan(referralUrlIcon, ImageSpan.ALIGN_BASELINE);
    }
}
