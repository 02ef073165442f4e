/*
 * Edits a study parameter that has a fixed list of choices. A text view is placed in the row's
 * editor group, and each tap moves it to the next choice. The shown text is written to the
 * parameter only when saveParams runs.
 */
package atws.shared.chart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.shared.R;

import chart.StudyParameter;

/** Study parameter with choices: a tap shows the next choice, taken when the params are saved. */
public class ChoiceStudyParamWrapper extends StudyParamWrapper {

    private final StudyParameter.ParameterChoice m_param;
    private final TextView m_choice;

    public ChoiceStudyParamWrapper(View itemView, StudyParameter.ParameterChoice param, StudyParamsWrapper dialogWrapper) {
        super(itemView, param, dialogWrapper);
        m_param = param;
        m_choice = new TextView(itemView.getContext());
        m_choice.setOnClickListener(v -> {
            String[] choices = m_param.choices();
            // indexOf gives -1 for text that is not among the choices, so the first choice follows
            // it. The last choice wraps to the first: with choices {A, B, C}, C has index 2, and
            // (2 + 1) % 3 = 0 gives A.
            int next = (java.util.Arrays.asList(choices).indexOf(m_choice.getText().toString()) + 1) % choices.length;
            m_choice.setText(choices[next]);
        });
        setEditor((ViewGroup) itemView.findViewById(R.id.study_param_editor), m_choice);
    }

    @Override
    public void setValue(String value) {
        m_choice.setText(value);
    }

    @Override
    public void saveParams() {
        // The shown text is passed as it stands; the tap cycle only ever puts one of the choices
        // there.
        m_param.value(m_choice.getText().toString());
    }
}
