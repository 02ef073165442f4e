package atws.activity.contractdetails2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import atws.activity.contractdetails.BondDataField;
import atws.activity.contractdetails.TradingPermissionsTradingUtils;
import atws.activity.orders.OrderEditActivity;
import atws.shared.persistent.CdSectionWrapperId;

import com.connection.fix.FixUtils;

import contract.ConidEx;

import control.Control;
import control.Record;

import mktdata.MktDataField;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AppHost;

/** The legacy contract details screen as a user runs it: its sections, then the actions started from it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ContractDetails2JobTest {

    /** The user has gone back to the legacy details screen (the contract details 4 overflow's "Revert to legacy"). */
    @Before
    public void legacyDetails() {
        atws.shared.persistent.Config.INSTANCE.showLegacyContractDetails(true);
    }

    private static final String LOGIN = "click:Trade;type:edit_username=demo;type:edit_password=demo123;click:Log In;";
    private static final String ACME = LOGIN + "press:Search;type:EditTextContractSelect=ACME;click:ACME  Stock  Acme Corporation;wait:2;"
            + "click:Acme Corporation;wait:2;";

    private static String last(AppHost host, String screen) {
        String found = "";
        for (String s : host.screens()) {
            found = s.startsWith("screen: " + screen) ? s : found;
        }
        return found;
    }

    @Test
    public void sectionsShowTheContractsMarketDataRelatedPositionsBondDataAndWebSections() throws Exception {
        AppHost host = new AppHost();
        host.drive(ACME + "back;press:Search;type:EditTextContractSelect=T;click:T  Bond  US Treasury Note 4.25% 2030;wait:2;"
                + "click:US Treasury Note 4.25% 2030;wait:2;click:Show more;wait:1", 90);
        String screens = String.join("\n", host.screens());
        // the market data panel, the related positions (the demo account's ACME position) and the web sections
        assertTrue(screens, screens.matches("(?s).*ACME STK.*\\| Bid\n  \\| [0-9.]+\n  \\| Ask.*\\| Related positions\n  \\| 1\n  \\| ACME\n  \\| 100.*"
                + "section=lasthot.*Get more info on ACME from IBot.*section=news&conid=1001.*section=calendar&conid=1001.*"));
        // a bond: its general data, more of it on demand, its description and features
        String bond = last(host, ContractDetailsActivity2.class.getName());
        assertTrue(bond, bond.contains("| General\n  | Issuer\n  | United States Treasury\n  | Maturity\n  | 2030-05-15\n  | Coupon\n  | 4.25\n  | Ratings\n  | AA+"));
        assertTrue(bond, bond.contains("| Show less\n  | Bond description\n  | Bond type\n  | Government") && bond.contains("| Bond features\n  | None"));
    }

    @Test
    public void actionsOpenOrderEntryExitStrategyBboExchangesAndTheRestrictionSheet() throws Exception {
        AppHost host = new AppHost();
        Activity top = host.drive(ACME + "click:Close;wait:2;back;click:Exit strategy;wait:2;back;click:Bid;click:OK;back;"
                + "press:Search;type:EditTextContractSelect=BHP;click:BHP  Stock  BHP Group;wait:2;click:BHP Group;wait:2;click:Buy;click:Continue;wait:2", 120);
        String screens = String.join("\n", host.screens());
        // close: a sell of the whole position
        String order = last(host, OrderEditActivity.class.getName());
        assertTrue(screens, order.contains("| ACME\n") && order.contains("| Sell\n") && order.contains("[order_edit_quantity: 100]"));
        assertTrue(screens, screens.contains("screen: atws.activity.orders.ExitStrategyActivity  [Mobile Trader]\n  | ACME"));
        assertTrue(screens, screens.contains("  dialog:\n  | NYSE(N), NASDAQ(Q)\n  | Ok"));
        // BHP (ASX): its product data, and no trading permission: the sheet leads to the permission page
        assertTrue(screens, screens.contains("| Financial instrument description\n  | Economic value rule\n  | Standard"));
        assertTrue(screens, screens.contains("  dialog:\n  | You have no trading permission for this product.\n  | Continue"));
        // Continue opened the permission page in the browser and closed the sheet
        assertTrue(String.valueOf(top), top instanceof ContractDetailsActivity2 && !last(host, ContractDetailsActivity2.class.getName()).endsWith("| Continue"));
    }

    @Test
    public void changedRelatedPositionsStaySoTheSameStringAgainKeepsTheRows() throws Exception {
        ContractDetailsActivity2 details = (ContractDetailsActivity2) new AppHost().drive(ACME, 60);
        RelatedPositionsTableModel model = ((RelatedPositionsSubscription) details.getSubscription()
            .getSectionSubscription(details, CdSectionWrapperId.RELATED_POS.id())).relatedPositionsTableModel();
        // the account opens a position in another contract of the symbol while the section shows its rows
        String changed = model.m_relatedPositions + FixUtils.FLD_SEP + "1002@SMART";
        model.onRecordChanged(changed, true);
        assertEquals(changed, model.m_relatedPositions);
        assertEquals(2, model.rows().size());
    }

    @Test
    public void ineligibilityReasonsShowOneALine() {
        assertEquals("Not enough funds\nNo permission", TradingPermissionsTradingUtils.formatTradingIneligibilityReasons(
                new String[] {"Not enough funds", "No permission"}).toString().trim());
        assertEquals("", TradingPermissionsTradingUtils.formatTradingIneligibilityReasons(null).toString());
    }

    @Test
    public void bondAndMarginValuesComeFromTheRecordsJsonAndAreMissingWithoutIt() {
        Record record = Control.instance().getRecord(new ConidEx("4002@SMART"), "0");
        assertNull(BondDataField.ISSUER.value(record));
        assertTrue(BondDataField.descriptionSectionReducedList(record).isEmpty());
        assertTrue(BondDataField.createFlagsList(BondDataField.FEATURES).contains(MktDataField.BOND_DATA));
        assertTrue(!ContractDetailsMarketField.MARGIN_INITIAL.visibleInUI(record));
        assertNull(ContractDetailsMarketField.getMarginHeader(record));
    }
}
