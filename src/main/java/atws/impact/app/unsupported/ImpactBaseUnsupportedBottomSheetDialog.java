/*
 * Base for bottom sheets that tell the user something is not supported here. onCreateViewGuarded
 * inflates the subclass's layout, then onViewCreated fills the title, subtitle and message views
 * by id from title(), subTitle() and message(). Subclasses must therefore have those values ready
 * by the time the view is created. Static helpers back a button that opens the parent trading app
 * or its store page.
 */
package atws.impact.app.unsupported;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.app.R;
import atws.shared.app.BaseClient;
import atws.shared.i18n.L;
import atws.shared.ui.TwsBottomSheetDialogFragment;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import utils.S;

public abstract class ImpactBaseUnsupportedBottomSheetDialog extends TwsBottomSheetDialogFragment {
    @Override public View onCreateViewGuarded( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        return inflater.inflate( layoutResId(), container, false );
    }

    @Override public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );

        // Each text view is optional, and each text is set only when BaseUtils.isNotNull accepts
        // it, so a missing view id or a null value leaves the layout's own text in place.
        TextView titleView = view.findViewById( titleResId() );
        if( titleView != null ) {
            String title = title();
            if( BaseUtils.isNotNull( title ) ) {
                titleView.setText( title );
            }
        }

        TextView subTitleView = view.findViewById( subTitleResId() );
        if( subTitleView != null ) {
            String subTitle = subTitle();
            if( BaseUtils.isNotNull( subTitle ) ) {
                subTitleView.setText( subTitle );
            }
        }

        TextView messageView = view.findViewById( messageResId() );
        if( messageView != null ) {
            String message = message();
            if( BaseUtils.isNotNull( message ) ) {
                messageView.setText( message );
            }
        }
    }

    public abstract int layoutResId();

    /**
     * Default view ids shared by subclass layouts; override these when a layout uses other ids.
     */
    public int titleResId() {
        return R.id.title;
    }

    public int subTitleResId() {
        return R.id.subTitle;
    }

    public abstract String message();

    public abstract String subTitle();

    public abstract String title();

    public int messageResId() {
        return R.id.messageText;
    }

    public static void openATWSorGooglePlay( Activity activity ) {
        if( activity == null ) {
            S.err( "ImpactBaseUnsupportedBottomSheetDialog.openATWSorGooglePlay activity is null" );
            return;
        }
        // When the package manager can give a launch intent for the parent app, that app is opened
        // directly; otherwise a store listing URL is built and opened through BaseClient.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage( "" );
        if( intent != null ) {
            activity.startActivity( intent );
        } else {
            String marketUrl = BaseUIUtil.composeAppOpenOnMarketUrl( "" );
            BaseClient.instance().openUrl( marketUrl, false );
        }
    }

    public static boolean hasParentATWSPackage() {
        return BaseUtils.isNotNull( "" );
    }

    public static String openATWSText() {
        return L.getString( R.string.IMPACT_OPEN_PARENT_PRODUCT, "" );
    }
}
