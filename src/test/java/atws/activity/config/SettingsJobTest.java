/*
 * Opens Settings from the menu, searches "larger" and clicks Larger charts. The test checks the
 * full list showed it Off, the filtered screen shows it On, and Config keeps it.
 */
package atws.activity.config;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.shared.persistent.Config;
import stubs.AppHost;

/** Settings: the menu's Settings item, a search that finds a setting, and the user changing it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1000dp")
public class SettingsJobTest {
    @Test
    public void aSettingFoundBySearchIsChanged() throws Exception {
        AppHost host = new AppHost();
        host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Settings;"
            + "type:settings_search=larger;click:Larger charts", 40);
        List<String> screens = host.screens();
        String all = String.join("\n", screens);
        assertTrue(all, all.contains("| Swap buy and sell buttons\n  | Off\n  | Trading settings\n  | Charts\n  | Larger charts\n  | Off"));
        String last = screens.get(screens.size() - 1);
        // Leaving out "Studies" shows the search removed the other chart settings.
        assertTrue(last, last.contains("SettingsActivity") && last.contains("| [settings_search: larger]\n  | Charts\n  | Larger charts\n  | On") && !last.contains("Studies"));
        // The click changed the stored setting, not only the view.
        assertTrue(Config.INSTANCE.largerCharts());
    }
}
