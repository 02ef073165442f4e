/*
 * Binds a RecyclerView of recent records to rows that show change text, an up/down triangle, an
 * ext-pos holder and a subclass-specific market-data indicator. Position lookup, item count and
 * binding all read m_sub.recentList() directly, so the adapter keeps no copy and shows changes
 * only after a notify call. updateFromRecord finds a record's index and asks for that row to be
 * rebound, which ends in BaseViewHolder.updateFromRecord repainting the row.
 */
package atws.activity.portfolio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import atws.activity.tradelaunchpad.TradeLaunchpadUtils;
import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.SelectableAdapter;
import atws.shared.ui.component.TriangleDrawable;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.Record;

/**
 * Recent symbols adapter T-trade Launchpad
 */
public abstract class BaseRecentAdapter extends SelectableAdapter {

    public final BaseTradeLaunchpadSubscription m_sub;
    public final LayoutInflater m_inflater;

    public BaseRecentAdapter(BaseTradeLaunchpadSubscription sub, Context context) {
        super(0, 0);
        m_sub = sub;
        m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Resolves its views and theme colours once per holder, so each rebind only sets text, colours
     * and the triangle state.
     */
    public abstract static class BaseViewHolder extends ViewHolder {

        public final TextView m_symbol;
        public final TextView m_change;
        public final TextView m_extPosHolder;
        public final View m_arrow;
        public final TriangleDrawable m_triangleDrawable;

        public final int m_positiveGreen;
        public final int m_negativeRed;
        public final int m_defaultBgColor;

        public BaseViewHolder(View v, SelectableAdapter adapter) {
            super(v, adapter);

            m_arrow = v.findViewById(R.id.arrow);
            m_triangleDrawable = new TriangleDrawable();
            // The arrow is optional in the row layout; when present it starts invisible until a
            // record with a change percent is bound.
            if (m_arrow != null) {
                m_arrow.setBackground(m_triangleDrawable);
                m_arrow.setVisibility(View.INVISIBLE);
            }

            m_symbol = (TextView) v.findViewById(R.id.symbol);
            m_change = (TextView) v.findViewById(R.id.change);
            m_positiveGreen = BaseUIUtil.getColorFromTheme(v.getContext(), R.attr.positive);
            m_negativeRed = BaseUIUtil.getColorFromTheme(v.getContext(), R.attr.negative);
            m_defaultBgColor = L.getColor(R.color.transparent_black);

            m_extPosHolder = (TextView) v.findViewById(R.id.ext_pos_holder);
        }

        public abstract void applyMarketDataIndicator(Record record);

        public void updateFromRecord(Record record) {
            boolean down = BaseUIUtil.isMarketValueDown(record.changePercent());

            if (m_arrow != null) {
                // The arrow shows only when changePercent is non-null; the colour and direction
                // are still set, so they are ready the next time it shows.
                BaseUIUtil.visibleOrInvisible(m_arrow, BaseUtils.isNotNull(record.changePercent()));
                // A change that is not down gets a green triangle pointing north; a change that is
                // down gets a red one pointing south.
                if (!down) {
                    m_triangleDrawable.color(m_positiveGreen);
                    m_triangleDrawable.direction(TriangleDrawable.Direction.NORTH);
                } else {
                    m_triangleDrawable.color(m_negativeRed);
                    m_triangleDrawable.direction(TriangleDrawable.Direction.SOUTH);
                }
                // Invalidating makes the drawable redraw with the new colour and direction.
                m_triangleDrawable.invalidateSelf();
            }
            m_change.setText(changeText(record));
            m_change.setTextColor(BaseUIUtil.changeTextColor(record.mktDataAvailability(), record.changePercent(), itemView.getContext()));

            BaseUIUtil.updateExtPosHolder(m_extPosHolder, record.extPosHolder());
            applyMarketDataIndicator(record);
        }

        /**
         * Subclasses can override this to format the change differently.
         */
        public String changeText(Record record) {
            return TradeLaunchpadUtils.changeText(record);
        }
    }

    @Override
    public Record getData(int position) {
        return m_sub.recentList().get(position);
    }

    /**
     * indexOf compares records with equals and returns -1 when the record is no longer in the
     * recent list.
     */
    public int getPosition(Record record) {
        return m_sub.recentList().indexOf(record);
    }
    @Override
    public int getPosition(Object data) {
        return getPosition((Record) data);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Reads the same list as getData, so a bound row matches the data that a click reports.
        Record record = m_sub.recentList().get(position);
        holder.updateFromRecord(record);
    }

    @Override
    public int getItemCount() {
        return m_sub.recentList().size();
    }

    public void updateFromRecord(Record record) {
        int position = getPosition(record);
        // A record that has left the list has no row to refresh, so the method skips
        // notifyItemChanged instead of passing -1.
        if (position == -1) {
            return;
        }

        notifyItemChanged(position);
    }
}
