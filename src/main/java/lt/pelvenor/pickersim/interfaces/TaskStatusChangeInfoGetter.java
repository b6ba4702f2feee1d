/*
 * Contract building a TaskStateChangeInfo from an Android Context supplied by the caller.
 */
package lt.pelvenor.pickersim.interfaces;

import android.content.Context;

import lt.pelvenor.pickersim.models.TaskStateChangeInfo;

public interface TaskStatusChangeInfoGetter {
	TaskStateChangeInfo getTaskStatusChangeInfo(Context param);
}
