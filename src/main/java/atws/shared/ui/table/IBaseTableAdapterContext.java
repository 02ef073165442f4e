/*
 * Abstracts the host of a table adapter, either an Activity or a fragment, for view lookup, access
 * to the Activity and posting work to the UI thread. The Activity version always posts the
 * runnable. The fragment version posts only while its Activity is available, and its return value
 * reports whether the runnable was posted.
 */
package atws.shared.ui.table;

import android.app.Activity;
import android.view.View;

import atws.activity.base.IBaseFragment;

import utils.S;

public interface IBaseTableAdapterContext {

    Activity activity();

    View findViewById( int listHeadersId );

    boolean runOnUiThread( Runnable runnable );

    class ActivityBaseTableAdapterContext implements IBaseTableAdapterContext {

        public final Activity m_activity;

        public ActivityBaseTableAdapterContext( Activity activity ) {
            m_activity = activity;
        }

        @Override
        public View findViewById( int id ) {
            return m_activity.findViewById( id );
        }

        @Override
        public boolean runOnUiThread( Runnable runnable ) {
            m_activity.runOnUiThread( runnable );
            // Returns true once the runnable has been handed to the Activity.
            return true;
        }

        @Override
        public Activity activity() {
            return m_activity;
        }
    }

    class FragmentBaseTableAdapterContext implements IBaseTableAdapterContext {

        public final IBaseFragment m_fragment;

        public FragmentBaseTableAdapterContext( IBaseFragment fragment ) {
            m_fragment = fragment;
        }

        @Override
        public Activity activity() {
            return m_fragment.getActivity();
        }

        @Override
        public View findViewById( int id ) {
            return m_fragment.findViewById( id );
        }

        /**
         * If Fragment is attached to parent (in other words if Activity reference is available) then it uses parent Activity's runOnUiThread,
         * otherwise the runnable is not run and false is returned.
         */
        @Override
        public boolean runOnUiThread( Runnable runnable ) {
            // Exceptions from the lookup or the posting are logged and give false instead of
            // propagating to the caller.
            try {
                Activity act = activity();
                if( act != null ) {
                    act.runOnUiThread( runnable );
                    return true;
                }
            } catch( Exception e ) {
                S.err( "error: " + e );
            }
            return false;
        }
    }
}
