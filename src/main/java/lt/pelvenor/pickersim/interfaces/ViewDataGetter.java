/*
 * Contract building ViewData for a requested ViewDataType, with an Android Context supplied by the
 * caller.
 */
package lt.pelvenor.pickersim.interfaces;

import android.content.Context;

import lt.pelvenor.pickersim.models.system.ViewData;
import lt.pelvenor.pickersim.types.ViewDataType;

public interface ViewDataGetter {
	ViewData getViewData(Context context, ViewDataType viewDataType);
}
