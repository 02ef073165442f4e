/*
 * Reuses the single start-Intent method of ISimpleStartHelper without adding any members.
 */
package atws.shared.interfaces;

public interface IUserVoiceHelper extends ISimpleStartHelper {

}
