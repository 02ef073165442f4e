/*
 * Opens two impact screens directly after @Before has switched on the impact build, started a
 * StubTradingServer and logged in. ImpactListActivity must load the lens URL with the user and a
 * token. It must then turn an open_url message sent through its nativeBridge into a VIEW intent
 * for that URL. A RootContainerActivity hosting ImpactOpenAccountFragment must label its button
 * Open account and, on click, start an intent for the signed-on complete-application URL.
 */
package atws.impact.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import atws.activity.main.RootContainerActivity;
import atws.impact.nonclient.ImpactOpenAccountFragment;

import control.AllowedFeatures;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.AppHost;
import stubs.StubTradingServer;

/**
 * Impact screens that nothing in the app opens yet, started as their callers would: the
 * impact list web app loads the lens link and opens the page a message names; the open-account
 * screen's button opens the signed-on complete-application page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ImpactListAndOpenAccountJobTest {
    private StubTradingServer m_server;

    @Before
    public void impactLoggedIn() throws Exception {
        AllowedFeatures.impactBuild(true);
        m_server = StubTradingServer.fromFile(Paths.get("stubs/data/demo.json")).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(m_server.port()));
        // Each test starts logged in; the screens are then built with Robolectric rather than
        // reached by script.
        new AppHost().drive("click:Log In;type:edit_username=demo;type:edit_password=demo123;click:Log In;wait:1", 40);
    }

    @After
    public void regular() {
        m_server.stop();
        System.clearProperty("atws.server.port");
        AllowedFeatures.impactBuild(false);
    }

    @Test
    public void theImpactListLoadsAndOpensThePageItNames() throws Exception {
        Activity list = Robolectric.buildActivity(ImpactListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ImpactListActivity.class)).setup().get();
        WebView web = null;
        // Polls up to 150 rounds until the WebView is in the view tree and has loaded a URL.
        for (int i = 0; i < 150 && (web == null || shadowOf(web).getLastLoadedUrl() == null); i++) {
            idle();
            web = AppHost.findWebView(list.getWindow().getDecorView());
        }
        String url = web != null ? shadowOf(web).getLastLoadedUrl() : null;
        System.out.println("impact list loads " + url);
        // The token is matched as 36 hex digits or dashes, and any parameters may follow it.
        assertTrue(url, url != null && url.matches("https://lens\\.example\\.com/\\?user=demo&token=[-0-9a-f]{36}.*"));
        Object bridge = shadowOf(web).getJavascriptInterface("nativeBridge");
        // This message uses the keys T and P rather than action and data.
        bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, "{\"T\":\"open_url\",\"P\":{\"url\":\"https://lens.example.com/esg/ACME\"}}");
        Intent opened = null;
        for (int i = 0; i < 20 && opened == null; i++) {
            idle();
            // getNextStartedActivity returns null until the app starts something, so polling stops
            // at the first intent.
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://lens.example.com/esg/ACME", opened.getDataString());
    }

    @Test
    public void openAccountOpensTheSignedOnApplication() throws Exception {
        // ROOT_FRAGMENT names the fragment class the container shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootContainerActivity.class).putExtra(RootContainerActivity.ROOT_FRAGMENT, ImpactOpenAccountFragment.class);
        Activity root = Robolectric.buildActivity(RootContainerActivity.class, intent).setup().get();
        idle();
        View button = root.findViewById(atws.app.R.id.get_started);
        assertEquals("Open account", ((android.widget.TextView) button).getText().toString());
        button.performClick();
        Intent opened = null;
        for (int i = 0; i < 100 && opened == null; i++) {
            idle();
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        System.out.println("open account opens " + (opened != null ? opened.getDataString() : null));
        // String.valueOf keeps the failure message usable when no intent was started.
        assertTrue(String.valueOf(opened), opened != null && opened.getDataString().matches(
            "https://sso\\.example\\.com/sso/Dispatcher\\?action=complete_application&service=AM\\.LOGIN&user=demo&token=[-0-9a-f]{36}"));
    }

    /**
     * Advances the looper clock 100 ms and sleeps 20 ms so that work off the main thread can
     * progress.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

}
