/*
 * Edits a number study parameter in an EditText placed in the row's editor group. The text is
 * written to the parameter only when saveParams runs; a value the parameter rejects puts its
 * current value back in the field.
 */
package atws.shared.chart;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import atws.shared.R;

import chart.StudyParameter;

/** Whole-number study parameter: typed in; a value out of range is not taken. */
public class IntegerStudyParamWrapper extends StudyParamWrapper {

    protected final EditText m_edit;
    protected final StudyParameter m_param;

    public IntegerStudyParamWrapper(Context context, View itemView, StudyParameter.ParameterInteger param, StudyParamsWrapper dialogWrapper) {
        // The cast selects the protected constructor, which takes any parameter and the input
        // type.
        this(context, itemView, (StudyParameter) param, dialogWrapper, InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Subclasses pick the keyboard through inputType; the decimal wrapper asks for decimal
     * numbers.
     */
    protected IntegerStudyParamWrapper(Context context, View itemView, StudyParameter param, StudyParamsWrapper dialogWrapper, int inputType) {
        super(itemView, param, dialogWrapper);
        m_param = param;
        m_edit = new EditText(context);
        m_edit.setInputType(inputType);
        setEditor((ViewGroup) itemView.findViewById(R.id.study_param_editor), m_edit);
    }

    @Override
    public void setValue(String value) {
        m_edit.setText(value);
    }

    /** Takes the typed value when valid, else shows the parameter's value again. */
    @Override
    public void saveParams() {
        // value(String) returns false when it does not take the text; the field then shows the
        // parameter's value again, so it never keeps an unsaved number.
        if (!m_param.value(m_edit.getText().toString())) {
            setValue(m_param.value());
        }
    }
}
