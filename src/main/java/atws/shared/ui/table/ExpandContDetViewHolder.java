/*
 * Binds a row's expanded area from its CtExpanderDataProvider: a bid/ask summary, an embedded
 * chart or its status text, partition allocation details and an option exercise shortcut. update
 * reads the provider's record to refresh all of these. When a row has no provider, it blanks the
 * bid/ask text and hides the chart, status and exercise views. The holder keeps the current
 * record's conid-exchange key for the exercise click handler, and a flag that lets the snapshot
 * animation start only once until the chart becomes unpaintable again. In legs-only mode the body
 * is hidden at construction and update returns at once.
 */
package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.activity.partitions.PartitionAllocationHelper;
import atws.shared.chart.ChartPaintData;
import atws.shared.chart.ChartView;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.ZigzagUtil;

import com.connection.util.BaseUtils;

import control.Control;
import control.Record;

import utils.S;

/**
 * ViewHolder which shows the expander content: bid / ask panel, chart and position details.
 */
public abstract class ExpandContDetViewHolder extends ViewHolder {

    public final View m_expanderBody;
    public final ChartView m_chartView;
    public final int m_chartHeight;
    public final TextView m_chartStatusView;
    public final boolean m_showLegsOnly;
    public final TextView m_bidSizeXPrice;
    public final TextView m_askPriceXSize;
    public final View m_bidAskContainer;
    public final View m_optionExerciseContainer;
    public final PartitionAllocationHelper m_partitionAllocationHelper;

    // when showLegsOnly is set the expander body is hidden and update() does nothing
    public ExpandContDetViewHolder(View itemView, boolean showLegsOnly) {
        super(itemView);

        m_showLegsOnly = showLegsOnly;

        m_expanderBody = itemView.findViewById(R.id.expander_body);
        if (showLegsOnly) {
            m_expanderBody.setVisibility(View.GONE);
        }

        m_chartView = (ChartView) itemView.findViewById(R.id.chart_view);
        // Bitmap recycling is turned off in the chart view; the provider's cleanup recycles the
        // current chart bitmap.
        m_chartView.recycleBitmap(false);
        m_chartView.chartFontSize(getExpanderChartFont());

        // Read once per holder and used for both the chart and the status text, so both take the
        // same height.
        m_chartHeight = L.getDimensionPixels(R.dimen.embedded_chart_height_new);

        m_chartStatusView = (TextView) itemView.findViewById(R.id.chart_status_view);

        m_bidSizeXPrice = (TextView) itemView.findViewById(R.id.bidSizeXPrice);
        BaseUIUtil.accessabilityDescription(m_bidSizeXPrice, null, "BID_SIZE_X_PRICE");
        m_askPriceXSize = (TextView) itemView.findViewById(R.id.askPriceXSize);
        BaseUIUtil.accessabilityDescription(m_askPriceXSize, null, "ASK_PRICE_X_SIZE");

        m_bidAskContainer = itemView.findViewById(R.id.bid_ask);

        m_optionExerciseContainer = itemView.findViewById(R.id.portfolio_position_container);

        // The listener reads m_conidEx when it is clicked, so it uses the record bound by the
        // latest update, not one captured at construction.
        m_optionExerciseContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZigzagUtil.openExerciseTicketScreen(Control.instance().getRecord(m_conidEx));
            }
        });

        LayoutInflater inflater = (LayoutInflater) itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_partitionAllocationHelper = new PartitionAllocationHelper(inflater, itemView);
    }

    public static float getExpanderChartFont() {
        return L.getDimension(R.dimen.chart_row_font_size);
    }

    public final int chartWidth(View view) {
        // Multiplies screen width by the weight percent with integer division; for example, 1080
        // px at weight 60 gives 648 px.
        return (BaseUIUtil.getScreenWidth(view.getContext()) * L.getInteger(R.integer.embedded_chart_width_weight)) / 100;
    }

    @Override
    public void update(BaseTableRow row) {
        if (m_showLegsOnly) {
            return;
        }

        // Any provider type other than CtExpanderDataProvider would throw a ClassCastException
        // here.
        CtExpanderDataProvider expanderDataProvider = (CtExpanderDataProvider) row.expanderDataProvider();
        if (expanderDataProvider != null) {
            Record r = expanderDataProvider.record();

            int mode = BaseUIUtil.getMktDataShowMode(r, r.getExchangeOrListingExchange(), false);
            // Stored so the exercise click handler always acts on the record that is currently
            // shown.
            m_conidEx = r.conidExch();
            m_bboExchangesKey = r.bboExchangeKeys();

            // Mode 2 puts question marks on both sides; every other mode shows real quotes.
            if (mode != 2) {

                String bidSize = r.bidSize();
                String askSize = r.askSize();
                CharSequence bidPrice = BaseUIUtil.createBidAskPrice(r.bidPrice(), r.priceRenderingHint());
                CharSequence askPrice = BaseUIUtil.createBidAskPrice(r.askPrice(), r.priceRenderingHint());
                // A side counts as present if either its price or its size is non-empty; the
                // missing part is passed through notNull before formatting.
                boolean hasBid = BaseUtils.isNotNull(bidPrice) || BaseUtils.isNotNull(bidSize);
                boolean hasAsk = BaseUtils.isNotNull(askPrice) || BaseUtils.isNotNull(askSize);
                CharSequence bidText = null;
                CharSequence askText = null;
                if (!hasBid && !hasAsk) {
                    // With neither side present, both texts are null and setBidAskPanel hides the
                    // container.
                    setBidAskPanel(null, null);
                } else {
                    if (hasBid) {
                        // Left-to-right layouts give bid as size x price and ask as price x size;
                        // right-to-left layouts reverse the two parts and force the string to
                        // left-to-right direction.
                        bidText = !BaseUIUtil.isInRtl() ? String.format("%s x %s", BaseUtils.notNull(bidSize), S.notNull(bidPrice)) : BaseUIUtil.forceLTRTextDirection(String.format("%s x %s", S.notNull(bidPrice), BaseUtils.notNull(bidSize)));
                    } else {
                        // An empty string instead of null keeps the other side's text valid for
                        // setBidAskPanel, which shows the container if either side has text.
                        bidText = "";
                    }
                    askText = "";
                    if (hasAsk) {
                        askText = !BaseUIUtil.isInRtl() ? String.format("%s x %s", S.notNull(askPrice), BaseUtils.notNull(askSize)) : BaseUIUtil.forceLTRTextDirection(String.format("%s x %s", BaseUtils.notNull(askSize), S.notNull(askPrice)));
                    }
                    setBidAskPanel(bidText, askText);
                }
            } else {
                setBidAskPanel("???", "???");
            }


            ChartPaintData data = expanderDataProvider.chartPaintData();
            // An unpaintable chart, such as the loading placeholder, is replaced by its error text
            // in a status view sized like the chart.
            if (!data.canPaint()) {
                String text = data.errorText();
                m_chartView.setVisibility(View.GONE);
                m_chartStatusView.setVisibility(View.VISIBLE);
                m_chartStatusView.setText(text);
                ViewGroup.LayoutParams lp = m_chartStatusView.getLayoutParams();
                lp.width = chartWidth(m_chartStatusView);
                lp.height = m_chartHeight;
                if (Control.logAll()) {
                    S.log("Adapter bitmap REMOVED " + expanderDataProvider.keyString() + " TEXT:" + text, true);
                }
                // Resetting the flag lets the next paintable snapshot animate again.
                m_snapshotAnimationStarted = false;
            } else {
                m_chartStatusView.setVisibility(View.GONE);
                m_chartView.setVisibility(View.VISIBLE);
                m_chartView.setChartPaintData(data);
                if (data.isChartSnapshot()) {
                    if (!m_snapshotAnimationStarted) { // start animation only once
                        m_chartView.startSnapshotAnimation(data);
                        m_snapshotAnimationStarted = true;
                    }
                }

                ViewGroup.LayoutParams lp = m_chartView.getLayoutParams();
                lp.width = chartWidth(m_chartView);
                lp.height = m_chartHeight;
                // Reassigning the layout params applies the new width and height.
                m_chartView.setLayoutParams(lp);
                if (Control.logAll()) {
                    S.log("Adapter ChartPaintData SET " + expanderDataProvider.conidEx() + " " + data, true);
                }
            }

            // The helper receives the record here and null when the row has no provider.
            m_partitionAllocationHelper.update(r);

            String optionExerciseZigzag = r.optionExerciseZigzag();
            // The shortcut shows only when the flag string is non-empty and not "false"; for
            // example, "true" shows it and "false" hides it.
            BaseUIUtil.visibleOrGone(m_optionExerciseContainer, BaseUtils.isNotNull(optionExerciseZigzag) && !BaseUtils.equals(optionExerciseZigzag, Boolean.FALSE.toString()));
        } else { // row has no data provider
            // Empty strings make setBidAskPanel hide the bid/ask container.
            setBidAskPanel("", "");
            m_chartStatusView.setVisibility(View.GONE);
            m_chartView.setVisibility(View.GONE);
            m_partitionAllocationHelper.update(null);
            m_optionExerciseContainer.setVisibility(View.GONE);
        }
    }

    public final void setBidAskPanel(CharSequence bidText, CharSequence askText) {
        // Shows the container when at least one side has text; for example, ("", "1.2 x 100")
        // shows it, while (null, null) or ("", "") hide it.
        BaseUIUtil.visibleOrGone(m_bidAskContainer, BaseUtils.isNotEmpty(bidText) || BaseUtils.isNotEmpty(askText));
        m_bidSizeXPrice.setText(bidText);
        m_askPriceXSize.setText(askText);
    }

    /**
     * Localized labels resolved once when the class loads.
     */
    public static final String SNAPSHOT = L.getString(R.string.SNAPSHOT);
    public static final String DETAILS = L.getString(R.string.DETAILS);

    /**
     * "conid+exch" of the record currently shown; used to open the exercise ticket.
     */
    public String m_conidEx;
    /**
     * BBO exchanges key of the record currently shown.
     */
    public String m_bboExchangesKey;

    // snapshot animation is started only once until the chart can't be painted again
    public boolean m_snapshotAnimationStarted;

}
