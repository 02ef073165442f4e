package control;

/**
 * How a logout that ends in an error is presented.
 */
public enum ErrorReason {
    /** No message to the user. */
    SILENT,
    /** Show the error to the user. */
    SHOW
}
