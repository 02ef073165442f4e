/*
 * Shows a bottom sheet that lists the second-factor tokens passed in the argument bundle,
 * sometimes followed by a read-only entry, and reports the user's choice to a callback. The
 * constructor builds the whole view. It copies the tokens, appends AuthToken.NONE when the client
 * allows it, and wires a ListView to AuthTokensAdapter. Clicks go to onReadOnlyLogin for NONE or
 * to authTokenSelected otherwise, and the sheet is dismissed in both cases. Cancelling the sheet
 * calls onCancel instead. The adapter shows NONE as the read-only row with a lock icon and every
 * other token by its display name.
 */
package atws.shared.activity.login;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.ui.TwsBottomSheetDialog;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ib.auth.AuthToken;

import java.util.ArrayList;
import java.util.List;

import utils.S;

/**
 * Bottom sheet dialog to select one of the second factor tokens or skip them at all.
 */
public class SelectAuthDialog extends TwsBottomSheetDialog {
    public final ISelectAuthDialogCallback m_callBack;
    public final AuthTokensAdapter m_adapter;

    /**
     * Callback to communicate with parent activity after user makes decision to select one of tokens or cancel the dialog.
     */
    public static interface ISelectAuthDialogCallback {
        void authTokenSelected(final AuthToken authToken);

        void onReadOnlyLogin();

        void onCancel();

        /**
         * Read once at construction to create the dialog, so it must already return a usable
         * Context by then.
         */
        Context context();
    }

    public SelectAuthDialog(ISelectAuthDialogCallback callBack, Bundle args) {
        super(callBack.context());
        m_callBack = callBack;
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent because setContentView attaches it below.
        View view = inflater.inflate(R.layout.auth_2nd_factor_popup_content, null);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.TWO_FACTOR_AUTHENTICATION);
        ((TextView) view.findViewById(R.id.subtitle)).setText(R.string.SELECT_SECOND_FACTOR_DEVICE_OR_SKIP);
        @SuppressWarnings("unchecked")
        List<AuthToken> tokens = (List<AuthToken>) args.getSerializable("atws.auth.second_factor.list");
        S.log("SelectAuthDialog openeing with:" + tokens);
        // Copied so that appending NONE leaves the list stored in the arguments unchanged.
        final List<AuthToken> list = new ArrayList<>(tokens);
        // When allowed, the read-only option is added after all real tokens, so it is the last
        // row.
        if (SharedFactory.getClient().allowB2FRO()) {
            list.add(AuthToken.NONE);
        }
        m_adapter = new AuthTokensAdapter(inflater, list);
        ListView list1 = view.findViewById(R.id.select_2nd_auth_list);
        list1.setAdapter(m_adapter);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                AuthToken authToken = m_adapter.getItem(position);
                // Each path calls the callback before dismissing. dismiss does not count as a
                // cancel, so onCancel is not called after a row is picked.
                if (BaseUtils.equals(authToken, AuthToken.NONE)) {
                    m_callBack.onReadOnlyLogin();
                    dismiss();
                } else {
                    m_callBack.authTokenSelected(authToken);
                    dismiss();
                }
            }
        });
        list1.setDivider(null);

        // Runs when the dialog is cancelled, for example with back or an outside tap, and not on
        // the dismiss calls that follow a selection.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                m_callBack.onCancel();
            }
        });

        setContentView(view);
        // The content view's grandparent is the view BottomSheetBehavior is attached to. Setting
        // the peek height to the screen's longest side lets the collapsed state already show the
        // full content.
        BottomSheetBehavior.from((View) view.getParent().getParent())
                .setPeekHeight(BaseUIUtil.screenLongestSide(view.getContext()));
    }

    /**
     * Plain ListView adapter over the final token list. Item ids are just positions, and rows are
     * recycled through convertView.
     */
    public static class AuthTokensAdapter extends BaseAdapter {
        public final List<AuthToken> m_tokens;
        public final LayoutInflater m_fromInflater;

        @Override
        public int getCount() {
            return m_tokens.size();
        }

        @Override
        public AuthToken getItem(int position) {
            return m_tokens.get(position);
        }

        public AuthTokensAdapter(LayoutInflater inflater, final List<AuthToken> tokens) {
            m_tokens = tokens;
            m_fromInflater = inflater;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is offered. Text and icon are both rewritten
            // below, so a recycled row keeps no stale values.
            if (convertView == null) {
                convertView = m_fromInflater.inflate(R.layout.auth_2d_factor_popup_list_item, parent, false);
            }
            TextView tokenTextView = convertView.findViewById(R.id.secondFactorTokenName);
            ImageView tokenIconImageView = convertView.findViewById(R.id.secondFactorTokenIcon);
            AuthToken authToken = getItem(position);
            // The NONE sentinel gets the localized read-only label and lock icon in place of its
            // display name.
            boolean isReadOnly = BaseUtils.equals(authToken, AuthToken.NONE);
            tokenTextView.setText(isReadOnly ? L.getString(R.string.ENTER_READ_ONLY) : authToken.displayName());
            tokenIconImageView.setImageResource(isReadOnly ? R.drawable.lock_ssl_01 : R.drawable.auth_token);
            return convertView;
        }
    }
}
