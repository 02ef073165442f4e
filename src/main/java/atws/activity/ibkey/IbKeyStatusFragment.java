/*
 * Builds the status view in code from its arguments: a selectable message, an optional next-step
 * button and a close button, stacked in a padded vertical column inside a scroll view. The host
 * sets a listener, and both buttons forward their clicks to it; they do nothing while no listener
 * is set. createBundle writes the two argument keys that onCreateViewGuarded reads back.
 */
package atws.activity.ibkey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import atws.app.R;

/**
 * Fragment of the IB Key status screens: a message, a close button and, when the screen offers
 * one, a button for the next step.
 */
public class IbKeyStatusFragment extends IbKeyBaseFragment {
    /**
     * Argument keys shared by createBundle and onCreateViewGuarded, so both must use these same
     * constants.
     */
    private static final String MESSAGE = "atws.activity.ibkey.IbKeyStatusFragment.message";
    private static final String NEXT_TEXT = "atws.activity.ibkey.IbKeyStatusFragment.nextText";

    public interface OnIbKeyStatusFragmentListener {
        void onCloseClicked();

        void onNextClicked();
    }

    /**
     * The listener is not saved with the fragment; after the fragment is recreated, clicks are
     * dropped until setOnIbKeyStatusFragmentListener is called again.
     */
    private OnIbKeyStatusFragmentListener m_listener;

    /**
     * @param nextTextId text of the next-step button, 0 for none.
     */
    public static Bundle createBundle(CharSequence message, int nextTextId) {
        Bundle args = new Bundle();
        args.putCharSequence(MESSAGE, message);
        args.putInt(NEXT_TEXT, nextTextId);
        return args;
    }

    public void setOnIbKeyStatusFragmentListener(OnIbKeyStatusFragmentListener listener) {
        m_listener = listener;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment has no arguments, an empty bundle is used: the message is then null
        // and getInt returns 0, so no next-step button is shown.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int padding = getResources().getDimensionPixelSize(R.dimen.ibkey_status_padding);

        LinearLayout column = new LinearLayout(inflater.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(inflater.getContext());
        message.setId(R.id.ibkey_status_message);
        message.setText(args.getCharSequence(MESSAGE));
        // The message is selectable so the user can copy its text, such as the lines of the debug
        // page.
        message.setTextIsSelectable(true);
        column.addView(message);

        int nextTextId = args.getInt(NEXT_TEXT);
        // 0 is the "no button" value documented on createBundle; any other value is used as a
        // string resource id.
        if (nextTextId != 0) {
            Button next = new Button(inflater.getContext());
            next.setText(nextTextId);
            next.setOnClickListener(v -> {
                if (m_listener != null) {
                    m_listener.onNextClicked();
                }
            });
            column.addView(next);
        }

        Button close = new Button(inflater.getContext());
        close.setText(R.string.CLOSE);
        close.setOnClickListener(v -> {
            if (m_listener != null) {
                m_listener.onCloseClicked();
            }
        });
        column.addView(close);

        // The column is wrapped in a scroll view so the buttons stay reachable below a long
        // message.
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(column);
        return scroll;
    }
}
