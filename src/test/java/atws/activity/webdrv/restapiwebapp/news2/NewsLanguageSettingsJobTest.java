package atws.activity.webdrv.restapiwebapp.news2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.AppHost;
import stubs.StubData;
import stubs.StubTradingServer;

/**
 * News: Back on the news page goes to the page once its header sets the Back action. News language settings: after the news screen, the settings screen (opened by its
 * start intent, as nothing in the app opens it yet) loads the news link's "languages" page; a change
 * the page has not saved keeps back with the page's button, a saved one hands back to the page,
 * which closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class NewsLanguageSettingsJobTest {

    @Test
    public void theLanguagesPageLoadsAndASavedChangeLetsBackClose() throws Exception {
        StubTradingServer server = new StubTradingServer(new StubData(new JSONObject(
            new String(Files.readAllBytes(Paths.get("stubs/data/demo.json")), StandardCharsets.UTF_8))));
        server.start(0);
        System.setProperty("atws.server.host", "127.0.0.1");
        System.setProperty("atws.server.port", String.valueOf(server.port()));
        try {
            AppHost host = new AppHost();
            // the news page's header makes its button Back's action: Back goes to the page, whose answer asks before leaving
            Activity news = host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:News;wait:2;"
                + "page:{\"T\":\"native_header\",\"P\":{\"rightButtons\":[{\"action\":\"COD_CLOSE\",\"title\":\"Close\"}]}};back;wait:1", 40);
            String screens = String.join("\n", host.screens());
            assertTrue(screens, screens.contains("web page: https://portal.example.com/news/#/news?user=demo"));
            WebView newsWeb = AppHost.findWebView(news.getWindow().getDecorView());
            assertTrue(shadowOf(newsWeb).getLastEvaluatedJavascript(), String.valueOf(shadowOf(newsWeb).getLastEvaluatedJavascript()).contains("COD_CLOSE")
                && !screens.substring(screens.lastIndexOf("screen:")).contains("dialog:"));
            post(shadowOf(newsWeb).getJavascriptInterface("nativeBridge"), "{\"T\":\"back\",\"P\":{}}");
            assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

            Activity settings = Robolectric.buildActivity(NewsLanguageSettingsActivity.class,
                NewsLanguageSettingsActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
            WebView web = null;
            for (int i = 0; i < 150 && (web == null || shadowOf(web).getLastLoadedUrl() == null); i++) {
                idle();
                web = AppHost.findWebView(settings.getWindow().getDecorView());
            }
            String url = web != null ? shadowOf(web).getLastLoadedUrl() : null;
            assertTrue(url, url != null && url.startsWith("https://portal.example.com/news/#/languages?user=demo"));

            // the device's web view reports the page loaded
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            Object bridge = shadowOf(web).getJavascriptInterface("nativeBridge");
            post(bridge, "{\"T\":\"native_header\",\"P\":{\"rightButtons\":[{\"action\":\"COD_SAVE\",\"title\":\"Save\"}]}}");
            settings.onBackPressed();
            idle();
            assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().contains("COD_SAVE"));
            assertFalse(settings.isFinishing());

            post(bridge, "{\"T\":\"save\",\"P\":{\"data\":{\"success\":true}}}");
            settings.onBackPressed();
            idle();
            assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().contains("\\\"action\\\":\\\"back\\\""));
            post(bridge, "{\"T\":\"back\",\"P\":{}}");
            assertTrue(settings.isFinishing());
        } finally {
            server.stop();
            System.clearProperty("atws.server.port");
        }
    }

    private static void post(Object bridge, String message) throws Exception {
        bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, message);
        idle();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

}
