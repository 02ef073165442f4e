/*
 * Renders the partitioned portfolio table as one half-width column whose view holder draws each
 * row according to its row type. Cash and position rows reuse the holder's view or its parent.
 * Wizard rows get link handlers that load the wizard through the client. Pie rows draw a pie chart
 * and a legend. Pie-related views are looked up once and cached in holder fields. The legend
 * container keeps the pie as child 0, followed by one inflated legend row per allocation.
 */
package atws.activity.partitions;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import atws.app.Client;
import atws.app.R;
import atws.shared.activity.partitions.Allocation;
import atws.shared.activity.partitions.PartitionedPortfolioRow;
import atws.shared.activity.partitions.PartitionedPortfolioRowType;
import atws.shared.activity.partitions.PieRow;
import atws.shared.activity.partitions.PieView;
import atws.shared.chart.PieRowTheme;
import atws.shared.i18n.L;
import atws.shared.ui.component.LinkButton;
import atws.shared.ui.component.LinkTextView;
import atws.shared.ui.table.AdjustableTextView;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.ViewHolder;

import java.util.List;

public class PartitionedPortfolioColumn extends Column {

    public PartitionedPortfolioColumn() {
        super(
                50, // Column width in percents (of a whole width of the screen).
                5, // Caption paddingLeft in pixels
                R.id.column_1, // Layout resource id
                new String[]{L.getString(R.string.UNKNOWN)} // caption text
        );
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new PortfolioModelsRowViewHolder(view);
    }

    /**
     * The inflater, legend container, heading and pie view fields stay null until the first pie
     * update fills them in. Later binds of the same holder reuse them.
     */
    public static class PortfolioModelsRowViewHolder extends BasePartitionPortfolioRowViewHolder {
        public PortfolioModelsRowViewHolder(View view) {
            super(view);
        }

        public LayoutInflater m_inflater;
        public LinearLayout m_legendContainer;
        public AdjustableTextView m_headingTextView;
        public PieView m_pieView;

        @Override
        public String toString() {
            return "PortfolioModelsRowViewHolder[rowType=" + rowType() + "]";
        }

        /**
         * Only wizard and pie rows map to a full-screen-width view. Every other row type returns
         * null.
         */
        @Override
        public View getScreenWidthView(PartitionedPortfolioRowType rowType) {
            if (rowType == PartitionedPortfolioRowType.WIZARD) {
                return lookupContentContainer();
            } else if (rowType == PartitionedPortfolioRowType.PIE) {
                return m_view.findViewById(R.id.pieRowParent);
            }
            return null;
        }

        @Override
        public View updatePartitionedPortfolioRow(PartitionedPortfolioRow row, PartitionedPortfolioRowType rowType) {
            // CASH returns the holder's own view, and POSITION returns its parent, which must be a
            // View for the cast to hold. WIZARD returns the wizard contents container. PIE is
            // updated in place and, like any unlisted type, leaves the result null.
            View v = null;
            switch (rowType) {
                case CASH:
                    v = m_view;
                    break;
                case POSITION:
                    v = (View) m_view.getParent();
                    break;
                case WIZARD:
                    v = updateWizard(row);
                    break;
                case PIE:
                    updatePie(row);
                    break;
            }
            return v;
        }


        public final View updateWizard(PartitionedPortfolioRow row) {
            ViewGroup contentContainer = (ViewGroup) m_view.findViewById(R.id.wizard_row_contents);

            // The value returned by wizardData() is not kept; the wizard row's content comes from
            // the inflated layout.
            row.wizardData();
            LinkButton investmentStrategyLink = (LinkButton) m_view.findViewById(R.id.investmentStrategyWizardLinkButton);
            LinkButton findMoneyManageLink = (LinkButton) m_view.findViewById(R.id.findMoneyManagerLinkButton);
            LinkTextView wizardAdMoneyManagerText = (LinkTextView) m_view.findViewById(R.id.wizardAdMoneyManagerText);

            // Both links call the same Client.instance().onLoadWizard(). Setting the listeners on
            // every bind replaces the ones set by an earlier bind.
            investmentStrategyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Client.instance().onLoadWizard();
                }
            });

            findMoneyManageLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Client.instance().onLoadWizard();
                }
            });

            wizardAdMoneyManagerText.setClickable(true);

            // The caller receives the inner contents container rather than the whole row view.
            return contentContainer;

        }

        public final void updatePie(PartitionedPortfolioRow row) {
            // Each lookup runs only while its field is still null, so a holder searches its view
            // tree once per view and reuses the result.
            if (m_legendContainer == null) {
                m_legendContainer = (LinearLayout) m_view.findViewById(R.id.parentLegendView);
            }
            if (m_headingTextView == null) {
                m_headingTextView = (AdjustableTextView) m_view.findViewById(R.id.pieRowHeading);
            }
            if (m_pieView == null) {
                m_pieView = (PieView) m_view.findViewById(R.id.pieview);
            }

            // Only the heading colour comes from the pie theme here. The heading text is not set
            // in this method.
            PieRow pieRow = row.pieData();
            // Heading
            m_headingTextView.setTextColor(pieRow.theme().headingColor());

            // Chart
            m_pieView.pieRow(pieRow);
            // The view is redrawn explicitly because the pie data it paints from was just
            // replaced.
            m_pieView.invalidate();

            // Compound legends for this pie row.
            createLegend(pieRow);
        }

        /**
         * Legend rows are rebuilt only when their count differs from the allocation count. For
         * example, a container holding the pie plus 3 legends has 4 children; with 5 allocations,
         * 4 - 1 != 5, so the 3 old rows are removed and 5 are inflated. When the counts already
         * match, the existing rows are reused and only their contents change.
         */
        public final void createLegend(PieRow pieRow) {
            List<Allocation> items = pieRow.allocations();
            int itemsCount = items.size();
            int legendsCount = m_legendContainer.getChildCount();

            if (legendsCount - 1 != items.size()) { // (-1 To skip pie view). Do we need to update legend?
            	
            	if (legendsCount > 1) { // Have some legends already?
            		// Removal starts at index 1 so that the pie view at index 0 stays in place.
            		m_legendContainer.removeViews(1, legendsCount - 1); // Remove all of them.
            	}

            	for (int i = 0; i < itemsCount; ++i) {
                    // The inflater is fetched lazily from the view's context the first time a
                    // legend row is needed, then cached.
                    if (m_inflater == null) {
                        m_inflater = (LayoutInflater) m_view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    }

                    // Passing attachToRoot false lets the container supply the layout params while
                    // addView attaches the row explicitly at the end.
                    View legendView = m_inflater.inflate(R.layout.legend_row, m_legendContainer, false);
                    m_legendContainer.addView(legendView);
                }
            }

            PieRowTheme theme = pieRow.theme();
            int percentColor = theme.percentageColor();
            int captionColor = theme.captionColor();
            Typeface percentageTypeFace = theme.percentageFont();

            // Update each legend.
            for (int i = 0; i < itemsCount; i++) {
                Allocation item = items.get(i);

                // Allocation i is shown in child i + 1, which depends on the rebuild above having
                // left exactly itemsCount legend rows after the pie.
                View legendView = m_legendContainer.getChildAt(i + 1 /*Skip pie*/);
                View colorIndicator = legendView.findViewById(R.id.colorIndicator);
                colorIndicator.setBackgroundColor(item.color());

                AdjustableTextView percentage = (AdjustableTextView) legendView.findViewById(R.id.percentage);
                percentage.setTextColor(percentColor);
                percentage.setTypeface(percentageTypeFace);
                percentage.setText(item.percentage());

                AdjustableTextView legendCaption = (AdjustableTextView) legendView.findViewById(R.id.legendCaption);
                legendCaption.setTextColor(captionColor);
                legendCaption.setText(item.caption());
            }
        }


    }

}
