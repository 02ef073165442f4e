package atws.shared.activity.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import atws.shared.app.BaseClient;

import stubs.AppHost;

/**
 * Read-only to full access: in a read-only session the cash row's Convert currency asks
 * for the full-access login; after the password and the second factor the session is read-write and the converter opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ReadOnlyToFullAccessJobTest {
    @Test
    public void theFullAccessLoginOpensThePendingConverter() throws Exception {
        AppHost host = new AppHost();
        host.drive("click:Trade;type:edit_username=demo2f;type:edit_password=demo123;click:Log In;wait:2;click:Enter read only;wait:3;"
            + "press:More;click:Show fx positions;wait:2;back;click:Market value;wait:1;click:Market value;wait:2;click:Convert currency;wait:2;"
            + "type:edit_password=wrong;click:Log In;wait:3;click:OK;wait:1;type:edit_password=demo123;click:Log In;wait:2;click:IB Key;wait:3", 90);
        List<String> screens = host.screens();
        String all = String.join("\n", screens);
        assertTrue(all, all.contains("screen: atws.activity.login.FullAccessLoginActivity  [Mobile Trader]\n  | IBKR Mobile\n  | Mobile Trader\n  | [edit_username: demo2f]"));
        // a wrong password is refused on the full-access login, which stays to try again
        assertTrue(all, all.matches("(?s).*screen: atws.activity.login.FullAccessLoginActivity[^\n]*\n(  \\|[^\n]*\n)*  dialog:\n  \\| Invalid username or password\n.*"));
        // the second factor is asked on the read-only screen the full-access login returns to
        assertTrue(all, all.matches("(?s).*screen: atws.activity.main.RootContainerActivity[^\n]*\n(  \\|[^\n]*\n)*  dialog:\n  \\| Two factor authentication\n.*"));
        String last = screens.get(screens.size() - 1);
        assertTrue(last, last.startsWith("screen: atws.activity.converter.ConverterActivity") && last.contains("  | EUR\n  | [converter_from_amount"));
        assertFalse(BaseClient.instance().isReadOnly());
    }
}
