/*
 * Shows push messages in a list, one row per message, through a single column. Its view holder
 * writes the title in bold while unread, the date and time, and the text, cut to two lines unless
 * the row is expanded. The expand logic builds the expanded view with that same view holder, so a
 * row and its expanded view are filled by the same update. Change notices from the expand logic
 * are passed straight to the adapter.
 */
package atws.shared.ibpush.ui;

import amc.table.BaseTableRow;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.activity.base.IExpandedRowSubscription;
import atws.shared.ui.table.BaseTableModelAdapter;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.TableExpandLogic;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

import java.text.DateFormat;
import java.util.Date;

/**
 * List adapter of the push messages: each row shows the title, time and the start of the text
 * (unread ones in bold); the expanded row shows the whole text.
 */
public class TwsPushTableModelAdapter extends BaseTableModelAdapter<TwsPushRow> {
    /**
     * Line limit of a collapsed row's text; an expanded row uses Integer.MAX_VALUE, so it has no
     * limit.
     */
    private static final int COLLAPSED_TEXT_LINES = 2;

    public TwsPushTableModelAdapter(Activity activity, TwsPushTableModel model) {
        super(activity, model, R.layout.tws_push_list_item, new TwsPushColumn());
    }

    /** The expanded row, or null. */
    public BaseTableRow getExpandedRow() {
        // Lets callers outside the adapter read which row the base adapter holds as expanded.
        return expandedRow();
    }

    @Override
    public TableExpandLogic initExpandLogic() {
        return new TableExpandLogic() {
            @Override
            public ViewHolder createExpanderViewHolder(View expanderView, BaseTableRow row) {
                return new TwsPushViewHolder(expanderView);
            }

            @Override
            public ViewHolder createExpanderViewHolder(View expanderView, int expanderRowLayoutId) {
                return new TwsPushViewHolder(expanderView);
            }

            @Override
            public void notifyChange() {
                TwsPushTableModelAdapter.this.notifyChange();
            }

            // The expanded view shows only the message the row already holds, so it needs no
            // subscription of its own.
            @Override
            public IExpandedRowSubscription expandedRowSubscription() {
                return null;
            }
        };
    }

    /** The one column of a push message row. */
    public static class TwsPushColumn extends Column {
        @Override
        public ViewHolder createViewHolder(View view) {
            return new TwsPushViewHolder(view);
        }
    }

    /** Fills one push message row. */
    public static class TwsPushViewHolder extends ViewHolder {
        private final TextView m_title;
        private final TextView m_time;
        private final TextView m_text;

        public TwsPushViewHolder(View view) {
            super(view);
            m_title = view.findViewById(R.id.tws_push_title);
            m_time = view.findViewById(R.id.tws_push_time);
            m_text = view.findViewById(R.id.tws_push_text);
        }

        @Override
        public void update(BaseTableRow row) {
            // Other row types leave the views as they are.
            if (!(row instanceof TwsPushRow)) {
                return;
            }
            TwsPushMessageHandler.Message message = ((TwsPushRow) row).pushMessage();
            m_title.setText(message.title());
            // Expanding an unread row marks it read; the handler's listener then has the model
            // reload, and the redrawn title is normal.
            m_title.setTypeface(null, message.read() ? Typeface.NORMAL : Typeface.BOLD);
            // Medium date and short time in the device's default locale, taken from the message
            // time in milliseconds.
            m_time.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(message.time())));
            m_text.setText(BaseUIUtil.convertToStyledText(message.text()));
            // Redrawn on each update, so collapsing a row cuts its text back to two lines.
            m_text.setMaxLines(row.expanded() ? Integer.MAX_VALUE : COLLAPSED_TEXT_LINES);
        }
    }
}
