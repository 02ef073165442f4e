package com.ib.ibkey.model;

import atws.ibkey.model.IBKeyPlatformAccessor;
import atws.shared.i18n.L;

import utils.S;

/**
 * Decides whether an IB Key can be recovered into this app: that is the case when no key is
 * activated here but another app of the family on this device shares IB Key data (the key can
 * then be moved over instead of registering a new one).
 */
public class IbKeyRecoveryMigrateManager {

    public static boolean isRecoveryPossible(boolean isActivated) {
        if (isActivated) {
            return false;
        }
        boolean possible = IBKeyPlatformAccessor.queryFamilyKeyData(L.context()) != null;
        if (IbKeyBaseTransactionModel.moreLogs()) {
            S.log("IbKeyRecoveryMigrateManager.isRecoveryPossible: " + possible, true);
        }
        return possible;
    }
}
