/*
 * Extends `StringSubAdapter` with a label `TextView` and an optional info icon at the end of the
 * label. The constructors find the row, set the label text from a resource and preload an icon
 * sized to a dimension resource; `addInfoIcon` and `removeInfoIcon` then switch the icon on the
 * label.
 */
package atws.shared.activity.contractdetails;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.component.PrivacyDisplayMode;
import atws.shared.util.BaseUIUtil;

public class LabelValueSubAdapter extends StringSubAdapter {

    public TextView m_labelField;
    public Drawable m_infoIcon;

    /**
     * The first two constructors use the row with id `columnValueResId`, its `R.id.value` view and
     * its `R.id.label` view. The third sets no label, so `m_labelField` stays null until
     * `setLabel` is called, and the icon methods do nothing.
     */
    public LabelValueSubAdapter( View parent, int columnValueResId, int label, PrivacyDisplayMode privacyDisplayMode, String hiddenValue ) {
        super( parent.findViewById( columnValueResId ), R.id.value, privacyDisplayMode, hiddenValue );

        setLabel( R.id.label, label );
        initInfoIcon();
    }

    public LabelValueSubAdapter( View parent, int columnValueResId, int label, PrivacyDisplayMode privacyDisplayMode ) {
        super( parent.findViewById( columnValueResId ), R.id.value, privacyDisplayMode );

        setLabel( R.id.label, label );
        initInfoIcon();
    }

    public LabelValueSubAdapter( View parent, int rowContainer, PrivacyDisplayMode privacyDisplayMode ) {
        super( parent, rowContainer, privacyDisplayMode );

        initInfoIcon();
    }

    /**
     * An id of -1 skips the lookup, and a label resource id of zero or less clears the text.
     */
    public void setLabel( int id, int labelResId ) {
        if( id != -1 ) {
            m_labelField = BaseUIUtil.findTextView( parent(), id );
            if( m_labelField != null ) {
                if( labelResId > 0 ) {
                    m_labelField.setText( labelResId );
                }
                else {
                    m_labelField.setText( "" );
                }
            }
        }
    }

    /**
     * Bounds are set here because `setCompoundDrawablesRelative` uses the drawable's existing
     * bounds. If the drawable cannot be loaded, `m_infoIcon` is null and `addInfoIcon` sets no
     * visible icon.
     */
    public final void initInfoIcon() {
        Drawable infoIcon = AppCompatResources.getDrawable( parent().getContext(), R.drawable.info_small );
        if( infoIcon != null ) {
            int iconSize = L.getDimensionPixels( R.dimen.cd_value_new );
            infoIcon.setBounds( 0, 0, iconSize, iconSize );
        }
        m_infoIcon = infoIcon;
    }

    /**
     * The relative end position puts the icon after the text in both left-to-right and
     * right-to-left layouts.
     */
    public void addInfoIcon() {
        if( m_labelField != null ) {
            int padding = L.getDimensionPixels( R.dimen.standart_inset );
            m_labelField.setCompoundDrawablePadding( padding );
            m_labelField.setCompoundDrawablesRelative( null, null, m_infoIcon, null );
        }
    }

    /**
     * Clears all four compound drawable positions, not only the end icon.
     */
    public void removeInfoIcon() {
        if( m_labelField != null ) {
            m_labelField.setCompoundDrawablesRelative( null, null, null, null );
        }
    }
}
