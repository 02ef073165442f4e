package atws.shared.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Controller of a wheel editor's content: it builds its views inside the parent, keeps the edited
 * value and gives it to the dialog.
 */
public abstract class BaseWheelEditorController {
    private final ViewGroup m_parent;

    public BaseWheelEditorController(ViewGroup parent) {
        m_parent = parent;
    }

    public ViewGroup parent() {
        return m_parent;
    }

    public Context context() {
        return m_parent.getContext();
    }

    public View findViewById(int id) {
        return m_parent.findViewById(id);
    }

    /**
     * The edited value.
     */
    public abstract Object getValue();

    /**
     * Takes what is shown (or typed) into the value; called before the value is read.
     */
    public abstract void commitText();

    /**
     * The view holding the wheel, shown or hidden by setWheelContainerVisibility.
     */
    public abstract View wheelContainer();

    public void setWheelContainerVisibility(boolean visible) {
        View container = wheelContainer();
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
