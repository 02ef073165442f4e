package atws.impact.portfolio;

import static org.junit.Assert.assertTrue;

import atws.shared.persistent.Config;

import control.AllowedFeatures;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

/** Impact portfolio: with fx positions shown, a forex balance shows as an impact cash row, whose tap opens the FX conversion sheet and from it the converter. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1400dp")
public class ImpactFxConversionJobTest {

    @Before
    public void impact() {
        AllowedFeatures.impactBuild(true);
        // the app-wide setting the page menu's "Show fx positions" switches
        Config.INSTANCE.fxPortfolioEnabled(true);
    }

    @After
    public void regular() {
        AllowedFeatures.impactBuild(false);
        Config.INSTANCE.fxPortfolioEnabled(false);
    }

    @Test
    public void cashRowOpensTheConversionSheet() throws Exception {
        AppHost host = new AppHost();
        host.drive("click:Log In;type:edit_username=demo;type:edit_password=demo123;click:Log In;wait:3;click:Portfolio;wait:3;click:\u202aGBP\u202c;wait:2;back;click:\u202aEUR\u202c;wait:2;click:Convert currency;wait:3", 90);
        String screens = String.join("\n", host.screens());
        // the forex balance is an impact cash row: its currency and its value in the base currency
        assertTrue(screens, screens.matches("(?s).*\\| ES\n.*\\| \u202aEUR\u202c\n  \\| 217[0-9.]+\n.*"));
        // a tap on it opens the FX conversion sheet of its currency, whose Convert currency opens the converter from that currency
        assertTrue(screens, screens.contains("  dialog:\n  | EUR\n  | Convert currency\n  | Close balance"));
        // so does the last row's, the GBP balance
        assertTrue(screens, screens.contains("  dialog:\n  | GBP\n  | Convert currency\n  | Close balance"));
        String last = host.screens().get(host.screens().size() - 1);
        assertTrue(last, last.startsWith("screen: atws.impact.converter.ImpactCurrencyConverterActivity") && last.contains("  | EUR\n  | [converter_from_amount: "));
    }
}
