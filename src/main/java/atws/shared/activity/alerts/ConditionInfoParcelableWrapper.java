/*
 * Wraps an alert condition so it can be passed through an Android Parcel, for example in an Intent
 * extra. writeToParcel writes seven fields in a fixed order, and the Parcel constructor reads them
 * back in exactly that order, so the two must always change together. Android uses CREATOR to
 * rebuild instances from a parcel.
 */
package atws.shared.activity.alerts;

import alerts.AlertInfo;

import android.os.Parcel;
import android.os.Parcelable;

public class ConditionInfoParcelableWrapper implements Parcelable {

    public final AlertInfo.ConditionInfo m_conditionInfo;

    public static final Creator<ConditionInfoParcelableWrapper> CREATOR = new Creator<ConditionInfoParcelableWrapper>() {
        @Override
        public ConditionInfoParcelableWrapper createFromParcel( final Parcel source ) {
            return new ConditionInfoParcelableWrapper( source );
        }


        @Override
        public ConditionInfoParcelableWrapper[] newArray( final int size ) {
            return new ConditionInfoParcelableWrapper[ size ];
        }
    };

    /**
     * Reads in the same order writeToParcel writes: int type, three strings, int trigger method,
     * then two strings; any mismatch shifts every later field.
     */
    public ConditionInfoParcelableWrapper( Parcel in ) {
        m_conditionInfo = new AlertInfo.ConditionInfo();
        m_conditionInfo.type( in.readInt() );
        m_conditionInfo.conidEx( in.readString() );
        m_conditionInfo.contractDescription( in.readString() );
        m_conditionInfo.operator( in.readString() );
        m_conditionInfo.conditionTriggerMethod( in.readInt() );
        m_conditionInfo.value( in.readString() );
        m_conditionInfo.logicBind( in.readString() );
    }

    /**
     * Stores the given object itself, so later changes to it show through conditionInfo().
     */
    public ConditionInfoParcelableWrapper( AlertInfo.ConditionInfo conditionInfo ) {
        m_conditionInfo = conditionInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeInt( m_conditionInfo.type() );
        dest.writeString( m_conditionInfo.conidEx() );
        dest.writeString( m_conditionInfo.contractDescription() );
        dest.writeString( m_conditionInfo.operator() );

        // writeInt needs a primitive, so a null trigger method is written as -1, and reading it
        // back yields -1, not null.
        dest.writeInt( ( m_conditionInfo.conditionTriggerMethod() != null ) ? m_conditionInfo.conditionTriggerMethod() : -1 );

        dest.writeString( m_conditionInfo.value() );
        dest.writeString( m_conditionInfo.logicBind() );
    }

    public AlertInfo.ConditionInfo conditionInfo() {
        return m_conditionInfo;
    }
}
