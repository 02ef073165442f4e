/*
 * Builds the expandable parameters panel for one study: a study_params_expander view holding one
 * StudyParamWrapper row per parameter, plus the study description. Rows are made by
 * createParamWrapper from each parameter's type code and seeded with its current value; saveParams
 * later asks every row to write its value back. StudyWrapper attaches root() when expanding a row
 * and calls saveParams when collapsing it.
 */
package atws.shared.chart;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import atws.shared.R;

import chart.StudyParameter;
import chart.StudySettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StudyParamsWrapper {

    public final ViewGroup m_root;
    public final List m_wrappers;
    public final StudySettings m_study;
    public AlertDialog m_descriptionDialog;
    public final String m_secType;
    public final Dialog m_dialog;

    public StudyParamsWrapper(Dialog dialog, StudySettings study, String secType) {
        m_wrappers = new ArrayList();
        m_dialog = dialog;
        m_study = study;
        m_secType = secType;
        m_root = (ViewGroup) LayoutInflater.from(dialog.getContext()).inflate(R.layout.study_params_expander, null);
        fillParams(dialog.getContext());
        String description = m_study.description();
        ((TextView) m_root.findViewById(R.id.description)).setText(description);
    }

    public void dismiss() {
        if (m_descriptionDialog != null) {
            m_descriptionDialog.dismiss();
            m_descriptionDialog = null;
        }
    }

    /**
     * Always returns true, so this class never blocks a collapse in StudyWrapper.expand(false).
     */
    public boolean saveParams() {
        for (Iterator iterator = m_wrappers.iterator(); iterator.hasNext();) {
            StudyParamWrapper wrapper = (StudyParamWrapper) iterator.next();
            wrapper.saveParams();
        }
        return true;
    }

    public void fillParams(Context ctx) {
        ViewGroup holder = (ViewGroup) m_root.findViewById(R.id.params_holder);
        holder.removeAllViews();
        // m_study.params() is raw, hence the cast to a list of StudyParameter.
        for (StudyParameter p : (List<StudyParameter>) m_study.params()) {
            View v = LayoutInflater.from(ctx).inflate(R.layout.study_param_item, null);
            StudyParamWrapper wrapper = createParamWrapper(ctx, v, p, this);
            // The value is set after construction so each subclass can fill its own editor.
            wrapper.setValue(p.value());
            m_wrappers.add(wrapper);
            holder.addView(v);
        }

    }

    /**
     * Type code 2 gives an integer row, 3 a double row, 1 and 4 a choice row, and any other code
     * the name-only base row; each cast needs the parameter's class to match its code, otherwise
     * it throws ClassCastException.
     */
    public final StudyParamWrapper createParamWrapper(Context context, View v, StudyParameter p, StudyParamsWrapper studyParamsWrapper) {
        switch (p.type()) {
            default:
                return new StudyParamWrapper(v, p, studyParamsWrapper);

            case 2:
                return new IntegerStudyParamWrapper(context, v, (StudyParameter.ParameterInteger) p, studyParamsWrapper);

            case 3:
                return new DoubleStudyParamWrapper(context, v, (StudyParameter.ParameterDouble) p, studyParamsWrapper);

            case 1:
            case 4:
                return new ChoiceStudyParamWrapper(v, (StudyParameter.ParameterChoice) p, studyParamsWrapper);
        }
    }

    public View root() {
        return m_root;
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append("StudyParamsWrapper[study=").append(m_study).append("]").toString();
    }

    public String secType() {
        return m_secType;
    }
}
