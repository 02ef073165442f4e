/*
 * Plugs IB Key activation into the trading app. The parent enrollment model calls these factory
 * overrides to get an activation action that refreshes the app's allowed features on success, and
 * a BINGO second-factor result.
 */
package atws.ibkey.model.enableuser;

import AlvoVik.IBKey;
import AlvoVik.SecondFactorType;

import android.graphics.Bitmap;

import com.ib.ibkey.model.IbKeyEnableUserModel;
import com.ib.ibkey.model.IbKeyMainModel;

import control.Control;

public class TwsIbKeyEnableUserModel extends IbKeyEnableUserModel {

    public TwsIbKeyEnableUserModel( IbKeyMainModel parent, String activationCode ) {
        super( parent, activationCode );
    }

    @Override
    public ActivateAction createActivateAction( IBKey ibKey, String txId, String activationCode ) {
        return new ActivateAction( ibKey, txId, activationCode ) {
            @Override
            public void onSuccess() {
                Control.instance().allowedFeatures().notifyUpdate();
            }
        };
    }

    @Override
    public SecondFactorActionResult createBingoResult( SecondFactorType defaultSecondFactorTypeAfterInit, String txId,
                                                       String secret ) {
        // The same secret is rendered into the QR bitmap and also kept in the result, so the
        // result carries both forms.
        Bitmap qrImage = loadBitmap( secret );
        return new SecondFactorActionResult( SecondFactorType.BINGO, txId, qrImage, secret );
    }
}
