/*
 * Defines the single column of the strategies table and its two view holders.
 * PdfStrategiesViewHolder fills a list row with the name, the loss and gain bounds and a details
 * panel shown only when expanded. ExpandPdfStrategyViewHolder fills the expanded area with
 * expected profit, Sharpe ratio, price and a chart bitmap from the row's expander data.
 */
package atws.activity.pdf;

import amc.table.BaseTableRow;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.PdfExpanderDataProvider;
import atws.shared.ui.table.ViewHolder;

/**
 * Single column of the strategies table
 */
public class PdfStrategiesColumn extends Column {
    public PdfStrategiesColumn() {
        super(100, 16, R.id.column_0, new String[]{"*STRATEGY*"});
    }

    @Override
    public ViewHolder createViewHolder(View v) {
        return new PdfStrategiesViewHolder(v);
    }

    public static class PdfStrategiesViewHolder extends ViewHolder {
        @Override
        public void update(BaseTableRow rd) {
            // Rows of any other type are left as they are.
            if (rd instanceof PdfStrategiesTableRow) {
                PdfStrategiesTableRow row = (PdfStrategiesTableRow) rd;
                m_name.setText(row.name());

                m_pnlFrom.setText(row.pnlFrom());

                float fontSize;
                // Values ending in the infinity sign, which PdfStrategiesTableRow.encode puts in
                // place of "inf", get their own font size; other values use the normal size.
                if (row.pnlFrom() != null && row.pnlFrom().endsWith("\u221e")) {
                    fontSize = L.getDimension(R.dimen.pdf_strategy_row_inf_font_size);
                } else {
                    fontSize = L.getDimension(R.dimen.pdf_strategy_row_font_size);
                }
                // Dimensions come back in pixels, so the size is set in pixel units, not scaled
                // points.
                m_pnlFrom.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

                m_pnlTo.setText(row.pnlTo());
                if (row.pnlTo() != null && row.pnlTo().endsWith("\u221e")) {
                    fontSize = L.getDimension(R.dimen.pdf_strategy_row_inf_font_size);
                } else {
                    fontSize = L.getDimension(R.dimen.pdf_strategy_row_font_size);
                }
                m_pnlTo.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

                boolean expanded = row.expanded();
                // GONE, not INVISIBLE, so collapsed rows take no space for the panel.
                m_details.setVisibility(expanded ? View.VISIBLE : View.GONE);
            }
        }

        public PdfStrategiesViewHolder(View v) {
            super(v);
            m_name = (TextView) v.findViewById(R.id.name);
            m_pnlFrom = (TextView) v.findViewById(R.id.pnl_from);
            m_pnlTo = (TextView) v.findViewById(R.id.pnl_to);
            m_details = v.findViewById(R.id.details);
        }

        // ****** Fields ******

        public TextView m_pnlFrom;
        public TextView m_pnlTo;
        public final TextView m_name;
        public final View m_details;
    }

    public static class ExpandPdfStrategyViewHolder extends ViewHolder {
        public ExpandPdfStrategyViewHolder(View v) {
            super(v);
            m_exProfit = (TextView) v.findViewById(R.id.expected_profit);
            m_shapeRatio = (TextView) v.findViewById(R.id.sharpe_ratio);
            m_price = (TextView) v.findViewById(R.id.price);

            m_chart = (ImageView) v.findViewById(R.id.chart);
        }

        @Override
        public void update(BaseTableRow rd) {
            // Casts without a check; this holder expects PdfStrategiesTableRow rows only.
            update((PdfStrategiesTableRow) rd);
        }

        public void update(PdfStrategiesTableRow row) {
            m_exProfit.setText(row.expProfit());

            m_shapeRatio.setText(row.shapeRatio());

            m_price.setText(row.price());
            PdfExpanderDataProvider data = (PdfExpanderDataProvider) row.expanderDataProvider();
            // No expander data yet, or data without an image, gives no chart.
            Bitmap bitmap = (data == null) ? null : data.image();
            if (bitmap != null) {
                Drawable drawable = new BitmapDrawable(m_chart.getContext().getResources(), bitmap);
                m_chart.setBackgroundDrawable(drawable);
            } else {
                // Clears the background so a reused view does not keep another row's chart.
                m_chart.setBackgroundDrawable(null);
            }
        }

        public final ImageView m_chart;
        public final TextView m_shapeRatio;
        public final TextView m_price;
        public final TextView m_exProfit;
    }
}
