package com.ib.ibkey.model;

/**
 * Model of the welcome screen flow. The welcome screen has no pending actions, so the model only
 * ties the screen's transaction id to the main model.
 */
public class WelcomeModel extends IbKeyBaseTransactionModel {

    /** Transaction type (id prefix) of the welcome screen. */
    public static final String TYPE = IbKeyBaseTransactionModel.registerType("WLC");

    public WelcomeModel(IbKeyMainModel parent, String transactionId) {
        super(parent, transactionId);
    }

    @Override
    public String logPrefix() {
        return TYPE;
    }
}
