/*
 * Lets the user reorder saved scanners and delete some of them, then writes the result back to the
 * shared scanners manager. Each scanner becomes a row keyed by its name and instrument joined with
 * FIELD_SEPARATOR, and getScannerPos maps a key back to the scanner's current index. When there is
 * no saved state, onCreateGuarded seeds a bundle with these keys before the base edit activity
 * starts, and fillAdapter turns key strings into rows. Checking rows marks them for deletion and
 * updates the toolbar title and delete button. Pressing delete drops the marked rows, and
 * onSaveAndExit rebuilds the manager's list in the displayed order and saves it.
 */
package atws.activity.scanners;

import amc.table.NonActionableTableRow;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import atws.activity.quotes.edit.BasePageEditActivity2;
import atws.activity.quotes.edit.ItemMoveCallback;
import atws.activity.quotes.edit.PageEditTableAdapter;
import atws.app.R;
import atws.shared.activity.quotes.edit.IRow;
import atws.shared.activity.scanners.AScannersManager;
import atws.shared.i18n.L;
import atws.shared.ui.table.DeleteButtonColumn;

import com.connection.util.StringTokenizer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import scanner.LocalScanner;
import scanner.Scanner;
import scanner.ScannerContent;
import scanner.ScannerUtil;
import scanner.ScannersManager;

public class ScannerListEditActivity extends BasePageEditActivity2<ScannerListEditActivity.DeletableScannerTableRow> {

    /**
     * Joins name and instrument into one row key. getScannerPos splits on it and reads exactly two
     * tokens, so a name containing this character would split wrongly.
     */
    public static String FIELD_SEPARATOR = "\uFFFC";

    private ScannerListEditAdapter m_adapter;

    /**
     * Set when a delete removes rows, or restored from saved state. isChanged combines it with
     * order changes.
     */
    private boolean m_dataEdited;
    private View m_deleteTool;

    private static ScannersManager mgr() {
        return AScannersManager.instance();
    }

    private static List<Scanner> scanners() {
        return mgr().scanners();
    }

    @Override
    public ItemMoveCallback itemMoveCallback() {
        return new ItemMoveCallback(m_adapter);
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // With no saved state, an initial key array is built from the manager's scanners. The cast
        // assumes every scanner the manager holds is a LocalScanner.
        if (savedInstanceState == null) {
            int len = scanners().size();
            String[] temp = new String[len];
            for (int i = 0; i < len; i++) {
                ScannerContent sc = ((LocalScanner) scanners().get(i)).scannerContent();
                temp[i] = sc.name() + FIELD_SEPARATOR + sc.instrument();
            }
            savedInstanceState = new Bundle();
            savedInstanceState.putStringArray("atws.form.quotes.quotesPageContent", temp);
        }
        super.onCreateGuarded(savedInstanceState);
        View toolbar = getTwsToolbar();
        // The toolbar or its delete tool may be absent, so the listener is attached only when both
        // are found.
        if (toolbar != null) {
            m_deleteTool = toolbar.findViewById(R.id.deleteTool);
            if (m_deleteTool != null) {
                m_deleteTool.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleDeleteClick();
                    }
                });
            }
        }

        // Restores the flag written by onSaveInstanceStateGuarded; the bundle built above lacks
        // it, so a first launch gives false.
        m_dataEdited = savedInstanceState.getBoolean("atws.form.quotes.quotesPageContentModifiedFlag", false);
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        // Updates the toolbar for rows that are already checked, for example after the state is
        // restored.
        notifyActivity();
    }

    @Override
    public void fillAdapter(Bundle inState, String key, String[] objs, boolean[] checkList) {
        ArrayList<DeletableScannerTableRow> rows = new ArrayList<>();
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                String tempItem = objs[i];
                // Null entries are skipped. checkList is indexed by position in objs, and a null
                // checkList leaves every row unchecked.
                if (tempItem == null) {
                    continue;
                }
                rows.add(new DeletableScannerTableRow(tempItem, checkList == null ? false : checkList[i]));
            }
        }
        // A new adapter replaces any previous one on each fill.
        m_adapter = new ScannerListEditAdapter(rows, this);
    }

    @Override
    public final void notifyActivity() {
        // Example: with two rows checked the title reads "2 " followed by the SELECTED text and
        // the delete tool is shown; with none checked the title is the page title and the tool is
        // hidden.
        int markedRowsCount = getSelectedRowCount();
        getTwsToolbar().setTitleText(markedRowsCount > 0 ?
                markedRowsCount + " " + L.getString(R.string.SELECTED) :
                L.getString(titleResId()));
        m_deleteTool.setVisibility(markedRowsCount > 0 ? View.VISIBLE : View.GONE);
        handleToolBarUIForSelection(markedRowsCount > 0);
    }

    private void handleDeleteClick() {
        // Does nothing when no row is checked. Otherwise unchecked rows are kept in their order
        // and checked ones are dropped, and the edited flag is set because at least one row goes.
        if (getSelectedRowCount() > 0) {
            ArrayList rowsList = m_adapter.rows();
            ArrayList<DeletableScannerTableRow> notDeletedRows = new ArrayList<>();
            for (int i = 0, rowsListSize = rowsList.size(); i < rowsListSize; i++) {
                DeletableScannerTableRow row = (DeletableScannerTableRow) rowsList.get(i);
                if (row.toDelete()) {
                    m_dataEdited = true;
                } else {
                    notDeletedRows.add(row);
                }
            }
            notifyWithRows(notDeletedRows);
        }
    }

    /**
     * Counts rows marked for deletion by scanning every row on each call.
     */
    private int getSelectedRowCount() {
        int count = 0;
        for (DeleteButtonColumn.IDeletableRow row : (ArrayList<DeleteButtonColumn.IDeletableRow>) m_adapter.rows()) {
            if (row.toDelete()) {
                count++;
            }
        }
        return count;
    }

    private void notifyWithRows(ArrayList<DeletableScannerTableRow> updatedRows) {
        // Refills the adapter's own list in place instead of swapping in a new one, then redraws
        // and refreshes the toolbar.
        m_adapter.rows().clear();
        m_adapter.rows().addAll(updatedRows);
        m_adapter.notifyDataSetChanged();
        notifyActivity();
    }

    @Override
    public void onSaveInstanceStateGuarded(Bundle outState) {
        super.onSaveInstanceStateGuarded(outState);
        // Stores isChanged rather than m_dataEdited, so an order change with no deletion still
        // counts as edited after recreation.
        outState.putBoolean("atws.form.quotes.quotesPageContentModifiedFlag", isChanged());
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_scanner_edit_tools;
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }

    @Override
    public String loggerName() {
        return "ScannerListEditActivity";
    }

    @Override
    public int contentRes() {
        return R.layout.quote_page_edit;
    }

    @Override
    public int titleResId() {
        return R.string.MANAGE_SCANNERS;
    }

    @Override
    public boolean isChanged() {
        return m_dataEdited || isOrderChanged();
    }

    @Override
    public void onSaveAndExit(Intent result) {
        int rowsCount = adapter().getItemCount();
        // Every row still displayed is kept, because marked rows were already removed by the
        // delete tool; the marks are cleared first.
        for (int i = 0; i < rowsCount; i++) {
            getRow(i).toDelete(false);
        }
        List<Scanner> finalScanners = new CopyOnWriteArrayList<>();
        // Each key is resolved to the manager's current scanner before the manager is cleared. A
        // key that matches no scanner (index below 0) is dropped.
        for (int i = 0; i < rowsCount; i++) {
            IRow row = getRow(i);
            if (!row.toDelete()) {
                int index = getScannerPos(row.getKey());
                if (index >= 0) {
                    finalScanners.add(scanners().get(index));
                }
            }
        }
        // Empties the manager, adds the scanners back at positions 0 to n-1 in display order,
        // saves, and returns RESULT_OK to the caller.
        mgr().removeAll();
        for (int i = 0; i < finalScanners.size(); i++) {
            mgr().addScanner((LocalScanner) finalScanners.get(i), i);
        }
        mgr().save();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private static int getScannerPos(String key) {
        // Splits the key into name and instrument and looks up the matching scanner; a negative
        // result means no match.
        StringTokenizer st = new StringTokenizer(key, FIELD_SEPARATOR);
        return ScannerUtil.scannerIndex(scanners(), st.nextToken(), st.nextToken());
    }

    @Override
    public PageEditTableAdapter adapter() {
        return m_adapter;
    }

    public static class ScannerListEditAdapter extends PageEditTableAdapter {
        public ScannerListEditAdapter(ArrayList rows, RowListener listener) {
            super(rows, listener);
        }

        @Override
        public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.scanner_edit_row_layout, parent, false);
            return new NormalRowViewHolder(row, listener());
        }

        public void onBindViewHolder(RowViewHolder holder, int position) {
            holder.bind(getRowItem(position));
        }

        @Override
        public void onRowSwiped(int position, RowViewHolder holder) {
        }

        public class NormalRowViewHolder extends RowViewHolder {
            public TextView m_caption;
            public CheckBox m_checkBox;

            public NormalRowViewHolder(View itemView, RowListener listener) {
                super(itemView, listener);
                m_caption = (TextView) itemView.findViewById(R.id.caption);
                m_checkBox = (CheckBox) itemView.findViewById(R.id.check_id);
            }

            @Override
            public void bind(DeleteButtonColumn.IDeletableRow item) {
                bind((DeletableScannerTableRow) item);
            }

            @Override
            public void rowClick(DeleteButtonColumn.IDeletableRow item) {
                rowClick((DeletableScannerTableRow) item);
            }

            public void bind(DeletableScannerTableRow item) {
                super.bind(item);
                m_caption.setText(item.getCaption());
                m_checkBox.setChecked(item.toDelete());
            }

            public void rowClick(DeletableScannerTableRow item) {
                // After the base click handling, flips the visible checkbox.
                super.rowClick(item);
                m_checkBox.setChecked(!m_checkBox.isChecked());
            }
        }
    }

    /**
     * Row model: the key identifies the scanner, and the caption is looked up once at
     * construction.
     */
    public static class DeletableScannerTableRow extends NonActionableTableRow implements IRow {

        public boolean m_toDelete;
        public final String m_key;
        public final String m_caption;

        public DeletableScannerTableRow(String key, boolean toDelete) {
            m_toDelete = toDelete;
            m_key = key;
            int index = getScannerPos(key);
            // An empty caption is used when the key matches no current scanner.
            m_caption = index >= 0 ? scanners().get(index).text() : "";
        }

        @Override
        public String getKey() {
            return m_key;
        }

        @Override
        public void toDelete(boolean toDelete) {
            m_toDelete = toDelete;
        }

        @Override
        public boolean toDelete() {
            return m_toDelete;
        }

        public String getCaption() {
            return m_caption;
        }
    }
}
