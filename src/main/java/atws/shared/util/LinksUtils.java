/*
 * Builds and opens broker web URLs. Each URL comes from a server-provided misc URL when one is
 * set, and otherwise from a hard-coded fallback through miscUrlOrFallback. createMiscUrl appends
 * endpoint query parameters, and openMiscUrl logs the result and hands it to the client's URL
 * opener. updateIbSignUpUrl adds sign-up parameters according to TwsSignupType.
 * requestRestApiEndpointAndFaqUrl fetches named links asynchronously and stores their first URLs
 * in Config, where the FAQ base URL lookup reads the faq entry.
 */
package atws.shared.util;

import atws.shared.app.ADeviceInfo;
import atws.shared.app.BaseClient;
import atws.shared.persistent.Config;
import atws.shared.persistent.MiscUrlStorage;

import com.connection.util.BaseUtils;

import control.AllowedFeatures;
import control.Control;
import control.LinksCache;

import cqe.CQEManager;
import cqe.CqeServiceResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import links.ILinksProcessor;
import links.LinkData;

import utils.BaseDeviceInfo;
import utils.BaseUrlLogic;
import utils.ICallback;
import utils.S;

import webdrv.RestWebAppType;

/**
 * Encapsulate all web urls used for particular platform and handles its behaviour
 */

public abstract class LinksUtils {

    /**
     * Uses the Unknown sign-up type, so the only parameters added are the upload and scanner ones
     * from BaseUrlLogic.
     */
    public static void openIbSignUpWebPage() {
        Map endPointParams = new HashMap();
        updateIbSignUpUrl(endPointParams, TwsSignupType.Unknown);
        openMiscUrl(MiscUrlStorage.signUpUrl(), "https://gdcdyn.broker.example/Universal/Application", null, endPointParams);
    }

    public static String ibSignUpWebPage(TwsSignupType signUpType) {
        Map endPointParams = new HashMap();
        updateIbSignUpUrl(endPointParams, signUpType);
        // ContinueApplication reads its own misc URL and, when that is empty, falls back to the
        // login page. Because url is then already set, the application fallback passed below goes
        // unused.
        String url = signUpType == TwsSignupType.ContinueApplication
                ? MiscUrlStorage.continueApplication() : MiscUrlStorage.signUpUrl();
        if (signUpType == TwsSignupType.ContinueApplication && BaseUtils.isNull(url)) {
            url = "https://ndcdyn.broker.example/sso/Login";
        }
        return createMiscUrl(url, "https://gdcdyn.broker.example/Universal/Application", endPointParams);
    }

    public static void updateIbSignUpUrl(Map endPointParams, TwsSignupType signUpType) {
        // Individual has no break and falls through into Universal. An Individual request
        // therefore carries ft, ibkr and hardware_info, while Universal carries only ibkr and
        // hardware_info.
        switch (signUpType) {
            case Individual: {
                endPointParams.put("ft", "T");
            }
            case Universal: {
                endPointParams.put("ibkr", "T");
                endPointParams.put("hardware_info", BaseDeviceInfo.instance().hardwareInfo());
            }
            break;
            case ContinueApplication: {
                endPointParams.put("c", "t");
            } break;
            // Unknown adds the upload and scanner parameters; NonIndividual and any other value
            // add nothing.
            case Unknown:
                endPointParams.putAll(BaseUrlLogic.supportUploadAndScannerParams());
                break;
            case NonIndividual:
            default:
                break;
        }
    }

    /* Company-specific "why us" link */
    public static void openWhyIBUrl() {
        openMiscUrl(MiscUrlStorage.whyIbUrl(), "https://www.broker.example/mobile/whyib.php");
    }

    public static String getGlobalTraderSignUpWebPage() {
        return miscUrlOrFallback(MiscUrlStorage.signUpUrl(), "https://www.broker.example/Universal/Application?globalTrader=T&ft=T");
    }

    public static String getImpactSignUpVirtualWebPage() {
        String url;
        url = miscUrlOrFallback(MiscUrlStorage.signUpUrl(), "https://www.broker.example/Universal/Application?impact=T");
        // The ft flag is appended to whichever URL was chosen, so a misc URL drops the impact flag
        // but still gets ft.
        url += "&ft=T";
        return url;
    }

    /**
     * In production builds the placeholder is dropped together with its trailing slash; in daily
     * and dev builds it becomes nightly/. For example, .../intimpact/{prodOrNightly}/impact1/...
     * becomes .../intimpact/impact1/... or .../intimpact/nightly/impact1/...
     */
    public static String createPromotionWebAppFallbackUrl(String fallBackUrl) {
        String prodOrNightly = ADeviceInfo.isDailyOrDev() ? "nightly/" : "";
        return fallBackUrl.replace("{prodOrNightly}/", prodOrNightly);
    }

    public static String getPromotionWebAppUrl() {
        // The promotion misc URL takes precedence in every case. The build flags only choose the
        // fallback page, and global trader is checked first inside impact builds.
        if (AllowedFeatures.impactBuild()) {
            if (AllowedFeatures.globalTrader()) {
                return miscUrlOrFallback(MiscUrlStorage.promotionUrl(), createPromotionWebAppFallbackUrl("https://api.broker.example/intimpact/{prodOrNightly}/globaltrader1/globaltrader.html#/promo/"));
            } else {
                return miscUrlOrFallback(MiscUrlStorage.promotionUrl(), createPromotionWebAppFallbackUrl("https://api.broker.example/intimpact/{prodOrNightly}/impact1/impact.html#/promo/"));
            }
        }
        return miscUrlOrFallback(MiscUrlStorage.promotionUrl(), createPromotionWebAppFallbackUrl("https://api.broker.example/intimpact/{prodOrNightly}/android1/android.html#/promo/"));
    }

    public static String failOverMidPriceUrl() {
        // White-labeled builds get an empty string instead of the broker page.
        return Control.whiteLabeled() ? "" : "https://www.broker.example/en/index.php?f=36735";
    }

    public static String hsbcDisclaimerLink() {
        // Prefers the disclaimer URL from a cached, non-empty hsbc_disclaimer CQE response over
        // the static bank page.
        CqeServiceResponse hsbcResponse = CQEManager.getInstance().getCachedResponse("hsbc_disclaimer");
        if (hsbcResponse != null && BaseUtils.isNotNull(hsbcResponse.disclaimerUrl())) {
            return hsbcResponse.disclaimerUrl();
        } else {
            return "https://www.bank.example/terms/world-trader-disclaimer/";
        }
    }

    public static void openMiscUrl(String MISC_URL, String fallbackUrl) {
        openMiscUrl(MISC_URL, fallbackUrl, null, null);
    }

    /**
     * Logs the final URL, parameters included, before the client opens it with the given title.
     */
    public static void openMiscUrl(String MISC_URL, String fallbackUrl, String title, Map endPointParams) {
        String miscUrl = createMiscUrl(MISC_URL, fallbackUrl, endPointParams);
        S.log(String.format("Opening %s", miscUrl), true);
        BaseClient.instance().openUrl(miscUrl, true, title);
    }

    public static String createMiscUrl(String miscUrl, String fallBackUrl, Map endPointParams) {
        // Parameters are appended after the fallback choice, so they apply to misc and fallback
        // URLs alike.
        final StringBuilder url = new StringBuilder(miscUrlOrFallback(miscUrl, fallBackUrl));
        BaseUrlLogic.appendParams(url, endPointParams);
        return url.toString();
    }

    public static String miscUrlOrFallback(String miscUrl, String fallBackUrl) {
        // A null or empty misc URL is logged as an error and replaced by the fallback; the
        // fallback itself is not checked.
        if (BaseUtils.isNull(miscUrl)) {
            S.err("Misc url is missing using fallback: " + fallBackUrl);
            miscUrl = fallBackUrl;
        }
        return miscUrl;
    }

    public static String priceMgmtInfoFallbackURL() {
        return Control.whiteLabeled() ? "https://www.whitelabel.example/en/index.php?f=43423" : "https://www.broker.example/en/index.php?f=43423";
    }

    /**
     * Asynchronous request of REST API base endpoint and some other links
     */
    public static void requestRestApiEndpointAndFaqUrl() {
        // Requests six link keys in one call. Results arrive later in onLinks or fail, so Config
        // may not hold these URLs right after this method returns.
        LinksCache.instance().requestMultiLinks(
                Arrays.asList("rest_telemetry", "eu_costs_report_ibkr", "faq",
                        "fyifaq", "ibotticket", RestWebAppType.CES_and_RATING2.codeName()),
                new ILinksProcessor() {
                    @Override
                    public void onLinks(Map links) {
                        List<LinkData> apiEndPoints = (List<LinkData>) links.get("rest_telemetry");
                        // Only the first LinkData of each list is used.
                        LinkData apiLinkData = S.isNotNull(apiEndPoints) ? apiEndPoints.get(0) : null;
                        String url = apiLinkData != null ? apiLinkData.url() : null;
                        // The telemetry URL goes into its own Config slot here, and the loop below
                        // stores it again under its key.
                        if (!BaseUtils.isNull(url)) {
                            Config.INSTANCE.restTelemetryUrl(url);
                        } else {
                            S.err(String.format("LinksUtils.request-> '%s' failed: no links:%s", "rest_telemetry", links));
                        }
                        // Every returned key is written to serverLinksUrl. Keys with no usable URL
                        // are only logged, and any value already stored for them is left
                        // untouched.
                        for (Object key : links.keySet()) {
                            List<LinkData> linkDataList = (List<LinkData>) links.get(key);
                            LinkData linkData = S.isNotNull(linkDataList) ? linkDataList.get(0) : null;
                            String linkUrl = linkData != null ? linkData.url() : null;
                            if (!BaseUtils.isNull(linkUrl)) {
                                Config.INSTANCE.serverLinksUrl((String) key, linkUrl);
                            } else {
                                S.err(String.format("LinksUtils.request-> '%s' failed: no links:%s", key, links));
                            }
                        }
                    }

                    @Override
                    public void fail(String reason) {
                        // A failure only logs the reason; nothing stored in Config is removed.
                        S.err("LinksUtils.requestRestApiEndpoint can't receive link for REST API. Reason:" + reason);
                    }
                });
    }

    public enum TwsSignupType {
        Individual,
        NonIndividual,
        ContinueApplication,
        Unknown,
        Universal
    }

    /**
     * Base for URL callbacks whose fail only logs an error; subclasses supply the rest of
     * ICallback.
     */
    public static abstract class LinkResponseCallback implements ICallback {
        public void fail(String str) {
            S.err("Should not be called when fetching Url.");
        }
    }

}
