/*
 * Switches its container to a portfolio sub-page and returns a boolean result.
 */
package atws.activity.portfolio;

public interface IPortfolioContainer {
    boolean switchToPortfolioPage(PortfolioPageNames subPage, boolean resetSpinner);
}
