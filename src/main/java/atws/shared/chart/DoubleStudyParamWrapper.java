package atws.shared.chart;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import chart.StudyParameter;

/** Decimal study parameter: typed in; a value that is not a positive number is not taken. */
public class DoubleStudyParamWrapper extends IntegerStudyParamWrapper {

    public DoubleStudyParamWrapper(Context context, View itemView, StudyParameter.ParameterDouble param, StudyParamsWrapper dialogWrapper) {
        super(context, itemView, param, dialogWrapper, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }
}
