/*
 * Builds portfolio columns for the four option Greeks from one abstract base: a GreekColumnType
 * picks Delta, Theta, Gamma or Vega, and each subclass names the Position method, Record method
 * and market data field that feed it. All four share the same width, the COLUMN_4 cell id and one
 * view holder. That holder sets an accessibility description and prepares the text with
 * PriceRenderer before the base update. The first title doubles as the short title.
 */
package atws.shared.ui.table.portfolio;

import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.GreekColumn;
import atws.shared.ui.table.PriceRenderer;
import atws.shared.util.BaseUIUtil;

import control.Record;

import mktdata.MktDataField;

import portfolio.Position;

public abstract class PortfolioGreekColumn extends PortfolioMarketColumn {
    /**
     * Holds the first constructor title; shortTitle returns it, so the compact header equals the
     * full one.
     */
    public String m_title;

    /**
     * Returns null for any type outside the four handled cases, so callers must check the result;
     * a null type makes the switch throw NullPointerException.
     */
    public static Column configurable(GreekColumn.GreekColumnType greekColumnType) {
        switch (greekColumnType) {
            case DELTA:
                return Column.configurable(new Delta("p.delta"));
            case THETA:
                return Column.configurable(new Theta("p.theta"));
            case GAMMA:
                return Column.configurable(new Gamma("p.gamma"));
            case VEGA:
                return Column.configurable(new Vega("p.vega"));
        }
        return null;
    }

    /**
     * Mirrors configurable with the "pp." page keys used by the partition layout, and returns null
     * in the same cases.
     */
    public static Column forPartition(GreekColumn.GreekColumnType greekColumnType) {
        switch (greekColumnType) {
            case DELTA:
                return Column.forPartition(new Delta("pp.delta"));
            case THETA:
                return Column.forPartition(new Theta("pp.theta"));
            case GAMMA:
                return Column.forPartition(new Gamma("pp.gamma"));
            case VEGA:
                return Column.forPartition(new Vega("pp.vega"));
        }
        return null;
    }

    /**
     * One width resource serves every Greek column in both the configurable and partition layouts;
     * there is no separate partition width here.
     */
    public static final int WEIGHT = L.getInteger(R.integer.portfolio_greek_col_width);

    public PortfolioGreekColumn(String name, String... titles) {
        super(name, WEIGHT, R.id.COLUMN_4, titles);
        // titles must hold at least one entry or this throws ArrayIndexOutOfBoundsException; each
        // subclass passes exactly one localized name.
        m_title = titles[0];
    }

    @Override
    public PortfolioMarketDataViewHolder createMarketDataViewHolder(View v) {
        return new PortfolioMarketDataViewHolder(v, cellResourceId(), weight()) {
            @Override
            public String getValue(Position position) {
                // Delegates to the outer getValue, so leg positions show the Record's Greek and
                // other positions show the Position's.
                String value = PortfolioGreekColumn.this.getValue(position);
                BaseUIUtil.accessabilityDescription(v, value, "GREEK_COLUMN");
                return value;
            }

            @Override
            public void update(BaseTableRow row, int pos) {
                TextView textView = textView();
                PriceRenderer.prepare(getCashPriceSupport(row), textView, getText(row));

                super.update(row, pos);
            }
        };
    }

    @Override
    public String shortTitle() {
        return m_title;
    }

    /**
     * Each subclass wires its own getters to one market data field; Delta, for example, reads
     * delta() from a Record or Position and declares DELTA_GREEK.
     */
    public static class Delta extends PortfolioGreekColumn {
        public Delta(String outerPage) {
            super(outerPage, L.getString(R.string.DELTA_COLUMN));
        }

        @Override
        public String getRecordValue(Record rec) {
            return rec.delta();
        }

        @Override
        public String getPositionValue(Position p) {
            return p.delta();
        }

        @Override
        public Integer[] getMktDataField() {
            return new Integer[]{MktDataField.DELTA_GREEK};
        }
    }

    public static class Theta extends PortfolioGreekColumn {
        public Theta(String outerPage) {
            super(outerPage, L.getString(R.string.THETA_COLUMN));
        }

        @Override
        public String getRecordValue(Record rec) {
            return rec.theta();
        }

        @Override
        public String getPositionValue(Position p) {
            return p.theta();
        }

        @Override
        public Integer[] getMktDataField() {
            return new Integer[]{MktDataField.THETA_GREEK};
        }
    }

    public static class Gamma extends PortfolioGreekColumn {
        public Gamma(String outerPage) {
            super(outerPage, L.getString(R.string.GAMMA_COLUMN));
        }

        @Override
        public String getRecordValue(Record rec) {
            return rec.gamma();
        }

        @Override
        public String getPositionValue(Position p) {
            return p.gamma();
        }

        @Override
        public Integer[] getMktDataField() {
            return new Integer[]{MktDataField.GAMMA_GREEK};
        }
    }

    public static class Vega extends PortfolioGreekColumn {
        public Vega(String outerPage) {
            super(outerPage, L.getString(R.string.VEGA_COLUMN));
        }

        @Override
        public String getRecordValue(Record rec) {
            return rec.vega();
        }

        @Override
        public String getPositionValue(Position p) {
            return p.vega();
        }

        @Override
        public Integer[] getMktDataField() {
            return new Integer[]{MktDataField.VEGA_GREEK};
        }
    }
}
