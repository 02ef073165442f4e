package atws.impact.dialogs.openaccount;

import android.view.View;
import android.widget.TextView;

import atws.app.R;

/**
 * The reasons to open an account that the open-account screens list: one line each under the
 * screen's call to action.
 */
public final class ArgumentsLogic {
    private ArgumentsLogic() {
    }

    /** Fills the view's arguments text with the reasons, one a line. */
    public static void initUi(View view) {
        TextView arguments = view.findViewById(R.id.open_account_arguments);
        if (arguments != null) {
            arguments.setText(String.join("\n", view.getResources().getStringArray(R.array.open_account_arguments)));
        }
    }
}
