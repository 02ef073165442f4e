/*
 * Collapses the activity stack from a root activity down to a target, given either as a Class or
 * as an ICriteria match. Completion is reported through an ICollapseToFinishedCallback.
 */
package atws.shared.interfaces;

import android.app.Activity;

import atws.shared.activity.base.ICollapseToFinishedCallback;

import utils.ICriteria;

public interface IStackCollapser {

    void collapseTo(
            final Activity rootActivity,
            final Class finishedClass,
            final ICollapseToFinishedCallback finishedCallback);

    void collapseTo(
            final Activity rootActivity,
            final ICriteria finishedCriteria,
            final ICollapseToFinishedCallback finishedCallback);
}
