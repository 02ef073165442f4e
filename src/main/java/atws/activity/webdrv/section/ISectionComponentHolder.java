package atws.activity.webdrv.section;

import atws.activity.performancedetails.PerformanceDetailsWebViewWrapper;

/**
 * Any activity or fragment which supports any Section GUI should implement this interface to expose the sectionId to web view mapping.
 */
public interface ISectionComponentHolder {

    /** Returns PerformanceDetailsWebViewWrapper related to the sectionId, or null if GUI section is disabled. */
    PerformanceDetailsWebViewWrapper webViewWrapper(String sectionPageId);
}
