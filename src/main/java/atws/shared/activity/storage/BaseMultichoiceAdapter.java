/*
 * Builds one checkbox row per ModelWrapper in a list and keeps each row's checked state in step
 * with its wrapper. inflate() clears the container and creates the rows. It records the checkboxes
 * in m_viewList, in the same order as m_modelList, and wires the listeners. Subclasses supply the
 * layout, the label, extra row setup and a hook that runs on every check change. selection() and
 * numSelected() read the wrappers. applySelection() writes through the checkboxes, so its changes
 * reach the wrappers through the listener.
 */
package atws.shared.activity.storage;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import atws.shared.R;

import java.util.ArrayList;
import java.util.List;

import utils.S;

public abstract class BaseMultichoiceAdapter {

    public List m_viewList;
    public List m_modelList;

    public BaseMultichoiceAdapter( List modelList) {
        m_modelList = modelList;
    }

    /**
     * Rebuilds every row, so the checkboxes from an earlier call are dropped. Index i in
     * m_viewList and m_modelList refers to the same item. Every list element must be a
     * ModelWrapper, or the cast fails.
     */
    public void inflate(LinearLayout rootView) {
        rootView.removeAllViews();
        m_viewList = new ArrayList( m_modelList.size());
        for (int i = 0; i < m_modelList.size(); i++) {
            final ModelWrapper wrapper =  (ModelWrapper) m_modelList.get(i);

            View inflated = View.inflate( rootView.getContext(), layoutRes(), null);

            final CheckBox checkbox = (CheckBox) inflated.findViewById(R.id.check_id);
            checkbox.setChecked(wrapper.selected());
            checkbox.setEnabled( !wrapper.disabled());
            String itemLabel = getItemLabel( wrapper);

            // A tap anywhere on the row toggles the checkbox unless the wrapper is disabled. The
            // toggle then fires the checked-change listener below.
            View.OnClickListener o = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!wrapper.disabled()) {
                        checkbox.toggle();
                    }
                }
            };
            checkbox.setText(itemLabel);
            inflated.setOnClickListener(o);
            m_viewList.add( checkbox);
            rootView.addView( inflated);

            // The listener is attached after the initial setChecked, so the first state does not
            // call onCheckChanged. Any setChecked done later, including one inside
            // customLayoutHandle, does call it.
            checkbox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged( CompoundButton buttonView, boolean isChecked) {
                    wrapper.selected( isChecked);
                    onCheckChanged( buttonView, wrapper);
                }
            } );
            customLayoutHandle( inflated, wrapper);
            wrapper.disabled();
        }
    }

    public boolean[] selection() {
        boolean[] result = new boolean[m_modelList.size()];
        for (int i = 0; i < m_modelList.size(); i++) {
            result[i] = ((ModelWrapper) m_modelList.get(i)).selected();
        }
        return result;
    }

    /**
     * Works through the checkboxes, so each setChecked updates its wrapper and calls
     * onCheckChanged. This needs inflate() to have run first. If the sizes differ, only a warning
     * is logged and nothing changes.
     */
    public void applySelection(boolean[] selection) {
        if (selection.length != m_viewList.size()) {
            S.warning("Selection size " + selection.length + " does not match number of items " + m_viewList.size());
        } else {
            for (int i = 0; i < m_viewList.size(); i++) {
                ((CheckBox) m_viewList.get(i)).setChecked(selection[i]);
            }
        }
    }

    /**
     * Counts every selected wrapper, whether it is disabled or not.
     */
    public int numSelected() {
        int result = 0;
        for (Object obj: modelList()) {
            ModelWrapper wrapper = (ModelWrapper) obj;
            if( wrapper.selected()) {
                result++;
            }
        }
        return result;
    }

    public abstract int layoutRes();

    public abstract String getItemLabel(ModelWrapper wrapper);

    public abstract void customLayoutHandle( View rootView, ModelWrapper wrapper);

    public abstract void onCheckChanged( CompoundButton buttonView, ModelWrapper wrapper);

    public List modelList() {
        return m_modelList;
    }

    public static abstract class ModelWrapper {
        public Object m_item;
        public boolean m_selected;
        public boolean m_disabled;

        public ModelWrapper( Object item, boolean selected, boolean disabled) {
            m_selected = selected;
            m_item = item;
            m_disabled = disabled;
        }

        public boolean disabled() {
            return m_disabled;
        }

        public Object item() {
            return m_item;
        }

        public void selected( boolean selected) {
            m_selected = selected;
        }

        public boolean selected() {
            return m_selected;
        }
    }
}
