package atws.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import atws.activity.main.RootContainerActivity;
import atws.app.Client;

import com.connection.connect.UserType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

/** The login screen's other paths (issue 21): the page menu's Live/Paper switch, then a paper login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void thePageMenuSwitchesToPaperAndThePaperLoginReachesTheFirstScreen() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.drive("click:Trade;press:More;click:Paper login;wait:1;press:More;wait:1;back;"
            + "type:edit_username=demo;type:edit_password=demo123;click:Log In", 40);
        String screens = String.join("\n", host.screens());
        assertTrue(screens, screens.contains("dialog:\n  | Paper login\n  | Paper trading login FAQ"));
        assertTrue(screens, screens.contains("dialog:\n  | Live login\n  | Paper trading login FAQ"));
        assertTrue(screens, top instanceof RootContainerActivity);
        assertEquals(UserType.PAPER, Client.instance().credentials().userType());
    }
}
