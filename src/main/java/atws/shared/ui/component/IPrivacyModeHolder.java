package atws.shared.ui.component;

/**
 * Screen that knows whether privacy mode (hiding of sensitive values) is on.
 */
public interface IPrivacyModeHolder {
    boolean privacyMode();
}
