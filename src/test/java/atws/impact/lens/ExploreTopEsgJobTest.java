/*
 * Logs in against a StubTradingServer as the impact build, then builds
 * ImpactLensSettingsWebAppActivity from the lens helper's start intent. Once its WebView has
 * loaded a lens URL, the test posts a get_top_esg request for Technology through the page's
 * nativeBridge. It then polls the JavaScript evaluated back into the WebView until the answer
 * names that action. Polling advances the main looper and sleeps briefly, giving the server round
 * trip time to finish.
 */
package atws.impact.lens;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import atws.shared.interfaces.SharedFactory;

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
 * Explore round trip on the impact lens settings (opened by the lens helper's intent as
 * nothing in the app opens it yet): the page's top ESG request for an industry goes to the server,
 * whose list comes back to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ExploreTopEsgJobTest {

    @Before
    public void impact() {
        AllowedFeatures.impactBuild(true);
    }

    @After
    public void regular() {
        AllowedFeatures.impactBuild(false);
    }

    @Test
    public void theTopEsgListOfTheIndustryReturnsToThePage() throws Exception {
        StubTradingServer server = StubTradingServer.fromFile(Paths.get("stubs/data/demo.json")).start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            new AppHost().drive("click:Log In;type:edit_username=demo;type:edit_password=demo123;click:Log In;wait:1", 40);
            // setup runs the activity through create, start and resume, so its WebView exists and
            // can be searched.
            Activity settings = Robolectric.buildActivity(ImpactLensSettingsWebAppActivity.class,
                SharedFactory.getLensHelper().getImpLensSettingStartIntent(RuntimeEnvironment.getApplication())).setup().get();
            WebView web = null;
            // This loop runs up to 150 rounds, each advancing the looper 100 ms and sleeping 20
            // ms, until the WebView exists and has loaded a URL.
            for (int i = 0; i < 150 && (web == null || shadowOf(web).getLastLoadedUrl() == null); i++) {
                idle();
                web = AppHost.findWebView(settings.getWindow().getDecorView());
            }
            String url = web != null ? shadowOf(web).getLastLoadedUrl() : null;
            assertTrue(url, url != null && url.startsWith("https://lens.example.com/"));
            Object bridge = shadowOf(web).getJavascriptInterface("nativeBridge");
            // The bridge is called by reflection with the same JSON string a page script would
            // pass to postMessage.
            bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, "{\"action\":\"get_top_esg\",\"data\":{\"industry\":\"Technology\"}}");
            String answer = null;
            // The last evaluated script may be an older one, so polling continues until it carries
            // get_top_esg.
            for (int i = 0; i < 100 && (answer == null || !answer.contains("get_top_esg")); i++) {
                idle();
                answer = shadowOf(web).getLastEvaluatedJavascript();
            }
            System.out.println("lens settings loads " + url + "\npage gets " + answer);
            // only the industry's stock, with its score, wrapped in the page's action
            assertTrue(answer, answer.contains("get_top_esg") && answer.contains("ACME") && answer.contains("72") && !answer.contains("GLOBX"));
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }

    /**
     * idleFor moves the main looper's clock 100 ms to run due tasks, and the real sleep lets other
     * threads progress.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

}
