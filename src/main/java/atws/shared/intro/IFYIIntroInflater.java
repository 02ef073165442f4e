/*
 * Member-less interface used as the return type of FYIIntro.inflater().
 */
package atws.shared.intro;

public interface IFYIIntroInflater {

}
