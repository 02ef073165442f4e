/*
 * Shows the maintenance message GStatManager last stored, as padded plain text in a bottom sheet.
 */
package atws.shared.activity.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.shared.ui.TwsBottomSheetDialogFragment;

/**
 * Sheet the login screen opens from its maintenance banner: the whole maintenance message.
 */
public class GStatMaintenanceBottomSheet extends TwsBottomSheetDialogFragment {

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        // Converts 16 density-independent pixels to pixels; at density 2.0 that is 16 × 2.0 = 32.
        int padding = Math.round(16 * inflater.getContext().getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        // The message is read once, when the view is made, so a later poll does not change an open
        // sheet.
        text.setText(GStatManager.instance().maintenanceMessage());
        return text;
    }
}
