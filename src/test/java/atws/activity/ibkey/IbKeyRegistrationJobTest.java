package atws.activity.ibkey;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

/**
 * Registering an IB Key user from the welcome's entry point: the session id typed
 * as the activation code with a wrong PIN is refused; with the data file's PIN the app's
 * enable-user model activates the key.
 */
@RunWith(RobolectricTestRunner.class)
public class IbKeyRegistrationJobTest {

    @Test
    public void aTypedSessionIdWithAWrongPinIsRefusedAndWithTheDataFilesPinActivates() throws Exception {
        AppHost host = new AppHost();
        host.drive("wait:2;click:Register;type:ibkey_activation_code=SID-4711-2026;"
            + "type:ibkey_pin=2468;type:ibkey_pin_confirm=2468;click:Activate;wait:1;click:OK;"
            + "type:ibkey_pin=1357;type:ibkey_pin_confirm=1357;click:Activate;wait:1", 60);
        String screens = String.join("\n", host.screens());
        int refused = screens.indexOf("dialog:\n  | The PIN or code is not correct.");
        assertTrue(screens, refused > 0);
        assertTrue(screens, screens.indexOf("IB Key is activated for your broker account.", refused) > 0);
    }
}
