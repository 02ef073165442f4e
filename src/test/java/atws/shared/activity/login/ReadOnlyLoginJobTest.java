/*
 * Runs a login as the user that gets the second-factor picker, chooses the read-only entry, and
 * checks the recorded screens and the client's read-only flag. AppHost records plain-text screen
 * dumps, one per step, with each item's text on a line starting with two spaces and a bar.
 */
package atws.shared.activity.login;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import atws.shared.app.BaseClient;

import stubs.AppHost;

/** Read-only login: the second-factor picker's read-only row logs in without a device, read-only. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ReadOnlyLoginJobTest {
    @Test
    public void theReadOnlyRowOpensTheFirstScreenReadOnly() throws Exception {
        AppHost host = new AppHost();
        host.drive("click:Trade;type:edit_username=demo2f;type:edit_password=demo123;click:Log In;wait:2;click:Enter read only;wait:3", 40);
        List<String> screens = host.screens();
        String all = String.join("\n", screens);
        // Both entries must be adjacent lines in one dump, which also pins their order in the
        // picker.
        assertTrue(all, all.contains("  | Security code card\n  | Enter read only"));
        String last = screens.get(screens.size() - 1);
        // a new read-only user starts on the portfolio
        assertTrue(last, last.contains("RootContainerActivity") && last.contains("Positions"));
        assertTrue(BaseClient.instance().isReadOnly());
    }
}
