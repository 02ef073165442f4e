package atws.activity.ibkey;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

/**
 * Enabling an IB Key user by session id: the link with the data file's session
 * id opens the PIN screen; a wrong PIN is refused, the data file's PIN activates the key.
 */
@RunWith(RobolectricTestRunner.class)
public class IbKeyEnableUserJobTest {

    @Test
    public void theLinksSessionIdWithAWrongPinIsRefusedAndWithTheDataFilesPinActivates() throws Exception {
        AppHost host = new AppHost();
        host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;wait:2;"
            + "open:ibkey://enableuser?QR_CODE_SID=SID-4711-2026;"
            + "type:ibkey_pin=2468;type:ibkey_pin_confirm=2468;click:Activate;wait:1;click:OK;"
            + "type:ibkey_pin=1357;type:ibkey_pin_confirm=1357;click:Activate;wait:1", 60);
        String screens = String.join("\n", host.screens());
        int refused = screens.indexOf("dialog:\n  | The PIN or code is not correct.");
        assertTrue(screens, refused > 0);
        assertTrue(screens, screens.indexOf("dialog:\n  | IB Key is activated for your broker account.") > refused);
    }
}
