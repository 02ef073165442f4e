package atws.activity.login;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

/**
 * The welcome screen's IB Key entry points: five quick taps on the logo open the
 * login options; the entry point's Register opens the key registration screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IbKeyEntryPointJobTest {

    @Test
    public void fiveLogoTapsOpenTheLoginOptionsAndRegisterOpensTheKeyRegistration() throws Exception {
        AppHost host = new AppHost();
        host.drive("wait:2;click:IBKR Mobile*5;wait:1;back;click:Register", 30);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("screen: atws.activity.config.LoginOptionsActivity"));
        assertTrue(screens, screens.contains("screen: atws.activity.ibkey.enableuser.IbKeyEnableUserActivity  [IB Key registration]"));
    }
}
