/*
 * Reacts to quote-row record changes to handle market data availability. Only changes that carry
 * an availability value are acted on. Free users get an availability recheck on the fragment, run
 * on the UI thread. Delayed data with a known security type and exchange detaches the row listener
 * and, for paid users with no stored availability for that pair, asks the fragment to show a data
 * availability dialog. Non-delayed data detaches the listener at once. The fragment can be
 * replaced through fragment() and is null-checked before each use.
 */
package atws.activity.quotes;

import atws.app.Client;
import atws.shared.activity.quotes.IQuotesTableRowListener;
import atws.shared.activity.quotes.QuotesTableRow;
import atws.shared.persistent.SharedPersistentStorage;

import com.connection.util.BaseUtils;

import control.MktDataAvailability;

import scanner.CodeText;

public class QuotesTableRowListener implements IQuotesTableRowListener {

    /**
     * Reused for every change; it rechecks the fragment when it actually runs.
     */
    public Runnable m_dataAvailabilityUpdater = new Runnable() {
        @Override
        public void run() {
            if (m_fragment != null)
                m_fragment.checkDataAvailability();
        }
    };
    public BaseQuotesFragment m_fragment;

    public QuotesTableRowListener(BaseQuotesFragment fragment) {
        m_fragment = fragment;
    }

    @Override
    public void onRecordChanged(final QuotesTableRow row) {
        final String mktDataAvailability = row.getRecord().mktDataAvailability();
        // A null availability triggers nothing and keeps the listener attached, so a later change
        // is still handled.
        if (mktDataAvailability != null) {
            if (Client.instance().isFreeUser() && m_fragment != null) {
                m_fragment.getActivity().runOnUiThread(m_dataAvailabilityUpdater);
            }

            if (MktDataAvailability.isDelayed(mktDataAvailability)) {
                final String secType = row.quoteItem().secType();
                final String exchange = row.quoteItem().getExchangeOrListingExchange();
                if(BaseUtils.isNotNull(secType) && BaseUtils.isNotNull(exchange)) {
                    // The listener is detached before the dialog check, whether or not a dialog
                    // follows.
                    row.clearRowListener();

                    // The dialog appears only when no availability is stored yet for this security
                    // type and exchange.
                    if (Client.instance().isPaidUser() && SharedPersistentStorage.instance().findDataAvailability(secType, exchange) == null) {
                        if(m_fragment != null) {
                            m_fragment.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the UI thread because the fragment may have
                                    // been set to null through fragment() in the meantime.
                                    if (m_fragment != null)
                                        m_fragment.showDataAvailabilityDialog(row.getSymbolString(), new CodeText(exchange, secType));
                                }
                            });
                        }
                    }
                }
            } else {
                // Data that is not delayed needs no dialog, so the row stops reporting to this
                // listener.
                row.clearRowListener();
            }
        }
    }

    @Override
    public void onAdapterChanged() {
        if(m_fragment != null) {
            m_fragment.onQuotesAdapterChanged();
        }
    }

    public void fragment(BaseQuotesFragment fragment) {
        m_fragment = fragment;
    }
}
