/*
 * Non-cancelable bottom sheet fragment that lists second-factor tokens from its arguments in a
 * RecyclerView and passes a tap on to a registered listener. Callers build the arguments with
 * createBundle and set the listener. onCreateViewGuarded reads the list back under the same key
 * and hands it to SecondFactorAdapter. The listener is also told about every dismissal. It offers
 * no read-only entry and does not dismiss itself when a token is chosen.
 */
package atws.shared.activity.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import atws.shared.R;
import atws.shared.ui.SelectableAdapter;
import atws.shared.ui.TwsBottomSheetDialogFragment;

import com.ib.auth.AuthToken;

import java.util.ArrayList;

public class SelectAuthFragment extends TwsBottomSheetDialogFragment {

    /**
     * Optional. Both callbacks are skipped while it is null, and it is read at click and dismiss
     * time, so it may be set after the view exists.
     */
    private OnSelectAuthFragmentListener m_listener;
    private SecondFactorAdapter m_secondFactorAdapter;

    public SelectAuthFragment() {
        super();
    }

    /**
     * Create a Bundle to startup the SelectAuthFragment.
     *
     * @param authTokens list of second factor authentication (B2F) options
     * @return a bundle to start the dialog with.
     */
    public static Bundle createBundle(final ArrayList<AuthToken> authTokens) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("atws.auth.second_factor.list", authTokens);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not close the sheet, so it closes only when dismissed
        // in code.
        setCancelable(false);
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.select_auth_dialog, container, false);
        RecyclerView recyclerViewSecondFactor = v.findViewById(R.id.secondFactorRecyclerView);
        @SuppressWarnings("unchecked")
        ArrayList<AuthToken> authTokens =
                (ArrayList<AuthToken>) getArguments().getSerializable("atws.auth.second_factor.list");

        // A missing list in the arguments gives an empty list, because SecondFactorAdapter
        // replaces null with an empty list.
        recyclerViewSecondFactor.setAdapter(m_secondFactorAdapter = new SecondFactorAdapter(authTokens, getContext()));
        m_secondFactorAdapter.setOnItemClickListener(new SelectableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SelectableAdapter adapter, Object data, View itemView) {
                AuthToken authToken = (AuthToken) data;
                if (m_listener != null) {
                    m_listener.onAuthTokenSelected(SelectAuthFragment.this, authToken);
                }
            }
        });
        return v;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Runs on each dismissal whatever its cause, so onDismissed also follows
        // onAuthTokenSelected when the sheet is closed after a choice.
        super.onDismiss(dialog);
        if (m_listener != null) {
            m_listener.onDismissed();
        }
    }

    public void setOnIbKeySelectAuthFragmentListener(final OnSelectAuthFragmentListener listener) {
        m_listener = listener;
    }

    public interface OnSelectAuthFragmentListener {
        void onAuthTokenSelected(final SelectAuthFragment selectAuthDialog, final AuthToken authToken);

        void onDismissed();
    }
}
