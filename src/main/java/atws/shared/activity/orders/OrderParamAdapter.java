package atws.shared.activity.orders;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** Adapter listing an order parameter's values in its spinner (one text row per value). */
public class OrderParamAdapter<T> extends ArrayAdapter<T> {
    public OrderParamAdapter(Context context, int resource, int textViewResourceId, List<T> values) {
        super(context, resource, textViewResourceId, values);
    }
}
