/*
 * Drop-down wheel for a display-size order parameter: a single integer wheel plus two clickable
 * labels, hidden and show all. The controller is built with increment 1, and the constructor then
 * sets its multiplier to the parameter's increment. The wheel gives up two visible rows, and two
 * item heights of space, to make room for the labels. A click on either label turns the label's
 * text into a value through the parameter and passes it to the callback. The label that matches
 * the current value is highlighted.
 */
package atws.shared.activity.wheeleditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.activity.orders.OrderParamItemDisplaySize;
import atws.shared.i18n.L;
import atws.shared.ui.component.BaseWheelEditorController;
import atws.shared.ui.component.DoubleWheelControllerForDropDown;
import atws.shared.ui.component.IntegerWheelAdapter;
import atws.shared.ui.component.WheelAdapterLogicHolder;
import atws.shared.ui.component.WheelView;
import atws.shared.ui.component.WheelViewForDropDown;

import com.connection.util.BaseUtils;

public class DisplayWheelEditorDialogForDropDown extends DoubleWheelEditorDialogForDropDown {
    public WheelViewForDropDown m_wheelView;
    public final OrderParamItemDisplaySize m_displayParam;

    public DisplayWheelEditorDialogForDropDown(Activity ctx, final Intent intent, IntegerWheelEditorDialog.OnClickListener callback, final ViewGroup contentView,
            final OrderParamItemDisplaySize dp, View anchorView) {
        super(ctx, intent, callback, contentView, anchorView);
        ((DoubleWheelControllerForDropDown) controller()).multiplier(dp.increment());
        String currentItem = BaseUtils.notNull(dp.getStringValue()).trim();
        // m_wheelView is set by the createWheelView override while the super constructor is
        // running. The null check covers a controller that never created a view.
        if (m_wheelView != null) {
            m_wheelView.selectedItem(currentItem);
        }
        // parseValue reads this field through the outer instance, so it gives a
        // NullPointerException if it is called before this assignment.
        m_displayParam = dp;
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                // The label's text is converted exactly as shown. A null result from the parameter
                // is passed on to the callback unchanged.
                Double result = m_displayParam.getObject(textView.getText().toString());
                callback.onClick(DisplayWheelEditorDialogForDropDown.this, result == null ? null : result);
            }
        };
        BaseWheelEditorController controller = controller();
        View hiddenView = controller.findViewById(R.id.hidden);
        hiddenView.setOnClickListener(clickListener);
        View showAll = controller.findViewById(R.id.show_all);
        showAll.setOnClickListener(clickListener);
        // Only one of the two labels can be highlighted. A numeric current value highlights
        // neither.
        if (BaseUtils.equals(currentItem, OrderParamItemDisplaySize.HIDDEN)) {
            //noinspection deprecation
            hiddenView.setBackgroundDrawable(L.getDrawable(R.drawable.oe_drop_down_popup_selection_bg));
        } else if (BaseUtils.equals(currentItem, OrderParamItemDisplaySize.SHOW_ALL)) {
            //noinspection deprecation
            showAll.setBackgroundDrawable(L.getDrawable(R.drawable.oe_drop_down_popup_selection_bg));
        }
    }

    @Override
    public int wheelHeight(Intent intent) {
        // Two item heights are removed, matching the two visible items dropped in init, so the
        // labels take that space.
        return super.wheelHeight(intent) - itemHeight() * 2;
    }

    @Override
    public ViewGroup createContent(final Context context) {
        return (ViewGroup) LayoutInflater.from(context).inflate(R.layout.wheel_for_display_drop_down_new, null);
    }

    @Override
    public void createController(ViewGroup contentFrame) {
        final double increment = 1;
        controller(new DoubleWheelControllerForDropDown(contentFrame, increment) {
            @Override
            public IntegerWheelAdapter[] createAdapters(WheelAdapterLogicHolder holder) {
                // wide enough to also fit the "show all" and "hidden" labels
                IntegerWheelAdapter intWheel = new IntegerWheelAdapter(holder) {
                    @Override
                    public int getMaximumLength() {
                        // For example, if the numbers need 5 characters and a trimmed label needs
                        // 8, the adapter reports 8.
                        return Math.max(Math.max(super.getMaximumLength(), OrderParamItemDisplaySize.SHOW_ALL.trim().length()),
                                OrderParamItemDisplaySize.HIDDEN.trim().length());
                    }
                };
                IntegerWheelAdapter[] wheels = {intWheel};
                applyCurrentItem(holder.visibleItems(), wheels);
                return wheels;
            }

            @Override
            public double parseValue(CharSequence obj, double currValue) {
                String text = obj.toString();
                // Empty text keeps the current value. Non-empty text is parsed by the display
                // parameter, and the outer field m_displayParam must already be set by then.
                Double intValue = BaseUtils.isNotNull(text) ? DisplayWheelEditorDialogForDropDown.this.m_displayParam.getObject(text) : currValue;
                // intValue truncates the value, so 150.7 becomes 150. Text that the parameter
                // can't turn into a value gives Double.MAX_VALUE.
                return intValue != null ? intValue.intValue() : Double.MAX_VALUE;
            }

            @Override
            public WheelView createWheelView() {
                WheelView wheelView = super.createWheelView();
                // The created view is kept so that the outer constructor can preselect the current
                // item on it.
                DisplayWheelEditorDialogForDropDown.this.m_wheelView = (WheelViewForDropDown) wheelView;
                return wheelView;
            }

            @Override
            public void init(WheelAdapterLogicHolder holder) {
                // For example, 7 visible items become 5. The minimum is raised to one step, so
                // with step 100 the lowest wheel value is 100 and zero can't be chosen.
                holder.visibleItems(holder.visibleItems() - 2);
                holder.min(holder.step());
                super.init(holder);
            }
        });
    }
}
