/*
 * Logs in as the user that gets the second-factor picker, clicks the first listed device, and
 * checks the picker's dump and that the last screen is RootContainerActivity.
 */
package atws.shared.activity.login;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/** Second-factor picker at login: the server names the user's devices, the user picks one and is logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SecondFactorJobTest {
    @Test
    public void thePickedDeviceCompletesTheLogin() throws Exception {
        AppHost host = new AppHost();
        host.drive("click:Trade;type:edit_username=demo2f;type:edit_password=demo123;click:Log In;wait:2;click:IB Key;wait:2", 40);
        List<String> screens = host.screens();
        String all = String.join("\n", screens);
        // One contains check over adjacent lines fixes the title, the prompt and the order of the
        // two device entries.
        assertTrue(all, all.contains("dialog:\n  | Two factor authentication\n  | Select a second factor device or skip\n  | IB Key\n  | Security code card"));
        String last = screens.get(screens.size() - 1);
        assertTrue(last, last.contains("RootContainerActivity"));
    }
}
