/*
 * Defines the account table's value column, whose titles are replaced by the account model's
 * column names in upper case, and the row holder that fills a title, value and warning icon from
 * an account row. The header id it reports depends on whether the column is switchable, matching
 * the ids AccountAdapter assigns to its headers.
 */
package atws.shared.activity.account;

import account.AccountAnnotateData;

import amc.datamodel.account.AccountBaseRow;
import amc.table.BaseTableRow;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.AccountAnnotateFieldUtil;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

public class AccountColumn extends Column {

    public AccountColumn() {
        // Starts with one placeholder title until setTitles supplies real names.
        super(50, 5, R.id.column_1, new String[]{L.getString(R.string.UNKNOWN)});
    }

    /**
     * Retrieve the resource id header view id for switchable columns
     */
    @Override
    public int resourceId() {
        return switchable() ? R.id.text_column_1 : super.resourceId();
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new AccountRowViewHolder(view);
    }

    /**
     * Clears the list, then adds each title upper-cased with the default locale; an empty call
     * leaves no titles and a null title throws from toUpperCase.
     */
    public void setTitles(String... titles) {
        titles().clear();
        for (String title : titles) {
            titles().add(title.toUpperCase());
        }
    }

    @Override
    public boolean respectHeaderWeight() {
        return false;
    }

    public static class AccountRowViewHolder extends ViewHolder {
        public TextView m_title;
        public TextView m_value;
        public ImageView m_warning;
        public View m_view;

        public AccountRowViewHolder(View view) {
            super(view);
            m_title = view.findViewById(R.id.TITLE);
            m_value = view.findViewById(R.id.VALUE);
            m_warning = view.findViewById(R.id.WARNING);
            m_view = view;
        }

        @Override
        public void update(BaseTableRow row) {
            // Other row types are ignored, leaving the views as they were from the previous bind.
            if (!(row instanceof AccountBaseRow)) {
                return;
            }

            AccountBaseRow accountRow = (AccountBaseRow) row;
            m_title.setText(accountRow.rowName());

            String value = accountRow.value();
            m_value.setText(value);
            // The value view is hidden when BaseUtils.isNotNull rejects the value.
            m_value.setVisibility(BaseUtils.isNotNull(value) ? View.VISIBLE : View.GONE);
            AccountAnnotateData annotateFieldData = accountRow.annotateFieldData();

            // rows annotated with the "af.foh" property get a highlighted background
            if (annotateFieldData != null && "af.foh".equals(annotateFieldData.structuredProperty())) {
                m_view.setBackgroundColor(BaseUIUtil.getColorFromTheme(m_view, R.attr.highlight_color_10));
            } else {
                // Reset is needed because a holder's view can be reused for a row that was
                // highlighted before.
                m_view.setBackgroundColor(Color.TRANSPARENT);
            }
            // Annotation is applied after the background, with the row name passed along with the
            // screen tag.
            AccountAnnotateFieldUtil.applyAnnotation(annotateFieldData, m_view, m_warning, "AccountPage", accountRow.rowName());
        }
    }
}
