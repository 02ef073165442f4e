/*
 * Base row for one study parameter: it keeps the inflated row view, shows the parameter's name and
 * forwards secType lookups to its owning StudyParamsWrapper. setValue and saveParams do nothing
 * here, so parameter types without a dedicated subclass show only their name and never write a
 * value back.
 */
package atws.shared.chart;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;

import chart.StudyParameter;

public class StudyParamWrapper {

    public View m_paramView;
    public final StudyParamsWrapper m_dialogWrapper;
    public final Rect BTN_EXTEND_RECT = new Rect(-L.getDimensionPixels(R.dimen.component_gap), -100, L.getDimensionPixels(R.dimen.component_gap), 100);

    public StudyParamWrapper(View itemView, StudyParameter param, StudyParamsWrapper dialogWrapper) {
        m_paramView = itemView;
        m_dialogWrapper = dialogWrapper;
        ((TextView) itemView.findViewById(R.id.study_param_name)).setText(param.name());
    }

    public String secType() {
        return m_dialogWrapper.secType();
    }

    public void setEditor(ViewGroup holder, View editorView) {
        holder.addView(editorView);
    }

    public void setValue(String value) {
    }

    public void saveParams() {
    }

    public View paramView() {
        return m_paramView;
    }
}
