/*
 * Shows a dialog that lists exchange names, each followed by its code, for one BBO exchange key.
 * `showDialog` first checks that `Control` has a non-empty exchanges map for the key and that a
 * value string was given, and shows a toast if either is missing. Otherwise it packs both strings
 * into a `Bundle` and asks the activity to show dialog id `BBO_EXCHANGES_DIALOG`; `createDialog`
 * builds the dialog from such a bundle. The constructor rebuilds the text through
 * `buildBboDataToDisplay` and cancels itself when that returns null. `cancel` removes the managed
 * dialog from the activity by the same id.
 */
package atws.shared.activity.contractdetails;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import atws.shared.R;
import atws.shared.app.AppCompatBaseDialog;
import atws.shared.i18n.L;

import com.connection.util.BaseUtils;

import control.Control;

import java.util.Map;

import utils.S;

/**
 * Dialog that displays BBO exchanges
 */
public class BBOExchangesDialog extends AppCompatBaseDialog {
    public final Activity m_activity;

    public final String m_bboExchangeKey;

    /**
     * Activity-managed dialog id; `showDialog` and `cancel` must use the same value, or the dialog
     * would never be removed.
     */
    private static final int BBO_EXCHANGES_DIALOG = 123;

    /**
     * Resolved once, when the class is loaded.
     */
    public static final String CANNOT_SHOW_DIALOG_MESSAGE = L.getString(R.string.CANNOT_SHOW_BBO_EXCHANGES_DIALOG);

    /**
     * Bundle key for the BBO exchange key.
     */
    private static final String BBO_EXCHANGE_KEY = "bbo_exchange_key";

    /**
     * Bundle key for the value listing the exchanges to display.
     */
    private static final String BBO_VALUE_KEY = "value_key";

    /**
     * `requestWindowFeature` runs before `setView` because Android only accepts window features
     * before content is added.
     */
    public BBOExchangesDialog( Activity activity, Bundle data ) {
        super( activity, getDialogTheme( activity ) );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        m_activity = activity;

        View view = getLayoutInflater().inflate( R.layout.bbo_exchange_dialog, null );
        setView( view );

        // A null bundle gives null keys, so `buildBboDataToDisplay` returns null and the dialog
        // cancels itself below.
        m_bboExchangeKey = data != null ? data.getString( BBO_EXCHANGE_KEY ) : null;

        String bbo_value_key = data != null ? data.getString( BBO_VALUE_KEY ) : null;
        String bboData = buildBboDataToDisplay( m_bboExchangeKey, bbo_value_key );

        // Returning here skips the text and the OK button, because the dialog is being removed.
        if( BaseUtils.isNull( bboData ) ) {
            cancel();
            return;
        }

        ((TextView) findViewById( R.id.bbo_exchanges_text )).setText( bboData );

        setButton( DialogInterface.BUTTON_POSITIVE, L.getString( R.string.OK ), new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                cancel();
            }
        } );
    }

    /**
     * Keeps only the map entries whose code appears as a substring of `bboValueKey`, and joins
     * them as "Name(CODE)" separated by commas, in the map's iteration order. For example, the map
     * {A=Alpha, B=Beta} with value "AB" gives "Alpha(A), Beta(B)". It returns null if either key
     * is missing or the map is null or empty, and an empty string if no code matches.
     */
    public static String buildBboDataToDisplay( String bboExchangeKey, String bboValueKey ) {
        Map<String, String> exchangesDataMap = BaseUtils.isNotNull( bboExchangeKey ) ? Control.instance().getBBOExchangesMap( bboExchangeKey ) : null;
        if( BaseUtils.isNull( bboValueKey ) || exchangesDataMap == null || exchangesDataMap.isEmpty() ) {
            // The message blames the missing exchange key only when that is the cause; every other
            // failure is reported as no BBO data.
            S.err( String.format( "BBOExchangesDialog: forcing to close since %s ", BaseUtils.isNull( bboExchangeKey ) ? "no 'bbo_exchange_key' value" : " no BBO data" ) );
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for( Map.Entry<String, String> e : exchangesDataMap.entrySet() ) {
            String exCode = e.getKey();
            if( bboValueKey.contains( exCode ) ) {
                if( sb.length() > 0 ) {
                    sb.append( ", " );
                }
                sb.append( e.getValue().toString() ).append( "(" ).append( exCode ).append( ")" );
            }
        }
        return sb.toString();
    }

    public static int getDialogTheme( Activity activity ) {
        final TypedValue outValue = new TypedValue();
        activity.getTheme().resolveAttribute( R.attr.bbo_exchanges_dialog, outValue, true );
        return outValue.resourceId;
    }

    /**
     * `Activity.removeDialog` dismisses the dialog if it is showing and drops the activity's
     * reference to it, so a later `showDialog` builds a fresh dialog from the new bundle.
     */
    @Override
    public void cancel() {
        m_activity.removeDialog( BBO_EXCHANGES_DIALOG );
    }

    /**
     * Runs the same data check as the constructor, so the user sees a toast instead of a dialog
     * that closes itself at once.
     */
    public static void showDialog( Activity activity, String bboExchangeKey, String bboValueKey ) {
        if( activity == null ) {
            S.err( "No activity to show BBO Exchanges dialog" );
            return;
        }

        Map<String, String> exchangesDataMap = Control.instance().getBBOExchangesMap( bboExchangeKey );
        if( BaseUtils.isNull( bboValueKey ) || exchangesDataMap == null || exchangesDataMap.isEmpty() ) {
            Toast.makeText( activity, CANNOT_SHOW_DIALOG_MESSAGE, Toast.LENGTH_LONG ).show();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString( BBO_EXCHANGE_KEY, bboExchangeKey );
        bundle.putString( BBO_VALUE_KEY, bboValueKey );

        // `Activity.showDialog(int, Bundle)` passes the bundle on to the activity's dialog
        // creation for this id.
        activity.showDialog( BBO_EXCHANGES_DIALOG, bundle );
    }

    public static BBOExchangesDialog createDialog( Activity activity, Bundle bundle ) {
        return new BBOExchangesDialog( activity, bundle );
    }
}
