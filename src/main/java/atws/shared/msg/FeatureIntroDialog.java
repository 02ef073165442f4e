package atws.shared.msg;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Button;

/**
 * Dialog introducing a feature (see FeatureIntro): a suppressible dialog whose confirming button
 * may stand out with a blue background.
 */
public class FeatureIntroDialog extends SuppressibleDialog {
    private boolean m_okButtonBlue;

    public FeatureIntroDialog(Activity activity, int id, boolean isShowCheckBox, boolean isSuppressByDefault, String titleS) {
        super(activity, id, isShowCheckBox, isSuppressByDefault, titleS);
    }

    /** The positive button is shown blue, with white text. */
    public void setOkButtonBlueBackGround() {
        m_okButtonBlue = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Button ok = getButton(BUTTON_POSITIVE);
        if (m_okButtonBlue && ok != null) {
            ok.setBackgroundColor(Color.rgb(0x19, 0x76, 0xD2));
            ok.setTextColor(Color.WHITE);
        }
    }
}
