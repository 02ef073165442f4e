package atws.activity.signup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import atws.activity.webdrv.restapiwebapp.RestWebAppActivity;
import atws.shared.util.LinksUtils;
import atws.shared.util.WebHtmlUtil;
import atws.shared.web.RestWebAppDataHolder;

/**
 * Sign-up screen: the account application web page of the chosen sign-up type, shown before
 * login (no single sign-on). Back walks the page history; leaving the page cancels the sign-up
 * (RESULT_CANCELED), which the welcome screen answers with the login screen.
 */
public class TwsSignUpActivity extends RestWebAppActivity<TwsSignUpFragment> {

    /** Intent with the sign-up page of the type for this screen. */
    public static Intent createStartIntent(Context context, LinksUtils.TwsSignupType signupType) {
        return createStartIntent(context, TwsSignUpActivity.class, LinksUtils.ibSignUpWebPage(signupType));
    }

    /** Intent opening the page url in the given sign-up screen class, without single sign-on. */
    public static Intent createStartIntent(Context context, Class<? extends TwsSignUpActivity> cls, String url) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(WebHtmlUtil.WEB_APP_URL_DATA, new RestWebAppDataHolder().baseUrl(url).skipSsoAuthentication(true));
        return intent;
    }

    /** Opens the sign-up screen; leaving it returns to the calling screen. */
    public static void startSignUp(Activity activity, LinksUtils.TwsSignupType signupType) {
        activity.startActivity(createStartIntent(activity, signupType));
    }

    /** Opens the sign-up screen for a result: RESULT_CANCELED comes back to the fragment when the user leaves it. */
    public static void startSignUpForResult(Fragment fragment, LinksUtils.TwsSignupType signupType, int requestCode) {
        fragment.startActivityForResult(createStartIntent(fragment.requireContext(), signupType), requestCode);
    }

    @Override
    public TwsSignUpFragment createFragment() {
        TwsSignUpFragment fragment = new TwsSignUpFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public boolean enableImpactTradeLaunchpad() {
        return false;
    }

    @Override
    public boolean allowShowNavMenu() {
        return false;
    }

    @Override
    public void onBackPressed() {
        TwsSignUpFragment fragment = fragment();
        WebView webView = fragment != null ? fragment.webView() : null;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            cancelSignUp();
        }
    }

    /**
     * Leaves the sign-up with RESULT_CANCELED; the welcome screen that asked for the result then
     * opens the login screen.
     */
    public void cancelSignUp() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
