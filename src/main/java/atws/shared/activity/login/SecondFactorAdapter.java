/*
 * Feeds a list of second-factor auth tokens into a selectable RecyclerView list, one row per token
 * showing its display name. The constructor fixes the token list, the inflater and the row layout.
 * The base adapter works with rows through getData and getPosition. onCreateViewHolder inflates
 * the row layout, and onBindViewHolder lets the base bind first before it fills the label.
 */
package atws.shared.activity.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import atws.shared.R;
import atws.shared.ui.SelectableAdapter;

import com.ib.auth.AuthToken;

import java.util.ArrayList;

public class SecondFactorAdapter extends SelectableAdapter<AuthToken, SecondFactorAdapter.ViewHolder> {

    public final ArrayList<AuthToken> m_authTokens;
    public final LayoutInflater m_inflater;
    public final int m_itemResource;

    public static class ViewHolder extends SelectableAdapter.ViewHolder {
        public final TextView m_label;
        public final ImageView m_icon;

        public ViewHolder(View v, SelectableAdapter adapter) {
            super(v, adapter);
            this.m_label = v.findViewById(R.id.labelTextView);
            this.m_icon = null;
        }
    }

    public SecondFactorAdapter(final ArrayList<AuthToken> authTokens, Context context) {
        this(authTokens, context, R.layout.second_factor_recycler_view_item);
    }

    public SecondFactorAdapter(final ArrayList<AuthToken> authTokens, Context context, final int itemResource) {
        super(0, 0);
        // A null list becomes an empty one, so getItemCount and getData need no null checks. A
        // non-null list is kept by reference, so the caller's later changes to it show in the
        // adapter.
        m_authTokens = authTokens == null ? new ArrayList<>(0) : authTokens;
        m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_itemResource = itemResource;
    }

    @Override
    public AuthToken getData(final int adapterPosition) {
        return m_authTokens.get(adapterPosition);
    }

    @Override
    public int getPosition(AuthToken entity) {
        for (int i = 0; i < m_authTokens.size(); i++) {
            // Compares with equals and returns the first match. It returns -1 when the token is
            // absent or the list is empty.
            if (m_authTokens.get(i).equals(entity)) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public SecondFactorAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View secondFactorItemView = m_inflater.inflate(m_itemResource, parent, false);
        SecondFactorAdapter.ViewHolder vh = new ViewHolder(secondFactorItemView, this);
        return vh;
    }

    @Override
    public int getItemCount() {
        return m_authTokens.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Base binding runs first. The label then shows displayName of the token at the same
        // position getData returns.
        super.onBindViewHolder(holder, position);
        AuthToken authToken = m_authTokens.get(position);
        holder.m_label.setText(authToken.displayName());
    }
}
