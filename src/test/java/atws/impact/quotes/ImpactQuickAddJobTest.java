package atws.impact.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import amc.persistent.QuotePersistentItem;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.activity.quotes.QuotesTableRow;
import atws.shared.ui.table.Column;
import atws.ui.table.PhoneLayoutType;

import contract.ConidEx;

import control.AllowedFeatures;
import control.Control;
import control.Record;

import mktdata.MktDataField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/** Impact contract search: quick add of a recent contract to the watchlist, then the watchlist shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ImpactQuickAddJobTest {

    @Test
    public void impactQuickAddFromTheRecentsPutsTheContractInTheWatchlist() throws Exception {
        AllowedFeatures.impactBuild(true);
        try {
            AppHost host = new AppHost();
            host.drive("click:Log In;type:edit_username=demo;type:edit_password=demo123;click:Log In;click:Watchlists;click:Homepage;press:Search;"
                    + "type:EditTextContractSelect=ZZZ;type:EditTextContractSelect=AC;click:Acme Corporation;back;press:Search;press:Add to watchlist;back;click:Watchlists", 60);
            String screens = String.join("\n", host.screens());
            // the most active stocks with their data, no result for an unknown symbol, the recent pick
            assertTrue(screens, screens.contains("| Most active etfs\n  | ACME  Acme Corporation  1"));
            assertTrue(screens, screens.contains("[EditTextContractSelect: ZZZ]\n  | No results found"));
            String recents = screens.substring(screens.indexOf("| Recent\n"));
            recents = recents.substring(0, recents.indexOf("screen:"));
            // the search pages show no tab named by their layout id
            assertTrue(recents, recents.contains("\n  | ACME\n") && !screens.contains("IMPACT_SEARCH_CONTRACTS_"));
            assertTrue(screens, screens.contains("| ACME added to watchlist"));
            String last = screens.substring(screens.lastIndexOf("screen:"));
            assertTrue(screens, last.contains("| ACME\n  | SMART\n  | Acme Corporation"));
        } finally {
            AllowedFeatures.impactBuild(false);
        }
    }

    /** A recent contract traded in another currency (BHP on ASX, in AUD): its symbol cell shows the symbol with the exchange. */
    @Test
    public void recentContractInAnotherCurrencyShowsItsExchange() {
        Record record = Control.instance().getRecord(new ConidEx("5001@ASX"));
        record.update(MktDataField.SYMBOL, "BHP");
        record.update(MktDataField.SEC_TYPE, "STK");
        record.update(MktDataField.CURRENCY, "AUD");
        Column symbolColumn = PhoneLayoutType.IMPACT_SEARCH_CONTRACTS_RECENT.createDefaultLayout("IMPACT_SEARCH_CONTRACTS_RECENT").additionColumns().get(0);
        View cell = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(symbolColumn.cellLayoutId(), null);
        symbolColumn.createViewHolder(cell).update(0, new QuotesTableRow(new QuotePersistentItem(new ConidEx("5001@ASX"))));
        assertEquals("BHP ASX", ((TextView) cell.findViewById(R.id.SYMBOL)).getText().toString());
    }
}
