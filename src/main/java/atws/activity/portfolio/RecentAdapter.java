/*
 * Builds the launchpad's recent-contract rows from a row layout given by the creator. Each row is
 * filled from its Record: the symbol is set before the base class's update runs, and a market-data
 * indicator icon is shown or hidden per record.
 */
package atws.activity.portfolio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import atws.app.R;
import atws.shared.util.BaseUIUtil;

import control.Record;

/**
 * Rows of the trade launchpad's recently visited contracts: symbol, change and the market-data
 * indicator (delayed, halted, frozen).
 */
public class RecentAdapter extends BaseRecentAdapter {
    private final int m_rowLayoutId;

    public RecentAdapter(BaseTradeLaunchpadSubscription sub, Context context, int rowLayoutId) {
        super(sub, context);
        m_rowLayoutId = rowLayoutId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new ViewHolder(m_inflater.inflate(m_rowLayoutId, parent, false), this);
    }

    public static class ViewHolder extends BaseViewHolder {
        private final ImageView m_mktDataIndicator;

        public ViewHolder(View v, RecentAdapter adapter) {
            super(v, adapter);
            m_mktDataIndicator = v.findViewById(R.id.mkt_data_indicator);
        }

        @Override
        public void updateFromRecord(Record record) {
            m_symbol.setText(record.symbol());
            super.updateFromRecord(record);
        }

        @Override
        public void applyMarketDataIndicator(Record record) {
            // A row layout without the indicator view leaves this field null, so such rows skip
            // the indicator entirely.
            if (m_mktDataIndicator == null) {
                return;
            }
            int icon = BaseUIUtil.getMktDataIndicator(BaseUIUtil.getMktDataShowMode(record, record.listingExchange(), false));
            // An icon id of 0 means there is no indicator for the record's show mode, so the view
            // is hidden instead of being given an empty image.
            BaseUIUtil.visibleOrGone(m_mktDataIndicator, icon != 0);
            if (icon != 0) {
                m_mktDataIndicator.setImageResource(icon);
            }
        }
    }
}
