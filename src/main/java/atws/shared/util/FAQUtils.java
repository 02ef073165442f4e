package atws.shared.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.persistent.Config;
import atws.shared.persistent.MiscUrlStorage;
import atws.shared.web.RestWebAppDataHolder;

import com.connection.util.BaseUtils;

import control.AllowedFeatures;
import control.Control;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import utils.S;

/**
 * Utils for FAQ urls processing
 */
public abstract class FAQUtils {

    /**
     * The argument is ignored (setupViewForFAQ passes null), so FAQ buttons are shown only when
     * the build is not white-labeled.
     */
    public static final Predicate s_showFAQBuildCriteria = o -> !Control.whiteLabeled();

    /**
     * Global trader builds point FX conversion help at their own FAQ topic.
     */
    public static String fixConvTag() {
        return AllowedFeatures.globalTrader() ? "globaltrader_fxconv" : "fxconv_impact";
    }

    public static void setupViewForFAQ_WL(final View view, final String faqTag) {
        setupViewForFAQ_WL(view, faqTag, null);
    }

    public static void setupViewForFAQ_WL(final View view, final String faqTag, final Integer titleId) {
        setupViewForFAQ_WL(view, faqTag, titleId, false);
    }

    /**
     * Sets <code>OnClickListener</code> to open given topic in FAQ to <code>View</code> (ImageView, Button, etc)
     * In contrast to <code>{@link #setupViewForFAQ(View, Predicate, android.view.View.OnClickListener)}</code> this method has additional default
     * <code>Predicate</code> which determines whether to set up the view or remove it.
     */
    public static void setupViewForFAQ_WL(final View view, final String faqTag, final Integer titleId, final boolean useTransparentTheme) {
        // The title resource is resolved at click time, and a null titleId opens the page without
        // a title.
        setupViewForFAQ(view, s_showFAQBuildCriteria,
                v -> openFaq(faqTag,
                        titleId != null ? L.getString(titleId) : null,
                        useTransparentTheme));
    }


    /**
     * Remove View or setup onClickListener depending on the Predicate
     *
     * @param view          FAQ button (might be null)
     * @param showFAQ       determines whether to display button or remove it from layout
     * @param clickListener onClick listener which should be bind to the view
     */
    public static void setupViewForFAQ(final View view, final Predicate showFAQ, final View.OnClickListener clickListener) {
        // A null view is accepted and ignored, so layouts without the FAQ button need no check.
        if (view == null) {
            return;
        }
        if (showFAQ.test(null)) {
            view.setOnClickListener(clickListener);
        } else {
            // When hidden, the view is removed from the layout instead of being left without a
            // listener.
            BaseUIUtil.visibleOrGone(view, false);
        }
    }

    /**
     * Opens url to self hosted FAQ topic
     */
    public static void openFaq(String tag, int withTitle) {
        // A title id of 0 means no title.
        openFaq(tag, withTitle == 0 ? null : L.getString(withTitle));
    }

    /**
     * Opens url to self hosted FAQ topic
     */
    public static void openFaq(String tag, String withTitle) {
        openFaq(tag, withTitle, false);
    }

    /**
     * Opens url to self hosted FAQ topic
     */
    public static void openFaq(String tag, String withTitle, boolean useTransparentTheme) {
        // Uses the top-most activity; if there is none, the failure is only logged and nothing
        // opens.
        Activity callingActivity = SharedFactory.topMostActivity();

        if (callingActivity != null) {
            openFaq(callingActivity, tag, withTitle, useTransparentTheme);
        } else {
            S.err("LinksUtils.openFAQ Failed to open FAQ page '" + tag + "' due absent activity");
        }
    }

    public static void openFaq(Context callingActivity, String tag, String withTitle, boolean useTransparentTheme) {
        Intent faqIntent = openFaqPrepareIntent(callingActivity, tag, withTitle, null, useTransparentTheme);
        callingActivity.startActivity(faqIntent);
    }

    /**
     * Prepares Intent without open
     */
    public static Intent openFaqPrepareIntent(Context callingActivity, String tag, String withTitle, List displayRules) {
        return openFaqPrepareIntent(callingActivity, tag, withTitle, displayRules, false);
    }

    public static Intent openFaqPrepareIntent(Context callingActivity, String tag, String withTitle, List displayRules,
                                              boolean useTransparentTheme) {
        // The base URL is resolved on every call, so links received from the server later are used
        // by later calls.
        final String BASE_URL = getFaqBaseUrl();
        if (BaseUtils.isNotNull(BASE_URL)) {
            // The tag becomes the relative URL under the base. Returns null when no base URL is
            // available, so callers must check the result.
            Intent intent = new Intent(callingActivity, SharedFactory.getClassProvider().getFAQWebAppActivity());
            intent.putExtra("atws.activity.webapp.url.data", new RestWebAppDataHolder()
                    .baseUrl(BASE_URL)
                    .relUrl(tag)
                    .title(withTitle)
                    .displayRules(displayRules));
            intent.putExtra("atws.activity.transparent", useTransparentTheme);
            return intent;
        }
        S.err(String.format("'%s' misc url is missing using! Couldn't open FAQ page for '%s' tag.", "faq_tag", tag));
        return null;
    }

    public static String getFaqBaseUrl() {
        // Order of precedence: the server "faq" link, then the stored misc URL, then the built-in
        // fallback.
        String FAQ_URL_FROM_SERVER = Config.INSTANCE.serverLinksUrl("faq");

        if (BaseUtils.isNull(FAQ_URL_FROM_SERVER)) {
            return LinksUtils.miscUrlOrFallback(MiscUrlStorage.faqBaseUrl(),
                    "https://www.broker.example/portal.proxy/v1/portal/faq/tag/");
        } else {
            return FAQ_URL_FROM_SERVER;
        }
    }

    /**
     * Unlike openFaqPrepareIntent, the url is used as the full base with no tag and no transparent
     * flag, and it is not checked for presence.
     */
    public static Intent openFaqContainerIntent(Context context, String url, String title, List displayRules, Map queryMap) {
        Intent faqCointainer = new Intent(context, SharedFactory.getClassProvider().getFAQWebAppActivity());
        faqCointainer.putExtra("atws.activity.webapp.url.data", new RestWebAppDataHolder()
                .baseUrl(url)
                .title(title)
                .displayRules(displayRules)
                .uriQuery(queryMap));
        return faqCointainer;
    }
}
