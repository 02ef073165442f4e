/*
 * Drop-down order parameter for the allocation method, shown only while a group allocation is
 * selected in the OrderEntryDataHolder. Values map to and from text through the enum's display
 * value and findByString. update accepts either an AllocationMethods value or any object whose
 * first character is the method key.
 */
package atws.shared.activity.orders;

import account.AllocationMethods;

import android.view.View;

import atws.shared.R;

import com.connection.util.BaseUtils;

import java.util.List;

import orders.AbstractOrderData;

public class AllocationMethodsDropDown extends OrderParamItemDropDown<AllocationMethods> {

    public final OrderEntryDataHolder m_oeDataHolder;

    public AllocationMethodsDropDown(final OrderEntryDataHolder oeDataHolder, final List data, final View root, final OrderChangeCallback changeCallback) {
        super(oeDataHolder.provider(), data, root,
                R.id.SpinnerAllocationMethod,
                R.id.TextViewAllocationMethodValue,
                R.id.SpinnerAllocationMethodLabel,
                changeCallback);
        m_oeDataHolder = oeDataHolder;
    }

    @Override
    public String getString(AllocationMethods object) {
        // Null maps to null both ways, so an empty selection round-trips.
        return object == null ? null : object.getDisplayValue();
    }

    @Override
    public AllocationMethods getObject(String value) {
        return BaseUtils.isNull(value) ? null : AllocationMethods.findByString(value);
    }

    @Override
    public void checkVisibility() {
        setContainerVisible(m_oeDataHolder.isGroupAllocationSelected());
    }

    @Override
    public void update(final Object dataObj) {
        Object allocationMethod = ((AbstractOrderData)dataObj).allocationMethod();
        if (allocationMethod instanceof AllocationMethods) {
            setValue((AllocationMethods) allocationMethod);
        } else if  (allocationMethod != null) {
            // Only the first character of the string form is used as the key for the lookup.
            setValue(AllocationMethods.findByKey(allocationMethod.toString().charAt(0)));
        }
    }

    @Override
    public AllocationMethods createInvalid(String value) {
        // The text is ignored; every unrecognised value becomes the single INVALID constant.
        return AllocationMethods.INVALID;
    }
}
