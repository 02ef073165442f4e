package atws.activity.deposit;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import atws.app.R;
import atws.shared.app.BaseClient;
import atws.shared.interfaces.SharedFactory;
import atws.shared.ssoserver.AssoAuthenticator;
import atws.shared.ui.TwsBottomSheetDialogFragment;

import ssoserver.SsoAction;

/**
 * Deposits: a logged-in paid user funds the account on the account management page (opened with
 * single sign-on); anyone else gets this sheet explaining that deposits need such a login.
 */
public class DepositBottomSheetFragment extends TwsBottomSheetDialogFragment {
    public static final String TAG = "DepositBottomSheetFragment";

    /**
     * True when the user may deposit; otherwise the sheet is shown over the top screen and false
     * returned.
     */
    public static boolean allowDepositOrShowDialog() {
        if (BaseClient.instance().isPaidUser()) {
            return true;
        }
        Activity top = SharedFactory.topMostActivity();
        if (top instanceof FragmentActivity) {
            show((FragmentActivity) top);
        }
        return false;
    }

    /** Opens the deposit page, or the sheet when the user may not deposit. */
    public static void depositOrShowDialog(Activity activity) {
        if (BaseClient.instance().isPaidUser()) {
            AssoAuthenticator.openBrowser(activity, SsoAction.FUND_ACCOUNT);
        } else if (activity instanceof FragmentActivity) {
            show((FragmentActivity) activity);
        }
    }

    private static void show(FragmentActivity activity) {
        if (activity.getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            new DepositBottomSheetFragment().show(activity.getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deposit_bottom_sheet, container, false);
        view.findViewById(R.id.deposit_close).setOnClickListener(v -> dismiss());
        return view;
    }
}
