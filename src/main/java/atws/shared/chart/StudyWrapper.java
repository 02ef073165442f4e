/*
 * Controls one row of the selected-studies list: name, parameter summary, enable checkbox, remove
 * link and an expander that hosts the study's StudyParamsWrapper panel. Header taps, checkbox
 * changes and remove clicks report back to the owning StudiesWrapper, which coordinates expansion,
 * pending removal and saving across all rows. The row counts as expanded exactly while the panel
 * is attached to m_paramsHolder, so expand(true) may only be called on a collapsed row; adding the
 * same panel twice makes Android throw because it already has a parent.
 */
package atws.shared.chart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.persistent.Config;
import atws.shared.ui.component.Chevron;
import atws.shared.ui.component.ChevronView;

import chart.StudySettings;

public class StudyWrapper {

    public final StudySettings m_study;
    public final StudyParamsWrapper m_paramsWrapper;
    public final TextView m_params;
    public final CheckBox m_chb;
    public final TextView m_remove;
    public final ViewGroup m_paramsHolder;
    public final ViewGroup m_expander;
    public final View m_topSeparator;
    /**
     * True between the first and second click on the remove link.
     */
    public boolean m_preDelete;
    public final ChevronView m_chevron;

    public StudyWrapper(View v, final StudySettings study, final StudiesWrapper studiesDialogWrapper) {
        m_preDelete = false;
        m_study = study;
        v.findViewById(R.id.study_header).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                studiesDialogWrapper.cancelPreDelete();
                // If the box was unchecked this fires the checked listener, which enables the
                // study and saves.
                m_chb.setChecked(true);
                ((ChartSettingsDialog) studiesDialogWrapper.dialog()).setStudiesCheckBoxChecked(true);
                studiesDialogWrapper.openStudyParams(StudyWrapper.this);
            }
        });
        TextView name = (TextView) v.findViewById(R.id.study_name);
        m_params = (TextView) v.findViewById(R.id.study_params);
        name.setText(study.name());
        m_params.setText(study.paramString());
        m_chb = (CheckBox) v.findViewById(R.id.study_cb);
        // The checkbox is disabled while studies are off in Config; refreshCheckbox reapplies
        // this.
        m_chb.setEnabled(Config.INSTANCE.chartStudies());
        // Set before the listener is installed, so the initial state does not trigger a save.
        m_chb.setChecked(study.enabled());
        m_chb.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                studiesDialogWrapper.cancelPreDelete();
                // Writes the flag into the study settings; the save that follows also collapses
                // every row.
                study.enabled(isChecked);
                studiesDialogWrapper.saveStudiesConfig();
            }
        });
        m_remove = (TextView) v.findViewById(R.id.remove_study);
        // First click asks for confirmation, second click removes the study
        m_remove.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                if (m_preDelete) {
                    // Second click: the study is removed and StudiesWrapper rebuilds the list,
                    // discarding this row.
                    studiesDialogWrapper.onRemoveStudy(study);
                } else {
                    // Resets another row's prompt first.
                    studiesDialogWrapper.cancelPreDelete();
                    m_remove.setText(R.string.CONFIRM_REMOVAL);
                    m_preDelete = true;
                    studiesDialogWrapper.setPreDelete(StudyWrapper.this);
                }
            }
        });
        m_paramsHolder = (ViewGroup) v.findViewById(R.id.params_holder);
        m_expander = (ViewGroup) v.findViewById(R.id.expander);
        m_topSeparator = (View)v.findViewById(R.id.study_top_separator);
        // The panel is built once per row and its view reused on each expand.
        m_paramsWrapper = new StudyParamsWrapper(studiesDialogWrapper.dialog(), study, studiesDialogWrapper.secType());
        m_chevron = (ChevronView) v.findViewById(R.id.expand_chevron);
    }

    public void cancelPreDelete() {
        m_remove.setText(R.string.REMOVE_INDICATOR);
        m_preDelete = false;
    }

    public void refreshCheckbox() {
        m_chb.setEnabled(Config.INSTANCE.chartStudies());
    }

    /**
     * Returns whether the change was applied; a collapse is applied only when saveParams succeeds.
     */
    public boolean expand(boolean expand) {
        if (!expand) {
            if (m_paramsWrapper.saveParams()) {
                m_paramsHolder.removeAllViews();
                m_expander.setVisibility(View.GONE);
                // Summary is rebuilt after the save so edited values show in the collapsed row.
                m_params.setText(m_study.paramString());
                m_chevron.direction(Chevron.Direction.DOWN);
                m_topSeparator.setVisibility(View.GONE);
                return true;
            }
        } else {
            m_paramsHolder.addView(m_paramsWrapper.root());
            m_expander.setVisibility(View.VISIBLE);
            m_expander.requestFocus();
            // Summary text is hidden while the panel shows the values.
            m_params.setText("");
            m_chevron.direction(Chevron.Direction.UP);
            m_topSeparator.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    public boolean expanded() {
        return m_paramsHolder.getChildCount() != 0;
    }

    /**
     * Closes the description dialog of this row's panel.
     */
    public void dismiss() {
        m_paramsWrapper.dismiss();
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append("StudyWrapper[study=").append(m_study).append("]").toString();
    }
}
