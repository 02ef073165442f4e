/*
 * Checks two entry points of sign-up and login configuration without the app's full startup. The
 * first test builds the sign-up start intent and reads its extras back into a
 * RestWebAppDataHolder. It then feeds that holder to RestWebAppUrlLogic, with a provider that
 * records every URL or error, and checks the single load this triggers. The second test wires the
 * backdoor listener onto a bare view and counts clicks against the activity's queue of started
 * intents.
 */
package atws.activity.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import atws.activity.config.LoginOptionsActivity;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.LinksUtils;
import atws.shared.util.WebHtmlUtil;
import atws.shared.web.RestWebAppDataHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The sign-up screen gets its page as a parcelled holder that skips single sign-on; the page URL
 * then loads without SSO parameters. Five quick clicks on the login backdoor view open the login
 * options screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpAndLoginOptionsTest {

    @Test
    public void signUpIntentCarriesPageWithoutSso() {
        // The activity is only built, not set up, because it serves only as the Context for the
        // start intent.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Intent intent = TwsSignUpActivity.createStartIntent(activity, LinksUtils.TwsSignupType.Universal);
        RestWebAppDataHolder holder = WebHtmlUtil.webAppInitDataFromBundle(intent.getExtras());
        assertTrue(holder.skipSsoAuthentication());
        // The base URL is the assertion message, so a failure shows the URL that was checked.
        assertTrue(holder.baseUrl(), holder.baseUrl().contains("ibkr=T"));

        final List<String> loaded = new ArrayList<>();
        // Each provider callback appends to loaded, and errors get an "error:" prefix, so a
        // compose failure appears as a non-matching entry instead of going unnoticed.
        RestWebAppUrlLogic logic = new RestWebAppUrlLogic(holder, new RestWebAppUrlLogic.IRestWebappProvider() {
            @Override public void loadUrl(String url) { loaded.add(url); }
            @Override public void onUrlComposeError(String error) { loaded.add("error:" + error); }
            @Override public account.Account account() { return null; }
            @Override public Activity activity() { return null; }
        });
        logic.composeUrlAndLoadWebapp();
        // Exactly one entry means the logic loaded once and reported no compose error.
        assertEquals(1, loaded.size());
        assertTrue(loaded.get(0), loaded.get(0).startsWith(holder.baseUrl()));
        // With SSO skipped, no token parameter is added to the base URL.
        assertFalse(loaded.get(0), loaded.get(0).contains("token="));

        TwsSignUpSubscription subscription = new TwsSignUpSubscription(new BaseSubscription.SubscriptionKey("signup"), holder);
        // The page must be subscribed while logged out, since sign-up happens before any login.
        assertTrue(subscription.subscribeWhenNotLoggedin());
    }

    @Test
    public void fiveClicksOpenLoginOptions() {
        // Here setup() runs the full lifecycle, so the shadow's queue of started activities is
        // live for the click listener.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        LoginOptionsActivity.addBackdoorClickListener(view);
        for (int i = 0; i < 4; i++) {
            view.performClick();
        }
        // Four clicks must start nothing; getNextStartedActivity returns null on an empty queue
        // and removes any entry it returns.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        view.performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        // Only the component's class name is compared, not extras or flags.
        assertEquals(LoginOptionsActivity.class.getName(), started.getComponent().getClassName());
    }
}
