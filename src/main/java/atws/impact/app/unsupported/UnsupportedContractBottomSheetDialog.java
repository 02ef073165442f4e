/*
 * Bottom sheet telling the user that a contract or cash position cannot be traded in this app. The
 * static showDialog entry points turn a Record or a Position into either a contract parcelable or
 * a cash symbol, put it in the fragment arguments and show the sheet. A static flag blocks a
 * second sheet while one is open, and onDismiss clears it. onCreateViewGuarded reads the arguments
 * back into fields before the base onViewCreated asks title(), subTitle() and message() for text.
 */
package atws.impact.app.unsupported;

import amc.persistent.QuotePersistentItem;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import atws.app.R;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.i18n.L;

import com.connection.util.BaseUtils;

import contract.ConidEx;
import contract.ContractInfo;
import contract.SecType;

import control.AllowedFeatures;
import control.Record;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

import portfolio.Position;

public class UnsupportedContractBottomSheetDialog extends ImpactBaseUnsupportedBottomSheetDialog {
    public static final String TAG = "UNSUPPORTED_CONTRACT_DIALOG";

    private ContractSelectedParcelable m_contract;
    private String                     m_cashSymbol;
    private String                     m_title;
    /**
     * Shared by all instances: set when a sheet is shown and cleared only in onDismiss, so
     * showDialog calls made in between are ignored.
     */
    private static boolean             s_dialogOpen;


    public static void showDialog( FragmentActivity activity, Record contract ) {
        // The contract details' underlying is used as the symbol, and all four description lines
        // are copied.
        ContractSelectedParcelable record = new ContractSelectedParcelable(
                new QuotePersistentItem.Builder( new ConidEx( contract.conidExch() ) )
                        .underlying( contract.underlying() )
                        .companyName( contract.companyName() )
                        .secType( contract.secType() )
                        .symbol( contract.contractDetails().underlying() )
                        .description( contract.contractDescription1(), contract.contractDescription2(),
                                contract.contractDescription3(), contract.contractDescription4() )
                        .listingExch( contract.getExchangeOrListingExchange() )
                        .extPosHolder( contract.extPosHolder() )
                        .isEventTrading( contract.isEventTrading() )
                        .build() );

        showDialog( activity, record );
    }

    public static void showDialog( FragmentActivity activity, Position position ) {
        // A position that passes any of these three cash checks is shown by its symbol alone,
        // which later selects the cash subtitle; every other position becomes a contract
        // parcelable.
        if( position.isCloseCashActionAllowed() || position.isBaseCurrencyPosition() || position.isCloseCashActionDisabled() ) {
            showDialog( activity, position.symbol() );
        } else {
            showDialog( activity, ContractSelectedParcelable.createFromPosition( position ) );
        }
    }

    private static void showDialog( FragmentActivity activity, ContractSelectedParcelable contract ) {
        // Returns silently while another sheet from this class is still open.
        if( s_dialogOpen )
            return;

        s_dialogOpen = true;
        UnsupportedContractBottomSheetDialog not = new UnsupportedContractBottomSheetDialog();
        Bundle bundle = new Bundle();
        // onCreateViewGuarded reads this key and the symbol key back; each sheet opened here sets
        // only one of the two.
        bundle.putParcelable( "atws.contractdetails.data", contract );
        not.setArguments( bundle );
        not.show( activity.getSupportFragmentManager(), TAG );
    }

    private static void showDialog( FragmentActivity activity, String cashSymbol ) {
        if( s_dialogOpen )
            return;

        s_dialogOpen = true;
        UnsupportedContractBottomSheetDialog not = new UnsupportedContractBottomSheetDialog();
        Bundle bundle = new Bundle();
        bundle.putString( "atws.activity.symbol", cashSymbol );
        not.setArguments( bundle );
        not.show( activity.getSupportFragmentManager(), TAG );
    }

    public static FlagsHolder requiredMktData() {
        return new FlagsHolder( MktDataField.SEC_TYPE, MktDataField.SYMBOL, MktDataField.CONTRACT_DESCRIPTION_1,
                MktDataField.CONTRACT_DESCRIPTION_2, MktDataField.CONTRACT_DESCRIPTION_4 );
    }

    @Override public String message() {
        // Precedence: the HSBC white-label text comes first, then the index-specific text, then
        // the generic text naming the contract via title().
        if( AllowedFeatures.useHsbcUi() ) {
            return L.getWhiteLabeledString( R.string.HSBC_CONTRACT_NOT_ELIGIBLE_FOR_TRADE, "${mobileTws}" );
        } else if( isIndexContract() ) {
            return L.getString( R.string.IMPACT_INDEX_NOT_ELIGIBLE_FOR_TRADE );
        } else {
            return L.getString( R.string.IMPACT_CONTRACT_NOT_ELIGIBLE_FOR_TRADE, title() );
        }
    }

    @Override public int layoutResId() {
        return R.layout.impact_not_supported_contract;
    }

    @Override public View onCreateViewGuarded( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        Bundle arguments = getArguments();
        // Arguments that are missing, or that hold neither a contract nor a cash symbol, fail with
        // IllegalStateException before anything is inflated.
        if( arguments == null )
            throw new IllegalStateException( "UnsupportedContractBottomSheetDialog should have arguments!" );

        // These fields must be filled before super inflates, because the base onViewCreated reads
        // title(), subTitle() and message(), which depend on them.
        m_contract = ContractSelectedParcelable.getFromBundle( arguments );
        m_cashSymbol = arguments.getString( "atws.activity.symbol" );
        if( m_contract == null && BaseUtils.isNull( m_cashSymbol ) )
            throw new IllegalStateException(
                    "UnsupportedContractBottomSheetDialog should have one of mandatory arguments: " + "atws.contractdetails.data" +
                            " or " + "atws.activity.symbol" );

        return super.onCreateViewGuarded( inflater, container, savedInstanceState );
    }

    @Override public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );
        Button openATWS = view.findViewById( R.id.openATWS );
        if( openATWS != null ) {
            openATWS.setText( ImpactBaseUnsupportedBottomSheetDialog.openATWSText() );
            // The button is always labelled but shown only when hasParentATWSPackage() is true. A
            // click opens the app or store and dismisses the sheet, which also clears the open
            // flag.
            openATWS.setVisibility( ImpactBaseUnsupportedBottomSheetDialog.hasParentATWSPackage() ? View.VISIBLE : View.GONE );
            openATWS.setOnClickListener( v -> {
                openATWSorGooglePlay( getActivity() );
                dismiss();
            } );
        }
    }

    private boolean isIndexContract() {
        return m_contract != null && SecType.get( m_contract.getSecType() ) == SecType.IND;
    }

    @Override public String title() {
        // Computed once and cached. With a contract, the title is the formatted contract
        // description; with only a cash symbol it is the symbol itself, so a sheet for cash symbol
        // EUR shows the title EUR. If neither is present, m_title stays null and is recomputed on
        // the next call.
        if( BaseUtils.isNull( m_title ) ) {
            if( m_contract != null ) {
                m_title = ContractInfo.getDescription( m_contract.contractInfo().conidEx(), m_contract.contractInfo().secType(),
                        m_contract.contractInfo().symbol(),
                        m_contract.contractInfo().description1(),
                        m_contract.contractInfo().description2(),
                        m_contract.contractInfo().description4(),
                        m_contract.contractInfo().isEventTrading() ).toString();
            } else if( BaseUtils.isNotNull( m_cashSymbol ) ) {
                m_title = m_cashSymbol;
            }
        }
        return m_title;
    }

    @Override public String subTitle() {
        if( m_contract != null ) {
            SecType secType = SecType.get( m_contract.contractInfo().secType() );
            // Combination (BAG) contracts get the combo label instead of the security type's
            // display name; cash sheets get the cash row label.
            return secType != SecType.BAG ? secType.displayName() : L.getString( R.string.IMPACT_COMBO_CONTRACT );
        } else if( BaseUtils.isNotNull( m_cashSymbol ) ) {
            return L.getString( R.string.PORTFOLIO_CASH_ROW_CASH );
        } else {
            return null;
        }
    }

    @Override public void onDismiss( DialogInterface dialog ) {
        super.onDismiss( dialog );
        // Cleared after the base dismiss handling, so the next showDialog call can open a new
        // sheet.
        s_dialogOpen = false;
    }
}
