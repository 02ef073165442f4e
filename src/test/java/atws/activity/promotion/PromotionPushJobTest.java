package atws.activity.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.app.TwsPlatform;
import atws.shared.app.BaseTwsPlatform;

import pushservice.PushService;
import stubs.AppHost;

/** Push: an upgraded app registers for push at start; a pushed promotion shows in the status bar, a tap shows its sheet. */
@RunWith(RobolectricTestRunner.class)
public class PromotionPushJobTest {
    @Test
    public void anUpgradedAppRegistersAndPostsAPushedPromotion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the version that ran last is an older one: this start is an upgrade
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("lastAppVersion", "0.0 (0)").commit();
        // the process starts anew (as after the update), so the platform looks at the version again
        TwsPlatform.initPlatform(BaseTwsPlatform.PlatformContext.Background);
        new AppHost().drive("wait:4", 10);
        String token = app.getSharedPreferences("pushservice", Context.MODE_PRIVATE).getString("token", null);
        Map<String, String> data = new HashMap<>();
        data.put("push_type", "spring_offer");
        data.put("campaign_params", "Y2FtcGFpZ249c3ByaW5n");
        data.put("title", "Spring offer");
        data.put("text", "Commission-free trading this week");
        assertTrue("registered: " + token, token != null && PushService.instance().send(token, data));
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Spring offer", shadowOf(n).getContentTitle().toString());
        assertEquals("Commission-free trading this week", shadowOf(n).getContentText().toString());
        // a tap opens the app with the promotion's type and campaign
        String data0 = shadowOf(n.contentIntent).getSavedIntent().getDataString();
        assertTrue(data0, data0.contains("push_type=spring_offer") && data0.contains("campaign_params=Y2FtcGFpZ249c3ByaW5n"));
        // the user taps it: the welcome screen shows the promotion sheet with the campaign's page
        AppHost host = new AppHost();
        host.drive("notification:Spring offer;wait:2", 30);
        String last = host.screens().get(host.screens().size() - 1);
        assertTrue(last, last.contains("WelcomeActivity") && last.contains("dialog:") && last.contains("promo/spring_offer")
            && last.contains("campaign_params=Y2FtcGFpZ249c3ByaW5n"));
    }

    @Test
    public void aPushedMessageShowsInTheNotificationScreensPushTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("lastAppVersion", "0.0 (0)").commit();
        TwsPlatform.initPlatform(BaseTwsPlatform.PlatformContext.Background);
        new AppHost().drive("wait:4", 10);
        Map<String, String> data = new HashMap<>();
        data.put("id", "p1");
        data.put("title", "Account statement ready");
        data.put("text", "Your monthly statement is available.");
        assertTrue(PushService.instance().send(app.getSharedPreferences("pushservice", Context.MODE_PRIVATE).getString("token", null), data));
        AppHost host = new AppHost();
        host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;wait:2;"
            + "press:For Your Information;wait:2;click:${companyName};wait:2", 40);
        List<String> screens = host.screens();
        String last = screens.get(screens.size() - 1);
        assertTrue(last, last.contains("NotificationActivity") && last.contains("Account statement ready") && !last.contains("No notifications"));
    }
}
