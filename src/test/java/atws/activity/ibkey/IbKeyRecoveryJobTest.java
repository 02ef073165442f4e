package atws.activity.ibkey;

import static org.junit.Assert.assertTrue;

import atws.shared.persistent.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

/**
 * Recovering the IB Key after the user's id on this device changed: the welcome's
 * Register opens the recovery; the data file's user and password start it, its recovery code with a
 * wrong PIN is refused, with its PIN the app's UUID recovery model recovers the key.
 */
@RunWith(RobolectricTestRunner.class)
public class IbKeyRecoveryJobTest {

    @Test
    public void theDataFilesCodeWithAWrongPinIsRefusedAndWithItsPinRecovers() throws Exception {
        Config.INSTANCE.isUuidChanged(true);
        AppHost host = new AppHost();
        host.drive("wait:2;click:Register;type:ibkey_recovery_user=demo;type:ibkey_recovery_password=demo123;click:Submit;wait:1;"
            + "type:ibkey_recovery_code=246810;type:ibkey_pin=9999;click:Submit;wait:1;click:OK;"
            + "type:ibkey_pin=1357;click:Submit;wait:1", 60);
        String screens = String.join("\n", host.screens());
        int refused = screens.indexOf("dialog:\n  | The PIN or code is not correct.");
        assertTrue(screens, screens.indexOf("IbKeyUuidRecoveryActivity  [IB Key recovery]") > 0 && refused > 0);
        assertTrue(screens, screens.indexOf("IB Key is activated for your broker account.", refused) > 0);
    }
}
