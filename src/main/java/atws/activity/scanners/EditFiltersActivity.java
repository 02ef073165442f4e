/*
 * Screen for editing scanner filters that hands almost all behavior to an EditFiltersActLogic
 * created in onCreateGuarded. Key presses and dialog creation are offered to that logic first and
 * fall back to the activity's defaults only when it declines; saved state goes to both, base
 * first. Save and discard come from two buttons and a single save-and-exit menu item, all calling
 * the logic, while the toolbar back arrow is treated as a back key.
 */
package atws.activity.scanners;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import atws.activity.base.BaseActivity;
import atws.activity.base.SaveDiscardButtonsAdapter;
import atws.app.R;
import atws.shared.activity.configmenu.IPageConfigurable;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.activity.scanners.EditFiltersActLogic;
import atws.shared.activity.scanners.IEditFiltersProvider;
import atws.shared.i18n.L;

import java.util.ArrayList;
import java.util.List;

public class EditFiltersActivity extends BaseActivity implements IEditFiltersProvider, IPageConfigurable {

    private EditFiltersActLogic m_logic;

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the window gains focus, even if a text field takes
        // focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.scanner_edit);
        // The logic must be created here before any other callback runs, since every override
        // below uses m_logic without a null check.
        m_logic = new EditFiltersActLogic();
        m_logic.init(this, getWindow().getDecorView());

        // setting up click listener
        View navigationView = getTwsToolbar().getNavigationView();
        navigationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // let the logic handle it as a back key first
                if (!m_logic.onKeyDown(KeyEvent.KEYCODE_BACK, null)) {
                    onBackPressed();
                }
            }
        });

        // The adapter is built only for its side effect of wiring the save and discard buttons in
        // the content view; the reference is not kept.
        new SaveDiscardButtonsAdapter(
                contentView(),
                null,
                new Runnable() {
                    @Override
                    public void run() {
                        m_logic.saveAndExit();
                    }
                },
                null,
                new Runnable() {
                    @Override
                    public void run() {
                        m_logic.exitActivity();
                    }
                }
        );
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // A null dialog means the logic does not handle this id, so the base activity builds it.
        Dialog dialog = m_logic.onCreateDialog(id);
        if (dialog != null)
            return dialog;
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = m_logic.onKeyDown(keyCode, event);
        if (!handled)
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    @Override
    public void onRestoreInstanceStateGuarded(Bundle savedInstanceState) {
        super.onRestoreInstanceStateGuarded(savedInstanceState);
        // Base state is restored before the logic's own, in the same order as saving below.
        m_logic.onRestoreInstanceStateGuarded(savedInstanceState);
    }

    @Override
    public void onSaveInstanceStateGuarded(Bundle outState) {
        super.onSaveInstanceStateGuarded(outState);
        m_logic.onSaveInstanceStateGuarded(outState);
    }

    @Override
    public void setWindowCaption(int titleId) {
        String title = getResources().getString(titleId);
        getTwsToolbar().setTitleText(title);
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        // A single menu entry, which calls the same saveAndExit as the save button.
        List<PageConfigContext> menuItems = new ArrayList<>();
        menuItems.add(new PageConfigContext(
                L.getString(R.string.SAVE_AND_EXIT),
                PageConfigContext.PageConfigType.ACTION,
                m_logic::saveAndExit,
                null,
                "SaveAndExit"));
        return menuItems;
    }

    @Override
    public boolean allowShowNavMenu() {
        return false;
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_default_back_3dot;
    }
}
