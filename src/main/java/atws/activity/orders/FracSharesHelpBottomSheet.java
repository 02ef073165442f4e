/*
 * Bottom sheet that advertises fractional shares on the order edit screen. Both buttons mark the
 * FRAC_SHARES intro as done, refresh the order-edit fragment's fractions ad, and then dismiss the
 * sheet. The enable button also turns fractional shares on in that fragment before dismissing. The
 * dialog and both buttons carry the FRACTIONS_AD feature tag for telemetry.
 */
package atws.activity.orders;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import atws.app.R;
import atws.shared.interfaces.SharedFactory;
import atws.shared.ui.TwsBottomSheetDialogFragment;

import telemetry.TelemetryUtils;

public class FracSharesHelpBottomSheet extends TwsBottomSheetDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        TelemetryUtils.setFeatureTag(dialog, "FRACTIONS_AD");
        return dialog;
    }

    @Override
    public View onCreateViewGuarded(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View viewDialog = inflater.inflate(R.layout.frac_shares_help, null);

        Button positiveButton = (Button) viewDialog.findViewById(R.id.enable_btn);
        TelemetryUtils.setFeatureTag(positiveButton, "FRACTIONS_AD");
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Both helpers read getActivity, so they run before dismiss.
                suppress();
                enableFracShares();
                dismiss();
            }
        });

        Button negativeButton = (Button) viewDialog.findViewById(R.id.cancel_btn);
        TelemetryUtils.setFeatureTag(negativeButton, "FRACTIONS_AD");
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                suppress();
                dismiss();
            }
        });

        return viewDialog;
    }

    private void enableFracShares() {
        FragmentActivity activity = getActivity();
        // This acts only when the host is an OrderEditActivity with a fragment present; otherwise
        // nothing happens.
        if (activity instanceof OrderEditActivity) {
            OrderEditFragment orderEditFragment = ((OrderEditActivity) activity).fragment();
            if (orderEditFragment != null) {
                orderEditFragment.enableFracShares();
            }
        }
    }

    private void suppress() {
        // The intro is marked done whatever the host activity is, so this part of the call always
        // takes effect.
        SharedFactory.getClient().newIntroManager().markIntroAsDone("FRAC_SHARES");
        FragmentActivity activity = getActivity();
        if (activity instanceof OrderEditActivity) {
            OrderEditFragment orderEditFragment = ((OrderEditActivity) activity).fragment();
            if (orderEditFragment != null) {
                orderEditFragment.updateFractionsAd();
            }
        }
    }
}
