package com.ib.ibkey.model;

/**
 * Recovery of the user's IB Key after the user's id on this device changed: the key registered for
 * the old id is taken over by name and password, SMS code and PIN.
 */
public abstract class IbKeyUuidRecoveryModel extends IbKeyRecoveryModel {

    public IbKeyUuidRecoveryModel(IbKeyMainModel parent, String transactionId) {
        super(parent, transactionId);
    }
}
