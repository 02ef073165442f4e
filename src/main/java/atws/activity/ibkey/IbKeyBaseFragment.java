package atws.activity.ibkey;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import atws.activity.base.BaseFragment;
import atws.shared.activity.base.BaseSubscription;

/**
 * Base of the fragments shown by IB Key controllers. A fragment may style its views with a theme
 * overlay (getThemeOverlayId); 0 keeps the activity's theme.
 */
public abstract class IbKeyBaseFragment extends BaseFragment<BaseSubscription> {

    /** Theme overlay for this fragment's views, 0 for none. */
    public int getThemeOverlayId(Context context) {
        return 0;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        int overlay = getThemeOverlayId(inflater.getContext());
        return overlay != 0 ? inflater.cloneInContext(new ContextThemeWrapper(inflater.getContext(), overlay)) : inflater;
    }
}
