/*
 * Shows the list of strategies as an expandable list and wires its buttons, list clicks and
 * options menu. The screen gets its PdfStrategiesSubscription before anything else and then builds
 * PdfStrategiesAdapter on each resume until one exists. The subscription's data listener calls
 * back into onStrategiesLoaded, onError and collapseAllRows. The expanded row is kept in the
 * subscription through saveExpandedRow and handed back to the adapter on resume, so it survives
 * the activity being recreated. Reset goes through the subscription's confirm dialog before
 * resetConfirmed runs.
 */
package atws.activity.pdf;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import atws.activity.base.ActivityStackCollapser;
import atws.activity.base.BaseActivity;
import atws.app.Client;
import atws.app.R;
import atws.shared.activity.base.IExpandedRowBaseDataReceiver;
import atws.shared.i18n.L;
import atws.shared.msg.SuppressibleDialog;
import atws.shared.msg.SuppressibleInfoDialog;
import atws.shared.ui.table.PdfExpanderDataProvider;
import atws.shared.util.BaseUIUtil;

import control.Control;

import utils.S;

/**
 * Screen listing PDF strategies
 */
public class PdfStrategiesActivity extends BaseActivity<PdfStrategiesSubscription> implements IExpandedRowBaseDataReceiver {

    private PdfConfigLogic m_configLogic;

    private PdfStrategiesAdapter m_adapter;

    private PdfStrategiesSubscription m_subscription;

    @Override
    public void onCreateGuarded(final Bundle savedInstanceState) {
        setFullscreen();
        setDarkTheme();

        // Called before the layout is built so that m_subscription is set before onResumeGuarded
        // and saveExpandedRow use it.
        getSubscription();

        setContentView(BaseUIUtil.createLayeredLayout(this, R.layout.pdf_strategies, Control.standaloneProbLab()));

        // back button at top left
        Button back = (Button) findViewById(R.id.header_to_left_of_label);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // reset button at top right
        Button rightButton = (Button) findViewById(R.id.header_to_right_of_label);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
            }
        });

        // initialize list view 
        ListView strategiesList = (ListView) findViewById(R.id.pdf_strategies_list);
        strategiesList.setOnItemClickListener(m_listItemClick);
        strategiesList.setDivider(null);
        // display loading
        strategiesList.setEmptyView(findViewById(R.id.loading));


        // Handles the options menu; the three menu callbacks below pass straight to it.
        m_configLogic = new PdfConfigLogic(this, R.id.options);
    }

    @Override
    public boolean allowedToShow() {
        // The subscription's flag turns false in its resubscribe, which also finishes this screen.
        return super.allowedToShow() && getSubscription().allowedToShow();
    }

    @Override
    public PdfStrategiesSubscription getSubscription() {
        // Made once and cached: it reuses what locateSubscription returns, else it creates a new
        // one, whose constructor registers it with SubscriptionMgr.
        if (m_subscription == null) {
            PdfStrategiesSubscription s = locateSubscription();
            if (s != null) {
                m_subscription = s;
            } else {
                m_subscription = new PdfStrategiesSubscription(this);
            }
        }

        return m_subscription;
    }

    @Override
    public void onResumeGuarded() {
        // before super
        if (m_adapter == null) {
            // Made here, not in onCreateGuarded, and only once. Its constructor attaches it to the
            // list view, which exists only after setContentView. It must exist before data
            // callbacks reach onStrategiesLoaded.
            m_adapter = new PdfStrategiesAdapter(this, m_subscription);
        }

        // after adapter
        super.onResumeGuarded();

        PdfStrategiesTableRow expandedRow = m_subscription.expandedRow();
        // Rebuilds the rows and restores the row that was expanded before the activity was
        // recreated, matched by name when the list is empty.
        m_adapter.init(expandedRow);

        // Stores the expansion that init just restored or picked by default, so the subscription
        // holds the current row.
        saveExpandedRow();

        // If the strategies request already failed, no rows will arrive, so the loading view would
        // otherwise stay up.
        if (m_subscription.strategiesError()) {
            hideLoading();
        }
    }

    @Override
    public void onSaveInstanceStateGuarded(Bundle outState) {
        super.onSaveInstanceStateGuarded(outState);
        saveExpandedRow();
    }

    /**
     * Save current expanded row to the subscription
     */
    public void saveExpandedRow() {
        // Stores null when the list is empty, so a stale row from an earlier load is not kept.
        PdfStrategiesTableRow r = m_adapter.rows().isEmpty() ? null : (PdfStrategiesTableRow) m_adapter.getExpandedRow();
        m_subscription.expandedRow(r);
    }

    @Override
    public void onPause() {
        super.onPause();

        m_subscription.onPause();
    }

    public void onPdfDetailsClick(View v) {
        // Paid or white-labeled users get nothing from this click; the others see the info dialog
        // built in onCreateDialog under the same id.
        if (!Client.instance().isPaidUser() && !Control.whiteLabeled()) {
            showDialog(81);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        if (id == 81) {
            SuppressibleDialog suppressibleMsgDialog = new SuppressibleInfoDialog(this, 81, true, false);
            suppressibleMsgDialog.setMessage(L.getString(R.string.PDF_AVAILABLE_FOR_IB_CLIENTS));
            return suppressibleMsgDialog;
        }
        return super.onCreateDialog(id);
    }

    // ****** For Adapter ******

    public void onStrategiesLoaded() {
        // Passes no saved row; rows keep their expansion by position and key match inside the
        // adapter.
        m_adapter.init(null);
    }

    @Override
    public void onExpandedRowDataUpdate(PdfExpanderDataProvider data) {
        m_adapter.onExpandedRowDataUpdate(data);
    }

    /**
     * Reset button press
     */
    private void reset() {
        S.debug("PdfStrategiesActivity.reset");
        // Only asks for confirmation; the reset itself happens in resetConfirmed when the user
        // accepts.
        m_subscription.showConfirmResetDlg();
    }

    public void resetConfirmed() {
        S.debug("PdfStrategiesActivity.resetConfirmed");
        // Clears the chart state, then pops the activity stack back to PdfContractActivity,
        // closing this screen.
        APdfManager.instance().resetChart();
        ActivityStackCollapser.instance().collapseTo(this, PdfContractActivity.class);
    }

    public void onError() {
        hideLoading();
    }

    public void hideLoading() {
        findViewById(R.id.loading).setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return m_configLogic.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return m_configLogic.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (m_configLogic.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ****** Private fields ******

    private final AdapterView.OnItemClickListener m_listItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView adapterView, View view, int i, long l) {
            // Tapping an expanded row collapses every row, and tapping a collapsed row expands
            // that one row.
            PdfStrategiesTableRow row = (PdfStrategiesTableRow) m_adapter.getRowItem(i);
            if (row.expanded()) {
                m_adapter.collapseAll();
                View v = findViewById(R.id.pdf_strategies_list);
                // Forces a redraw of the list after the collapse.
                v.postInvalidate();
            } else {
                m_adapter.expandRow(i);
            }
        }
    };

    @Override
    public boolean allowShowNavMenu() {
        return false;
    }

    /**
     * Called by the subscription when the query settings change, so rows for the old result are
     * not left expanded.
     */
    public void collapseAllRows() {
        m_adapter.collapseAll();
    }
}
