package com.ib.ibkey.model;

/**
 * Recovery of the user's IB Key by name and password, SMS code and PIN, offered when no key is
 * activated here.
 */
public abstract class IbKeyNormalRecoveryModel extends IbKeyRecoveryModel {

    public IbKeyNormalRecoveryModel(IbKeyMainModel parent, String transactionId) {
        super(parent, transactionId);
    }
}
