package atws.activity.converter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import atws.shared.persistent.BasePersistentStorage;

import stubs.AppHost;

/**
 * Currency converter: the legacy menu's Convert currency opens it, with the user's currencies, the pair that converts them,
 * the preview of the amount typed, and the slider that sends the conversion order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ConverterJobTest {

    private static final String OPEN = "click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;"
        + "press:MENU;click:Convert currency;wait:3;";

    @Before
    public void legacyMenu() {
        // the user's choice of the legacy menu, which holds the trade shortcuts
        BasePersistentStorage.initContext(RuntimeEnvironment.getApplication());
        atws.shared.persistent.Config.INSTANCE.showLegacyMenu(true);
    }

    @Test
    public void previewAndTransmit() throws Exception {
        AppHost host = new AppHost();
        host.drive(OPEN + "pick:converter_to_currency=USD;wait:2;type:converter_from_amount=1000;wait:3;drag:Convert currency=2000,0;wait:2", 70);
        String last = host.screens().get(host.screens().size() - 1);
        assertTrue(last, last.startsWith("screen: atws.activity.converter.ConverterActivity"));
        // the preview at the pair's rate, which ticks
        assertTrue(last, last.matches("(?s).*  \\| EUR\n  \\| \\[converter_from_amount: 1000]\n  \\| USD\n  \\| \\[converter_to_amount: (108\\d(?:\\.\\d+)?)]\n  \\| EUR.USD\n  \\| \\1 USD @ 1\\.08\\d*\n.*"));
        assertTrue(last, last.matches("(?s).*  dialog:\n  \\| Order \\d+ Filled\n.*"));
    }

    @Test
    public void pairQuotedTheOtherWayPreviewsAndSendsTheAmountTyped() throws Exception {
        AppHost host = new AppHost();
        host.drive(OPEN + "pick:converter_from_currency=USD;pick:converter_to_currency=EUR;wait:2;type:converter_from_amount=1080;wait:3;"
            + "drag:Convert currency=2000,0;wait:2", 70);
        String last = host.screens().get(host.screens().size() - 1);
        // USD to EUR trades as EUR.USD: the USD typed is the order's cash amount, the EUR follow at the previewed rate
        assertTrue(last, last.matches("(?s).*  \\| USD\n  \\| \\[converter_from_amount: 1080]\n  \\| EUR\n  \\| \\[converter_to_amount: (99\\d|100\\d)(?:\\.\\d+)?]\n  \\| EUR.USD\n  \\| [0-9.]+ USD @ 1\\.08\\d*\n.*"));
        assertTrue(last, last.matches("(?s).*  dialog:\n  \\| Order \\d+ Filled\n.*"));
    }

    @Test
    public void zeroAmountIsNotSent() throws Exception {
        AppHost host = new AppHost();
        host.drive(OPEN + "type:converter_from_amount=0;wait:3;drag:Convert currency=2000,0;wait:2", 70);
        String last = host.screens().get(host.screens().size() - 1);
        assertTrue(last, last.startsWith("screen: atws.activity.converter.ConverterActivity") && last.contains("[converter_from_amount: 0]"));
        assertFalse("no preview for a zero amount: " + last, last.contains(" @ "));
        assertFalse("no order for a zero amount: " + last, last.contains("dialog:"));
    }
}
