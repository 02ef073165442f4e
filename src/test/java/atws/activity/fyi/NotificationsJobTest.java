package atws.activity.fyi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

import atws.activity.base.BaseActivity;
import atws.app.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import control.AllowedFeatures;
import stubs.AppHost;

/**
 * Notifications: the bell opens the notification screen on the unread bulletin,
 * an FYI expands and shows its extended HTML, a type switched off in the FYI settings leaves the
 * list; back on the first screen the bell shows the bulletins read; the impact build's FYI
 * settings open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class NotificationsJobTest {

    @Test
    public void theBellOpensTheFyisAndTheSettingsChooseTheirTypes() throws Exception {
        AppHost host = new AppHost();
        Activity first = host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;wait:2;"
            + "press:For Your Information;wait:2;click:FYIs;wait:2;click:Details;wait:1;click:More info;wait:1;click:Done;"
            + "press:config;wait:2;press:Maintenance;back;wait:2;back;wait:1", 60);
        List<String> screens = host.screens();
        String all = String.join("\n", screens);
        assertTrue(all, all.contains("NotificationActivity  [Mobile Trader]\n  | FYIs\n  | Bulletins\n  | Broker\n  | NYSE Trading halted in GLOBX pending news."));
        assertTrue(all, all.contains("| Welcome to the demo trading server.\n  | Tap to read the disclaimer.\n  | Details\n  | More info\n  | Maintenance"));
        // More info shows the FYI's extended HTML that the server answers
        assertTrue(all, all.contains("  dialog:\n  | web page: Welcome to the demo trading server.\n  | Done"));
        // the host has no Play services: the settings say so
        assertTrue(all, all.contains("FyiSettingsActivity  [Mobile Trader]\n  | Push notifications are unavailable on this device\n  | Push notifications\n  | Welcome\n  | Maintenance"));
        String last = all.substring(all.lastIndexOf("NotificationActivity"));
        last = last.substring(0, last.indexOf("screen:"));
        // the server lists only the FYI types left on
        assertTrue(last, last.contains("| Welcome to the demo trading server.") && !last.contains("Maintenance"));
        // back on the first screen, the bell no longer shows the unread-bulletin mark
        Drawable bell = ((ImageView) ((BaseActivity<?>) first).getTwsToolbars().get(0).getNotificationView()).getDrawable();
        assertTrue(first.toString(), !(bell instanceof LayerDrawable) || ((LayerDrawable) bell).findDrawableByLayerId(R.id.bulletinTriangle) == null);
    }

    @Test
    public void theImpactFyiSettingsOpen() throws Exception {
        AllowedFeatures.impactBuild(true);
        try {
            AppHost host = new AppHost();
            host.drive("click:Log In;type:edit_username=demo;type:edit_password=demo123;click:Log In;wait:2;"
                + "press:For Your Information;wait:2;press:config;wait:2", 40);
            List<String> screens = host.screens();
            // the settings open (they ask Play services, which need the version the manifest carries)
            String last = screens.get(screens.size() - 1);
            assertTrue(last, last.contains("ImpactFyiSettingsActivity  [Mobile Trader]\n  | Push notifications are unavailable on this device\n  | Push notifications\n  | Welcome\n  | Maintenance"));
        } finally {
            AllowedFeatures.impactBuild(false);
        }
    }
}
