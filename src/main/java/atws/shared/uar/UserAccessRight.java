package atws.shared.uar;

/**
 * A right that the user's access rights (UAR) can grant; see UARDataManager.
 */
public enum UserAccessRight {
    /** Declaring the tax basis of positions (choosing tax lots, the tax optimizer). */
    TAX_BASIS_DECLARATION
}
