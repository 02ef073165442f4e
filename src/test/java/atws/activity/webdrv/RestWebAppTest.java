/*
 * Tests web app subscriptions directly, without UI. One test composes news-details URLs through
 * the subscription's URL logic. The other feeds a handshake message into a WebDrivenSubscription
 * and reads back what it sent through RecordingProvider. The provider sits between subscription
 * and page, so everything the subscription loads or sends is captured in call order.
 */
package atws.activity.webdrv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import atws.activity.webdrv.restapiwebapp.news.NewsDetailsRestWebAppSubscription;
import atws.activity.webdrv.section.SectionHandshakePayload;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webdrv.WebDrivenHandshakePayload;

/**
 * A web-app subscription builds its page URL from the init data, and answers the page's
 * handshake message through the bound context provider.
 */
@RunWith(RobolectricTestRunner.class)
public class RestWebAppTest {

    /**
     * Records every message sent to the web app and every URL loaded, in call order; activity
     * returns null because no screen is used here.
     */
    static class RecordingProvider implements IWebDrivenContextProvider {
        final List<String> m_sent = new ArrayList<>();
        final List<String> m_loaded = new ArrayList<>();

        @Override
        public void sendToWebApp(String message) {
            m_sent.add(message);
        }

        @Override
        public void loadUrl(String url) {
            m_loaded.add(url);
        }

        @Override
        public Activity activity() {
            return null;
        }
    }

    @Test
    public void newsDetailsUrlCarriesArticleAndQuery() throws Exception {
        // The relative URL holds a {newsId} placeholder, which the subscription fills with the
        // current article id.
        RestWebAppDataHolder holder = new RestWebAppDataHolder().baseUrl("https://news.example/app/").relUrl("article/{newsId}")
                .from("quote").context("ctx");
        NewsDetailsRestWebAppSubscription subscription = new NewsDetailsRestWebAppSubscription(new BaseSubscription.SubscriptionKey("news"), holder);
        // The id list sets the order that moveToNextArticle follows; "a 1" contains a space to
        // check how it is encoded.
        subscription.newsArticlesIds(Arrays.asList("a 1", "b2"));
        subscription.currentArticleId("a 1");

        String url = subscription.newLogicInstance().composeURL(null).toString();
        // The space in "a 1" arrives as "+", form encoding, and the query string follows the path.
        assertTrue(url, url.startsWith("https://news.example/app/article/a+1?"));
        assertTrue(url, url.contains("from=quote"));
        assertTrue(url, url.contains("context=ctx"));

        // After moving on, the next id in the list, "b2", replaces the placeholder.
        subscription.moveToNextArticle();
        url = subscription.newLogicInstance().composeURL(null).toString();
        assertTrue(url, url.startsWith("https://news.example/app/article/b2?"));
    }

    @Test
    public void handshakeMessageIsAnswered() throws Exception {
        // The subscription is subclassed only to supply a fixed handshake payload.
        WebDrivenSubscription subscription = new WebDrivenSubscription(new BaseSubscription.SubscriptionKey("section")) {
            @Override
            public WebDrivenHandshakePayload handshakePayload() {
                return new SectionHandshakePayload("CD", "265598@SMART") {
                };
            }
        };
        RecordingProvider provider = new RecordingProvider();
        // The provider must be bound before loadUrl, which passes the URL through to it.
        subscription.contextProvider(provider);
        subscription.loadUrl("https://app.example/page");
        assertEquals(Arrays.asList("https://app.example/page"), provider.m_loaded);

        // A message of type "HS" is the page's handshake; the reply carries the payload under "P",
        // with V and CEX taken from the payload's constructor arguments.
        subscription.onWebAppMessage("{\"T\":\"HS\"}");
        assertEquals(1, provider.m_sent.size());
        JSONObject hs = new JSONObject(provider.m_sent.get(0));
        assertEquals("HS", hs.getString("T"));
        assertEquals("265598@SMART", hs.getJSONObject("P").getString("CEX"));
        assertEquals("CD", hs.getJSONObject("P").getString("V"));
        // The acknowledgement flag is set after the first reply, and a second HS is then left
        // unanswered.
        assertTrue(subscription.m_handShakeAckReceived.get());

        // A repeated handshake is not answered twice.
        subscription.onWebAppMessage("{\"T\":\"HS\"}");
        assertEquals(1, provider.m_sent.size());
    }
}
