package atws.impact.contractdetails3;

/**
 * Implemented by contract details hosts. Sections are addressed by name strings.
 */
public interface IContractDetailsFragmentsContainer {
    /**
     *
     * @return the title for the header
     */
    String title();

    /**
     * Contains the logic to show a fragment for the section of the container
     * @param section the name of the section to navigate to
     */
    void showSection(String section);
}
