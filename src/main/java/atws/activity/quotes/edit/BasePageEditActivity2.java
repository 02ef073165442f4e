package atws.activity.quotes.edit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import atws.activity.base.BaseActivity;
import atws.activity.base.SaveDiscardButtonsAdapter;
import atws.shared.activity.quotes.edit.IRow;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of a page's rows (R: the row type): the rows can be reordered by drag and drop and
 * marked for deletion. The page content comes in the bundle as row keys
 * (PAGE_CONTENT) with their delete marks (PAGE_CONTENT_MARKS) and is saved there the same way.
 * Save calls onSaveAndExit; leaving with changes asks first.
 */
public abstract class BasePageEditActivity2<R extends IRow> extends BaseActivity implements PageEditTableAdapter.RowListener {
    public static final String PAGE_CONTENT = "atws.form.quotes.quotesPageContent";
    public static final String PAGE_CONTENT_MARKS = "atws.form.quotes.quotesPageContentMarks";
    private static final String ORIGINAL_ORDER = "atws.form.quotes.quotesPageOriginalOrder";
    private static final int DISCARD_CHANGES_DIALOG = 186;

    private ArrayList<String> m_originalOrder;
    private boolean m_selectionMode;

    /** @return the drag and drop callback of the rows */
    public abstract ItemMoveCallback itemMoveCallback();

    /** Creates the adapter from the page content (keys and their delete marks). */
    public abstract void fillAdapter(Bundle inState, String key, String[] objs, boolean[] checkList);

    public abstract PageEditTableAdapter adapter();

    public abstract int contentRes();

    public abstract int titleResId();

    public abstract boolean isChanged();

    /** Applies the edited rows; result is the intent to return. */
    public abstract void onSaveAndExit(Intent result);

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(contentRes());
        String[] objs = savedInstanceState != null ? savedInstanceState.getStringArray(PAGE_CONTENT) : null;
        boolean[] marks = savedInstanceState != null ? savedInstanceState.getBooleanArray(PAGE_CONTENT_MARKS) : null;
        fillAdapter(savedInstanceState, PAGE_CONTENT, objs, marks);
        ArrayList<String> original = savedInstanceState != null ? savedInstanceState.getStringArrayList(ORIGINAL_ORDER) : null;
        m_originalOrder = original != null ? original : currentKeys();

        RecyclerView list = (RecyclerView) findViewById(atws.app.R.id.page_edit_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter());
        new ItemTouchHelper(itemMoveCallback()).attachToRecyclerView(list);

        new SaveDiscardButtonsAdapter(contentView(), null, new Runnable() {
            @Override
            public void run() {
                onSaveAndExit(new Intent());
            }
        }, null, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    private ArrayList<String> currentKeys() {
        ArrayList<String> keys = new ArrayList<>();
        PageEditTableAdapter adapter = adapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                keys.add(adapter.getRowItem(i).getKey());
            }
        }
        return keys;
    }

    /** @return the row at the position, as the adapter has it now */
    public R getRow(int position) {
        return (R) adapter().getRowItem(position);
    }

    /** @return true when the rows left are not in their first order (moved or removed) */
    public boolean isOrderChanged() {
        return !currentKeys().equals(m_originalOrder);
    }

    /**
     * While rows are marked (selection) back clears the marks instead of leaving.
     */
    public void handleToolBarUIForSelection(boolean selection) {
        m_selectionMode = selection;
    }

    @Override
    public void onBackPressed() {
        if (m_selectionMode) {
            PageEditTableAdapter adapter = adapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                adapter.getRowItem(i).toDelete(false);
            }
            adapter.notifyDataSetChanged();
            notifyActivity();
        } else if (isChanged()) {
            showDialog(DISCARD_CHANGES_DIALOG);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        if (id == DISCARD_CHANGES_DIALOG) {
            return BaseUIUtil.createOKCancelDialog(this, L.getString(atws.app.R.string.DISCARD_CHANGES_QUESTION),
                    atws.app.R.string.DISCARD, atws.app.R.string.CANCEL, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, null);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onSaveInstanceStateGuarded(Bundle outState) {
        super.onSaveInstanceStateGuarded(outState);
        PageEditTableAdapter adapter = adapter();
        int count = adapter != null ? adapter.getItemCount() : 0;
        String[] keys = new String[count];
        boolean[] marks = new boolean[count];
        for (int i = 0; i < count; i++) {
            IRow row = adapter.getRowItem(i);
            keys[i] = row.getKey();
            marks[i] = row.toDelete();
        }
        outState.putStringArray(PAGE_CONTENT, keys);
        outState.putBooleanArray(PAGE_CONTENT_MARKS, marks);
        outState.putStringArrayList(ORIGINAL_ORDER, m_originalOrder);
    }
}
