/*
 * Shows watchlist pages as checkbox rows for sync, with each row backed by a SyncModel. Rows that
 * are disabled, meaning already synced, are shown checked and unclickable, with an accent-coloured
 * status suffix. On each check change, the screen's watchlist limit is enforced and the merge
 * start button is refreshed. The three base hooks only cast to SyncModel and forward, so every
 * list element must be a SyncModel.
 */
package atws.shared.activity.storage;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import java.util.Iterator;
import java.util.List;

public class WatchlistMultichoiceAdapter extends BaseMultichoiceAdapter {

    public final IWatchlistSyncProvider m_watchlistSyncProvider;

    public WatchlistMultichoiceAdapter( IWatchlistSyncProvider syncProvider, List list) {
        super( list);
        m_watchlistSyncProvider = syncProvider;
    }

    @Override
    public void customLayoutHandle( View rootView, BaseMultichoiceAdapter.ModelWrapper wrapper) {
        customLayoutHandle( rootView, (SyncModel) wrapper);
    }

    @Override
    public String getItemLabel( BaseMultichoiceAdapter.ModelWrapper wrapper) {
        return getItemLabel( (SyncModel) wrapper);
    }

    @Override
    public void onCheckChanged( CompoundButton buttonView, BaseMultichoiceAdapter.ModelWrapper wrapper) {
        onCheckChanged( buttonView, (SyncModel) wrapper);
    }

    public String getItemLabel(SyncModel model) {
        Integer partiallyProcessed = model.partiallyProcessed();
        String info = null;
        // When a truncation count is set, the label becomes the SYNC_LABEL_WITH_INFO text, built
        // from the page name and the TRUNCATED text. The TRUNCATED text is built from the
        // processed count and the total. Otherwise the label is the plain page name.
        if( partiallyProcessed != null) {
            info = L.getString( R.string.TRUNCATED, String.valueOf( model.partiallyProcessed()),
                    String.valueOf( model.total()));
            if( !BaseUtils.isNull( (CharSequence) null)) {
                info = null + " " + info;
            }
        }

        String pageName = ((QuotePagePersistentItem) model.item()).pageName();
        if( BaseUtils.isNotNull( info)) {
            return L.getString( R.string.SYNC_LABEL_WITH_INFO, pageName, info);
        } else {
            return pageName;
        }
    }

    public void onCheckChanged(CompoundButton buttonView, SyncModel model) {
        // A check that would go over the limit is undone. The setChecked(false) fires the base
        // listener again with isChecked false, and that second call takes the else branch and
        // refreshes the start button.
        if( buttonView.isChecked() && m_watchlistSyncProvider.numWatchlistsExceeded()) {
            model.selected( false);
            buttonView.setChecked( false);
        } else {
            m_watchlistSyncProvider.checkMergeStartButtonEnabled();
        }
    }

    public void customLayoutHandle( View rootView, SyncModel model) {
        CheckBox checkbox = (CheckBox) rootView.findViewById(R.id.check_id);

        if (model.disabled()) {
            final String onWatchListStatus = L.getString( R.string.SYNCED_CAPS);
            final SpannableString  checkBoxWithChangedTextColor = new SpannableString( checkbox.getText() + "  " + onWatchListStatus);
            // The span starts after the original label plus the two separator spaces. For example,
            // with the label "Tech" (4 characters) the coloured status text starts at index 6.
            int start = checkbox.getText().length() + 2;
            checkBoxWithChangedTextColor.setSpan( new ForegroundColorSpan( BaseUIUtil.getColorFromTheme( checkbox, R.attr.colorAccent)), start, start + onWatchListStatus.length(),0);
            checkbox.setText( checkBoxWithChangedTextColor);
        }

        checkbox.setClickable( !model.disabled());
        // This runs after the base adapter has attached its listener. So a disabled row that was
        // not selected is switched on, its wrapper is marked selected and onCheckChanged runs.
        checkbox.setChecked( model.disabled() || model.selected());
    }

    /**
     * Already-synced disabled rows are ignored, so this is true only when at least one enabled row
     * is selected.
     */
    public boolean hasEnabledSelection() {
        for( Iterator it = modelList().iterator(); it.hasNext(); ) {
            SyncModel model = (SyncModel) it.next();
            if( !model.disabled() && model.selected()) return true;
        }
        return false;
    }

    @Override public int layoutRes() {
        return R.layout.checklist_sync_item;
    }
}
