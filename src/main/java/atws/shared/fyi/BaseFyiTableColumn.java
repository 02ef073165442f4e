package atws.shared.fyi;

import amc.table.BaseTableRow;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.component.LinkButton;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

import fyi.FyiDataRecord;

/**
 * The one column of an FYI list row: headline, text, publish date/time, the disclaimer link and
 * the links to the details (expand) and to the extended HTML. Build flavours supply the holder.
 */
public abstract class BaseFyiTableColumn extends Column {
    public final BaseFyiListLogic m_fyiLogic;

    public BaseFyiTableColumn(BaseFyiListLogic fyiLogic) {
        m_fyiLogic = fyiLogic;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return createViewHolderInt(view, m_fyiLogic.subscription());
    }

    public abstract BaseFyiViewHolder createViewHolderInt(View view, FyiListSubscription subscription);

    /**
     * Fills one FYI row. Closed rows show the headline and the start of the text; opened rows show
     * the whole text, the disclaimer link (until the user opened the disclaimer) and the link to
     * the extended HTML.
     */
    public static class BaseFyiViewHolder extends ViewHolder {
        private static final int CLOSED_TEXT_LINES = 2;

        public final FyiListSubscription m_subscription;
        public final TextView m_titleView;
        public final TextView m_textView;
        public final TextView m_publishDateView;
        public final TextView m_publishDateTime;
        public final TextView m_disclaimerText;
        public final LinkButton m_expandDetails;
        public final TextView m_extendedHtmlLink;

        public BaseFyiViewHolder(View rowView, FyiListSubscription subscription) {
            super(rowView);
            m_subscription = subscription;
            m_titleView = rowView.findViewById(R.id.fyi_title);
            m_textView = rowView.findViewById(R.id.fyi_text);
            m_publishDateView = rowView.findViewById(R.id.fyi_publish_date);
            m_publishDateTime = rowView.findViewById(R.id.fyi_publish_time);
            m_disclaimerText = rowView.findViewById(R.id.fyi_disclaimer_text);
            m_expandDetails = rowView.findViewById(R.id.fyi_expand_details);
            m_extendedHtmlLink = rowView.findViewById(R.id.fyi_extended_html);
        }

        @Override
        public void update(BaseTableRow row) {
            if (row instanceof FyiTableRow && !row.auxiliary()) {
                FyiTableRow fyiRow = (FyiTableRow) row;
                updateRealRow(fyiRow);
                setupListeners(fyiRow);
                expandOrCollapse(fyiRow);
            } else {
                updateFakeRow(row instanceof FyiTableRow ? (FyiTableRow) row : null);
                expandOrCollapse(null);
            }
        }

        /** Shows the notification; unread ones have a bold headline. */
        public void updateRealRow(FyiTableRow row) {
            FyiDataRecord record = row.dataRecord();
            m_titleView.setText(record.title());
            m_titleView.setTypeface(null, record.read() ? Typeface.NORMAL : Typeface.BOLD);
            m_textView.setText(BaseUIUtil.convertToStyledText(record.text()));
            m_publishDateView.setText(row.displayPublishDate());
            m_publishDateTime.setText(row.displayPublishTime());
            String disclaimer = record.disclaimerMessage();
            m_disclaimerText.setText(disclaimer != null && record.disclaimerRead()
                ? BaseUIUtil.convertToStyledText(disclaimer)
                : L.getString(R.string.FYI_DISCLAIMER));
        }

        /** A row without a notification (e.g. the list's placeholder) shows nothing. */
        public void updateFakeRow(FyiTableRow row) {
            m_titleView.setText("");
            m_textView.setText("");
            m_publishDateView.setText("");
            m_publishDateTime.setText("");
            m_disclaimerText.setText("");
        }

        /**
         * Until the disclaimer was opened a click on it opens it; the extended HTML link fetches
         * (or shows the fetched) HTML.
         */
        public void setupListeners(final FyiTableRow row) {
            m_disclaimerText.setOnClickListener(row.dataRecord().disclaimerRead() ? null : createUserRequestedDisclaimerListener(row));
            m_extendedHtmlLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openExtendedHtml(row);
                }
            });
        }

        /** Opened rows show the whole text and their links; closed (or no) rows the start of the text. */
        public void expandOrCollapse(FyiTableRow row) {
            boolean open = row != null && row.rowState().isOpened();
            m_textView.setMaxLines(open ? Integer.MAX_VALUE : CLOSED_TEXT_LINES);
            BaseUIUtil.visibleOrGone(m_disclaimerText, open);
            BaseUIUtil.visibleOrGone(m_extendedHtmlLink, open);
        }

        /**
         * Opens the row's disclaimer: marks it read and shows the text (fetching it first when the
         * session has not got it yet).
         */
        public View.OnClickListener createUserRequestedDisclaimerListener(final FyiTableRow row) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FyiDataRecord record = row.dataRecord();
                    record.disclaimerRead(true);
                    String disclaimer = record.disclaimerMessage();
                    BaseFyiTableModelAdapter adapter = (BaseFyiTableModelAdapter) m_subscription.tableModel().adapter();
                    if (disclaimer != null && adapter != null) {
                        m_subscription.updateDisclaimerText(adapter, disclaimer, BaseFyiTableModelAdapter.Origin.USER_REQUESTED_DISCLAIMER, row.id());
                    } else {
                        new DisclaimerState(BaseFyiTableModelAdapter.Origin.USER_REQUESTED_DISCLAIMER, row.id(), m_subscription).startAction();
                    }
                }
            };
        }

        /** Shows the FYI's extended HTML in a dialog, fetching it first when not fetched yet. */
        public void openExtendedHtml(FyiTableRow row) {
            String html = row.dataRecord().extendedHtml();
            Activity activity = m_subscription.activity();
            if (html != null && activity != null) {
                FyiExtendedNotificationDialog.createDialog(activity, html).show();
            } else {
                new ExtendedHtmlState(row.id(), m_subscription).startAction();
            }
        }
    }
}
