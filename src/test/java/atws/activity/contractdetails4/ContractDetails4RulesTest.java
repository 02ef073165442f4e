/*
 * Checks two rules below the UI. The first is how the persisted tab-order setting turns into the
 * list of contract details tabs. The second is how a list of contracts passed in intent extras is
 * stored once under a counter and looked up by it.
 */
package atws.activity.contractdetails4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Parcelable;

import amc.persistent.QuotePersistentItem;

import atws.activity.contractdetails4.config.ContractDetails4TabDescriptor;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.persistent.Config;
import atws.shared.util.ContractDetailsUtils;

import contract.ConidEx;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the contract details 4 pages rest on: the user's tab order and the swiped contracts list. */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4RulesTest {

    @Test
    public void tabsFollowTheUsersOrderSkippingUnknownNames() {
        // With no saved order, the tabs come in their default order, quote then company.
        assertEquals(Arrays.asList(ContractDetails4TabDescriptor.quote, ContractDetails4TabDescriptor.company), ContractDetails4TabDescriptor.orderedTabs());
        Config.INSTANCE.cd4TabsOrder("news,company");
        // The unknown name "news" is dropped and company moves to the front. Quote, which the
        // setting does not name, still appears, placed after it.
        assertEquals(Arrays.asList(ContractDetails4TabDescriptor.company, ContractDetails4TabDescriptor.quote), ContractDetails4TabDescriptor.orderedTabs());
    }

    @Test
    public void theOpeningListIsKeptUnderANewCounterOnce() {
        Parcelable[] contracts = {new ContractSelectedParcelable(new QuotePersistentItem(new ConidEx("1001@SMART"))),
            new ContractSelectedParcelable(new QuotePersistentItem(new ConidEx("1002@SMART")))};
        Bundle extras = new Bundle();
        extras.putParcelableArray("atws.contractdetails.contracts", contracts);
        // Registering stores the array and writes a counter into the same extras. That counter is
        // the key for looking the list up again.
        ContractDetailsUtils.registerContractsListForCD(extras);
        int counter = extras.getInt("atws.intent.counter");
        assertEquals(Arrays.asList(contracts), ContractDetailsUtils.getContractsListForCDWithId(counter));
        // opened again (e.g. recreated) with its counter: the same list, no new one
        ContractDetailsUtils.registerContractsListForCD(extras);
        assertEquals(counter, extras.getInt("atws.intent.counter"));
        assertNull(ContractDetailsUtils.getContractsListForCDWithId(counter + 1));
    }
}
