/*
 * Binds a book trader table row to its view. The view holder looks up the bid, ask and price views
 * once per view and gives the price view a background drawable of its own. Each time the row is
 * shown, update() copies the row's two sizes, its price text and its highlight into those views.
 */
package atws.shared.activity.booktrader;

import amc.datamodel.booktrader.BookTraderBaseRow;
import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.ViewHolder;

/**
 * The book trader row's one column: the bid cell, the price and the ask cell of a price level.
 */
public class BookTraderColumn extends Column {

    @Override
    public ViewHolder createViewHolder(View view) {
        return new BookTraderViewHolder(view);
    }

    public static class BookTraderViewHolder extends ViewHolder {
        private final BookTraderBidAskCell m_bid;
        private final BookTraderBidAskCell m_ask;
        private final TextView m_price;
        private final BookTraderPriceDrawable m_priceBg;

        public BookTraderViewHolder(View view) {
            super(view);
            m_bid = view.findViewById(R.id.text_bid);
            m_ask = view.findViewById(R.id.text_ask);
            m_price = view.findViewById(R.id.text_price);
            // A new drawable per holder means recoloring one row's price never changes another
            // row's.
            m_priceBg = new BookTraderPriceDrawable(view.getContext());
            m_price.setBackground(m_priceBg);
        }

        @Override
        public void update(BaseTableRow row) {
            // The model must hold only BookTraderBaseRow rows; any other row type throws
            // ClassCastException here.
            BookTraderBaseRow r = (BookTraderBaseRow) row;
            m_bid.setSizeInfo(r.bidSizeInfo());
            m_ask.setSizeInfo(r.askSizeInfo());
            m_price.setText(r.price());
            // the last price's level stands out
            m_priceBg.background(r.focused() ? BookTraderBaseRow.BID_COLOR : BookTraderBaseRow.DEFAULT_BG);
            // The drawable was recolored in place rather than replaced, so the view is asked to
            // redraw with the new color.
            m_price.invalidate();
        }
    }
}
