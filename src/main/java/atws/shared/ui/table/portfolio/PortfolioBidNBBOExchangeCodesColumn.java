/*
 * Builds the portfolio table column that shows the bid NBBO exchange codes for a position or
 * record. The column holds the two value fetchers and the list of market-data fields it needs.
 * createMarketDataViewHolder builds a cell holder on top of NBBOExchangeCodesPortfolioViewHolder
 * and sends that holder's portfolio value lookups back to this column's getValue. configurable and
 * forPartition are the two ways callers get a wrapped instance.
 */
package atws.shared.ui.table.portfolio;

import android.view.View;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.NBBOExchangeCodesPortfolioViewHolder;
import atws.shared.util.BaseUIUtil;

import control.Record;

import mktdata.MktDataField;

import portfolio.Position;

/**
 * Bid NBBO Exchange Codes (computed field): composed of the bid NBBO exchange codes and the BBO exchange map.
 */
public class PortfolioBidNBBOExchangeCodesColumn extends PortfolioMarketColumn {
   /**
    * Both weights are read from integer resources once, at class initialization. The configurable
    * weight comes from the portfolio last-size width resource.
    */
   public static final int WEIGHT = L.getInteger( R.integer.portfolio_last_size_width );
   public static final int WEIGHT_PARTITION = L.getInteger( R.integer.partition_portfolio_last_size_width_port );

   @Override public String shortTitle() { return L.getString( R.string.BID_EX ); }

   public PortfolioBidNBBOExchangeCodesColumn( String columnName_, int weight_ ) {
      super( columnName_, weight_, R.id.COLUMN_6, new String[] {L.getString( R.string.BID_NBBO_EXCHANGE_CODES )} );
   }

   public String getPositionValue( Position pos_ ) {
      return pos_.bidNBBOExchangeCodes();
   }

   public String getRecordValue( Record rec_ ) {
      return rec_.bidNBBOExchangeCodes(); }

   public PortfolioMarketDataViewHolder createMarketDataViewHolder( View cellView_ ) {
      // getValue takes the base holder's result, not this column's getValue. It passes that string
      // with the BID_NBBO_COLUMN key to BaseUIUtil.accessabilityDescription and returns it
      // unchanged. getPortfolioValue is the hook that points the base holder at this column.
      return new NBBOExchangeCodesPortfolioViewHolder( cellView_, cellResourceId(), weight() ) {
         public String getValue( Position pos_ ) {
            String value_ = super.getValue( pos_ );
            BaseUIUtil.accessabilityDescription( cellView_, value_, "BID_NBBO_COLUMN" );
            return value_;
         }

         public String getPortfolioValue( Position position_ ) {
            return PortfolioBidNBBOExchangeCodesColumn.this.getValue( position_ );
         }
      };
   }

   public static Column configurable() {
      return Column.configurable( new PortfolioBidNBBOExchangeCodesColumn( "p.bid.nbbo.ec", WEIGHT ) );
   }

   public static Column forPartition() {
      return Column.forPartition( new PortfolioBidNBBOExchangeCodesColumn( "pp.bid.nbbo.ec", WEIGHT_PARTITION ) );
   }

   /**
    * A new array is built on each call, and it lists both fields the computed value is made from.
    */
   @Override public Integer[] getMktDataField() { return new Integer[] {MktDataField.BID_NBBO_EXCHANGE_CODES, MktDataField.BBO_EXCHANGE_MAP}; }
}
