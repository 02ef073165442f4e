package com.ib.ibkey;

/**
 * Outcome of checking a value the user typed on an IB Key screen (PIN, session id ...).
 */
public interface IValidationResult {

    /** True when the value may be used. */
    boolean isValid();

    /** Text resource telling the user what is wrong with the value; 0 when it is valid. */
    int errorTextId();
}
