/*
 * Three checks on quote lists built from given contracts. A UI drive reopens the search and opens
 * ACME from its recents. A QuotesSearchSubscription is filled twice from the same Bundle.
 * ImpactQuotesUtils adds and removes quotes on a QuotePagePersistentItem and refuses a duplicate
 * and a full page.
 */
package atws.activity.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import amc.persistent.QuotePersistentItem;

import android.app.Activity;
import android.os.Bundle;

import atws.activity.contractdetails4.ContractDetailsActivity4;
import atws.impact.quotes.ImpactQuotesUtils;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.quotes.QuotePage;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.activity.storage.WatchlistSyncHelper;
import atws.shared.persistent.QuotePagePersistentItem;

import contract.ConidEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/** Lists of given contracts: the search's recents (QuotesPredefinedFragment) and the impact quick add's rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class QuotesListsJobTest {

    @Test
    public void recentsAreAQuoteListWhoseRowOpensTheContract() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.drive("click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;press:MENU;click:Portfolio;press:Search;"
                + "type:EditTextContractSelect=AC;click:ACME  Stock  Acme Corporation;back;press:Search;click:ACME SMART", 60);
        String screens = String.join("\n", host.screens());
        // After the pick and back, the reopened search shows an empty query field and ACME as a
        // recent row with its company name.
        assertTrue(screens, screens.contains("screen: atws.activity.selectcontract.QueryContractActivity  [Mobile Trader]\n  | [EditTextContractSelect: (null)]\n  | ACME SMART\n  | Acme Corporation"));
        // The final tap on the recent row lands on the contract details screen.
        assertTrue(screens, top instanceof ContractDetailsActivity4);
    }

    @Test
    public void aListFilledAgainKeepsOneRowAContractInItsColumns() {
        Bundle args = new Bundle();
        args.putString("atws.quotes.pageName", "Found");
        // Two contracts are given by conid strings, so a correct fill yields exactly two rows.
        args.putParcelableArray("atws.quotes.contracts", new ContractSelectedParcelable[] {
            new ContractSelectedParcelable(new QuotePersistentItem(new ConidEx("1001@SMART"))),
            new ContractSelectedParcelable(new QuotePersistentItem(new ConidEx("1002@SMART")))});
        QuotesSearchSubscription subscription = new QuotesSearchSubscription(new BaseSubscription.SubscriptionKey("QuotesListsJobTest"), "RECENT_CONTRACTS");
        subscription.init(args);
        // The second init with the same arguments must replace the page's contents rather than
        // append: the sizes below stay 2, not 4.
        subscription.init(args);
        QuotePage page = subscription.pageTracker().currPage();
        assertEquals(2, page.quoteItems().size());
        assertEquals(2, subscription.rows().size());
        assertEquals("Found", page.name());
        // The page takes its name from the Bundle's pageName and its layout from the id passed to
        // the constructor.
        assertEquals("RECENT_CONTRACTS", page.layout().layoutType().id());
    }

    @Test
    public void quickAddRefusesADuplicateAndAFullPageAndRemovesOnlyWhatIsThere() {
        QuotePagePersistentItem page = new QuotePagePersistentItem();
        QuotePersistentItem acme = new QuotePersistentItem(new ConidEx("1001@SMART"));
        // getFirst() reads the success flag of the returned pair.
        assertTrue(ImpactQuotesUtils.INSTANCE.addQuoteToPage(acme, page).getFirst());
        // A different item object with the same conid is refused, so duplicates are found by
        // contract, not by object identity.
        assertFalse(ImpactQuotesUtils.INSTANCE.addQuoteToPage(new QuotePersistentItem(new ConidEx("1001@SMART")), page).getFirst());
        assertEquals(1, page.quotes().size());
        assertTrue(ImpactQuotesUtils.INSTANCE.removeQuoteFromPage(acme, page).getFirst());
        assertFalse(WatchlistSyncHelper.containsQuote(acme, page.quotes()));
        // Fills the page to MAX_QUOTE_ITEMS through quotes() directly, bypassing addQuoteToPage,
        // with conids from 2000 upward that cannot clash with 1001.
        for (int i = 0; i < QuotePage.MAX_QUOTE_ITEMS; i++) {
            page.quotes().add(new QuotePersistentItem(new ConidEx((2000 + i) + "@SMART")));
        }
        // a page stays at its limit
        assertFalse(ImpactQuotesUtils.INSTANCE.addQuoteToPage(acme, page).getFirst());
        // ACME was removed earlier, so the refused add can only come from the full page, and the
        // count stays at exactly MAX_QUOTE_ITEMS.
        assertEquals(QuotePage.MAX_QUOTE_ITEMS, page.quotes().size());
    }
}
