/*
 * Collects optional order and contract details through chained setters and turns them into a
 * Bundle of extras, or into an explicit Intent for the orders and trades activity. Each setter
 * stores one field and returns the builder. build writes only the fields that are set, so an
 * absent value leaves no key.
 */
package atws.shared.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.interfaces.SharedFactory;
import atws.shared.orderstrades.OrdersTradesPageType;
import atws.shared.persistent.IUserPersistentStorage;
import atws.shared.persistent.UserPersistentStorage;

import com.connection.util.BaseUtils;

import utils.S;

public class OrdersTradesIntentBuilder {
    public final OrdersTradesPageType m_destinationScreen;
    public String m_conIdEx;
    public ContractSelectedParcelable m_contractDetails;
    public String m_symbol;
    public String m_secType;
    public long m_orderId;
    public boolean m_transparent;
    public boolean m_openInRoot;

    /**
     * Resolved from the shared class provider once per builder, when the builder is constructed.
     */
    public final Class m_activityClassToStart = SharedFactory.getClassProvider().getOrdersTradesActivity();

    public OrdersTradesIntentBuilder(OrdersTradesPageType destinationScreen) {
        m_destinationScreen = destinationScreen;
    }

    /**
     * A passed bundle is filled in place and returned, so any keys it already holds stay unless
     * they are overwritten here. A null argument yields a new bundle.
     */
    public Bundle build(final Bundle bundle) {
        Bundle newBundle = (bundle == null) ? new Bundle() : bundle;
        // A null destination, as used by buildForNavMenu, writes no tab key.
        if (m_destinationScreen != null) {
            newBundle.putString("atws.activity.orderstrades.destination.tab", m_destinationScreen.codeName());
        }

        if (m_openInRoot) {
            newBundle.putBoolean("open_in_root", true);
        }

        if (BaseUtils.isNotNull(m_conIdEx)) {
            newBundle.putString("atws.activity.conidExchange", m_conIdEx);
        }

        if (m_contractDetails != null) {
            newBundle.putParcelable("atws.contractdetails.data", m_contractDetails);
        }

        if (BaseUtils.isNotNull(m_symbol)) {
            newBundle.putString("atws.activity.symbol", m_symbol);
        }

        if (BaseUtils.isNotNull(m_secType)) {
            newBundle.putString("atws.activity.secType", m_secType);
        }

        // orderId stays 0 when it is never set. The key is written only when S.isNull does not
        // flag the value.
        if (!S.isNull(m_orderId)) {
            newBundle.putLong("atws.act.order.orderId", m_orderId);
        }

        if (m_transparent) {
            newBundle.putBoolean("atws.activity.transparent", true);
        }

        return newBundle;
    }

    public Intent build(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, m_activityClassToStart);
        // The cast picks the Bundle overload; a bare null would be ambiguous with build(Context).
        intent.putExtras(build((Bundle) null));
        return intent;
    }

    public static Intent buildForNavMenu(final Context context) {
        IUserPersistentStorage ups = UserPersistentStorage.instance();
        // openInRoot is true only when user storage exists and its bottom navigation menu includes
        // transactions. Otherwise the key is left out.
        boolean openInRoot = (ups != null) && ups.bottomNavMenuHasTransactions();
        return new OrdersTradesIntentBuilder(null).openInRoot(openInRoot).build(context);
    }

    public OrdersTradesIntentBuilder conIdEx(String conIdEx) {
        m_conIdEx = conIdEx;
        return this;
    }

    public OrdersTradesIntentBuilder contractDetails(final ContractSelectedParcelable contractDetails) {
        m_contractDetails = contractDetails;
        return this;
    }

    public OrdersTradesIntentBuilder openInRoot(boolean openInRoot) {
        m_openInRoot = openInRoot;
        return this;
    }

    public OrdersTradesIntentBuilder orderId(long orderId) {
        m_orderId = orderId;
        return this;
    }

    public OrdersTradesIntentBuilder secType(String secType) {
        m_secType = secType;
        return this;
    }

    public OrdersTradesIntentBuilder symbol(String symbol) {
        m_symbol = symbol;
        return this;
    }

    public OrdersTradesIntentBuilder transparent(boolean transparent) {
        m_transparent = transparent;
        return this;
    }
}
