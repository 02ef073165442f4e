/*
 * Lays out bond fields as rows across one or two column views and refreshes them from a record.
 * The constructor clears the columns, inflates a name/value row or an icon row per field and wraps
 * each in an ISubAdapter; updateFromRecord hands each record to every adapter. Rows start hidden
 * and appear only once a record gives a non-null value (value rows) or a true value (icon rows).
 */
package atws.activity.contractdetails2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import atws.activity.contractdetails.BondDataField;
import atws.app.R;
import atws.shared.activity.contractdetails.StringSubAdapter;
import atws.shared.ui.component.PrivacyDisplayMode;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.Record;

import java.util.ArrayList;
import java.util.List;

public class BondDataWrapper {

	public enum DataType{
		VALUE_TYPE,
		BOOLEAN_TYPE
	}

	public final List<ViewGroup> m_columns = new ArrayList<ViewGroup>();
	public ArrayList<ISubAdapter> m_fields = new ArrayList<ISubAdapter>();

	public BondDataWrapper(Activity activity, View parent, List<BondDataField> fields, DataType dataType) {
		// Column 1 must exist in the parent layout; column 2 is optional.
		m_columns.add( (ViewGroup)parent.findViewById(R.id.bond_data_column1));
		ViewGroup c2 = (ViewGroup) parent.findViewById(R.id.bond_data_column2);
		if(c2 != null) {
			m_columns.add(c2);
		}

		// Drops rows left by an earlier wrapper built on the same section layout.
		for (ViewGroup c : m_columns) {
			c.removeAllViews();
		}

		ViewGroup targetColumn;
		for(int i = 0; i < fields.size(); i++){
			BondDataField field = fields.get(i);

			// The first ceil(n/columns) fields go to column 1 and the rest to the last column:
			// with 5 fields and 2 columns, indices 0 to 2 are below 2.5 and go left, 3 and 4 go
			// right. With one column every field lands there.
			if (i < (double) fields.size()/m_columns.size()) {
				targetColumn = m_columns.get(0);
			} else  {
				targetColumn = m_columns.get(m_columns.size() - 1);
			}

			View subView = activity.getLayoutInflater().inflate(
					dataType == DataType.VALUE_TYPE ? R.layout.bond_data_name_value : R.layout.contract_details_pic_value,
					targetColumn, false);
			targetColumn.addView(subView);
			m_fields.add(dataType == DataType.VALUE_TYPE ? new SubAdapter(subView, field) : new IconSubAdapter(subView, field));
		}
	}

	public void updateFromRecord(Record r) {
		for (ISubAdapter field : m_fields) {
			field.updateFromRecord(r);
		}
	}

	/**
	 * Stops at the first adapter whose value equals "true" ignoring case; null or any other text
	 * counts as false.
	 */
	public boolean isAnyValueTrue(Record record) {
		boolean anyValueTrue = false;
		for (ISubAdapter field : m_fields) {
			boolean boolValue = Boolean.parseBoolean(field.valueByRecord(record));
			if (boolValue) {
				anyValueTrue = true;
				break;
			}
		}
		return anyValueTrue;
	}

	public interface ISubAdapter {
		void updateFromRecord(Record r);
		String valueByRecord(Record r);
	}

	public class SubAdapter extends StringSubAdapter implements ISubAdapter {
		public BondDataField m_field;
		public final View m_parent;

		public SubAdapter(View parent, BondDataField field) {
			super(parent, R.id.value, PrivacyDisplayMode.NORMAL);
			m_parent = parent;
			m_field = field;
			TextView labelTv = BaseUIUtil.findTextView(parent(), R.id.label);
			int labelResId = field.labelResourceId();
			// A non-positive resource id means no label, so the text is blanked.
			if(labelResId > 0) {
				labelTv.setText(labelResId);
			} else {
				labelTv.setText("");
			}
			m_parent.setVisibility(View.GONE);
		}

		@Override
		public void updateFromRecord(Record r) {
			final String value = valueByRecord(r);
			this.setText(value);
			// Hides the row while BaseUtils.isNull treats the value as empty.
			BaseUIUtil.visibleOrGone(m_parent, !BaseUtils.isNull(value));
		}

		@Override
		public String valueByRecord(Record r) {
			return m_field.value(r);
		}
	}

	public class IconSubAdapter implements ISubAdapter {
		public BondDataField m_field;
		public final View m_parent;

		public IconSubAdapter(View parent, BondDataField field) {
			m_parent = parent;
			m_field = field;

			TextView labelTv = BaseUIUtil.findTextView(parent, R.id.label);
			int labelResId = field.labelResourceId();
			if(labelResId > 0) {
				labelTv.setText(labelResId);
			} else {
				labelTv.setText("");
			}

			ImageView iconIv = (ImageView) parent.findViewById(R.id.icon);

			int iconResId = field.imgResourceId();
			if(iconResId > 0) {
				iconIv.setImageResource(iconResId);
			}

			m_parent.setVisibility(View.GONE);
		}

		@Override
		public void updateFromRecord(Record r) {
			final String value = valueByRecord(r);
			// The icon row shows only while the value reads as true.
			BaseUIUtil.visibleOrGone(m_parent, Boolean.parseBoolean(value));
		}

		@Override
		public String valueByRecord(Record r) {
			// Without bond data the field is not asked and null comes back, keeping the row hidden
			// and counting as false in isAnyValueTrue.
			return r.bondData() != null ? m_field.value(r) : null;
		}
	}
}
