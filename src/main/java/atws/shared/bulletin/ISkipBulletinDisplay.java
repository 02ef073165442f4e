package atws.shared.bulletin;

/**
 * Marks a screen over which no bulletin may be shown (e.g. the login screens and the blank
 * navigation root): a bulletin that arrives meanwhile waits for the next screen.
 */
public interface ISkipBulletinDisplay {
}
