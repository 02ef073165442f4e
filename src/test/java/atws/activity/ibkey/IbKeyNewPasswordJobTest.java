package atws.activity.ibkey;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import atws.activity.ibkey.newpassword.IbKeyNewPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

/**
 * A new password from a reset link: with the key activated on the device, the
 * link's session id and the key's PIN give the password the key server issued; after a wrong PIN
 * the PIN is asked for again.
 */
@RunWith(RobolectricTestRunner.class)
public class IbKeyNewPasswordJobTest {

    @Test
    public void theResetLinkWithTheKeysPinShowsTheNewPassword() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;wait:2;"
            + "open:ibkey://enableuser?QR_CODE_SID=SID-4711-2026;type:ibkey_pin=1357;type:ibkey_pin_confirm=1357;click:Activate;wait:1;click:OK;"
            + "open:ibkey://newpassword/SID-4711-2026;type:ibkey_pin=2468;click:Submit;click:OK;type:ibkey_pin=1357;click:Submit;wait:1", 60);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("dialog:\n  | Enter your IB Key PIN to get a new password"));
        // the wrong PIN's error, then the prompt again
        assertTrue(screens, screens.matches("(?s).*\\[ibkey_pin: 2468\\].*\n  dialog:\n  \\| [^\n]*\n  \\| OK\n.*\\[ibkey_pin: \\(null\\)\\].*"));
        assertTrue(screens, top instanceof IbKeyNewPasswordActivity);
        assertTrue(screens, host.screens().get(host.screens().size() - 1).matches("(?s).*\n  \\| [a-z2-9]{10}\n  \\| Done.*"));
    }
}
