/*
 * Builds and manages the list of selected chart studies inside the chart settings dialog, keeping
 * one StudyWrapper per selected study in m_wrappers and its view in the studies_holder group. The
 * list is rebuilt from StudiesSettings whenever a study is added or removed, and the add button
 * opens an AddStudyDialog that is created once and reused. Collapsing rows, toggling checkboxes
 * and removing studies all end in saveToSubscription, which stores the current studies config
 * string in Config and notifies the chart. The row awaiting removal confirmation is kept in
 * m_preDeleteStudy so that any other action can reset its prompt.
 */
package atws.shared.chart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import atws.shared.R;
import atws.shared.persistent.Config;

import chart.StudiesSettings;
import chart.StudySettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import utils.S;

public class StudiesWrapper {

    /**
     * Inflated studies_holder layout holding both the add_study button and the studies_holder
     * group that receives the rows.
     */
    public final ViewGroup m_root;
    /**
     * Row currently showing the removal confirmation prompt, or null when no removal is pending.
     */
    public StudyWrapper m_preDeleteStudy;
    /**
     * Raw list of StudyWrapper, rebuilt in the order returned by
     * StudiesSettings.getSelectedStudies and kept aligned with the views in the holder.
     */
    public final List m_wrappers = new ArrayList();
    public final String m_secType;
    /**
     * Created on the first add, then reused by later adds; dismiss closes it and clears it.
     */
    public AddStudyDialog m_addStudyDialog;
    public ChartSettingsDialog m_dialog;
    public ChartSettingsStudiesHelper.IChartNotifier m_chartNotifier;

    public StudiesWrapper(ChartSettingsDialog dialog, String secType, ChartSettingsStudiesHelper.IChartNotifier chartNotifier) {
        m_dialog = dialog;
        m_secType = secType;
        m_chartNotifier = chartNotifier;
        Context ctx = dialog.getContext();
        LayoutInflater vi = LayoutInflater.from(ctx);
        m_root = (ViewGroup) vi.inflate(R.layout.studies_holder, null);
        // Rows are built before the add listener is wired, so the list is complete when the view
        // is first shown.
        refreshSelectedStudies(ctx);
        m_root.findViewById(R.id.add_study).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelPreDelete();
                Activity activity = m_dialog.getOwnerActivity();
                onAddStudy(activity);
            }
        });
    }

    /**
     * Closes the add dialog and each row's description dialog, then saveStudiesConfig collapses
     * every row so each panel writes its parameters before the config is stored.
     */
    public void dismiss() {
        if (m_addStudyDialog != null) {
            m_addStudyDialog.dismiss();
            m_addStudyDialog = null;
        }
        for (Iterator iterator = m_wrappers.iterator(); iterator.hasNext();) {
            StudyWrapper wrapper = (StudyWrapper) iterator.next();
            wrapper.dismiss();
        }

        saveStudiesConfig();
    }

    /**
     * Clears both the view group and m_wrappers before rebuilding so they stay aligned; rows are
     * recreated, so per-row state such as a pending removal prompt is discarded.
     */
    public void refreshSelectedStudies(Context ctx) {
        ViewGroup holder = (ViewGroup) m_root.findViewById(R.id.studies_holder);
        holder.removeAllViews();
        LayoutInflater vi = LayoutInflater.from(ctx);
        m_wrappers.clear();
        for (StudySettings ss : StudiesSettings.getSelectedStudies()) {
            // The holder is passed only for layout params; attachToRoot is false because addView
            // attaches it below.
            View v = vi.inflate(R.layout.study_item, holder, false);
            StudyWrapper wrapper = new StudyWrapper(v, ss, this);
            m_wrappers.add(wrapper);
            holder.addView(v);
        }

    }

    public void refresh() {
        refreshSelectedStudies(dialog().getContext());
    }

    public void refreshCheckboxes() {
        for (Iterator iterator = m_wrappers.iterator(); iterator.hasNext();) {
            StudyWrapper wrapper = (StudyWrapper) iterator.next();
            wrapper.refreshCheckbox();
        }

    }

    public final void onAddStudy(Activity activity) {
        if (m_addStudyDialog == null) {
            m_addStudyDialog = new AddStudyDialog(activity, m_secType, m_dialog.darkTheme());
            m_addStudyDialog.setOwnerActivity(m_dialog.getOwnerActivity());
            m_addStudyDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    // Compares the live config string with the stored one to tell whether the add
                    // dialog changed the selection; if the user closed it without adding, the
                    // strings match and the rows are left alone.
                    boolean changed = !StudiesSettings.getStudiesConfig().equals(Config.INSTANCE.chartUserStudiesConfig());
                    saveStudiesConfig();
                    if (changed) {
                        // Adding a study turns the dialog's studies checkbox on.
                        if (!m_dialog.isStudiesCheckBoxChecked())
                            m_dialog.setStudiesCheckBoxChecked(true);
                        refreshSelectedStudies(m_root.getContext());
                        int count = m_wrappers.size();
                        // Opens the last row, which the rebuild places at the end of the selected
                        // list.
                        if (count > 0)
                            openStudyParams((StudyWrapper) m_wrappers.get(count - 1));
                    }
                }

            });
        }
        m_addStudyDialog.show();
    }

    /**
     * The removed row is discarded by the rebuild, so the reference is cleared directly instead of
     * resetting its prompt.
     */
    public void onRemoveStudy(StudySettings study) {
        StudiesSettings.removeSelectedStudy(study);
        refreshSelectedStudies(m_root.getContext());
        m_preDeleteStudy = null;
        saveStudiesConfig();
    }

    public void cancelPreDelete() {
        if (m_preDeleteStudy != null) {
            m_preDeleteStudy.cancelPreDelete();
            m_preDeleteStudy = null;
        }
    }

    public View root() {
        return m_root;
    }

    public Dialog dialog() {
        return m_dialog;
    }

    public String secType() {
        return m_secType;
    }

    /**
     * Collapsing each row first makes each panel save its parameters, so the config string written
     * below includes them.
     */
    public void saveStudiesConfig() {
        for (Iterator iterator = m_wrappers.iterator(); iterator.hasNext();) {
            StudyWrapper wrapper = (StudyWrapper) iterator.next();
            wrapper.expand(false);
        }

        cancelPreDelete();
        saveToSubscription();
    }

    // Toggles the given study's params and collapses all others; saves only when something was collapsed
    public void openStudyParams(StudyWrapper study) {
        boolean changed = false;
        for (Iterator iterator = m_wrappers.iterator(); iterator.hasNext();) {
            StudyWrapper wrapper = (StudyWrapper) iterator.next();
            if (wrapper == study) {
                if (!wrapper.expanded()) {
                    wrapper.expand(true);
                } else {
                    wrapper.expand(false);
                    changed = true;
                }
            } else if (wrapper.expanded()) {
                wrapper.expand(false);
                changed = true;
            }
        }

        // Example: tapping collapsed row A while row B is open collapses B (changed becomes true)
        // and expands A, so a save happens; tapping A when nothing is open only expands it and
        // saves nothing.
        if (changed) {
            cancelPreDelete();
            saveToSubscription();
        }
    }

    /**
     * Reads the current config from StudiesSettings, logs it, stores it in Config, then tells
     * m_chartNotifier so the chart can pick up the change.
     */
    public final void saveToSubscription() {
        String config = StudiesSettings.getStudiesConfig();
        S.log((new StringBuilder()).append("save last user selected studies config: ").append(config).toString(), true);
        Config.INSTANCE.chartUserStudiesConfig(config);
        m_chartNotifier.notifySubscription();
    }

    /**
     * Only records the row; the remove click resets any earlier row via cancelPreDelete before
     * calling this.
     */
    public void setPreDelete(StudyWrapper wrapper) {
        m_preDeleteStudy = wrapper;
    }
}
