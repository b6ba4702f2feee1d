/*
 * Contract listing the Status entries that apply to one task item id.
 */
package lt.pelvenor.pickersim.interfaces;

import java.util.List;

import lt.pelvenor.pickersim.models.Status;

public interface StatusGetter {
    List<Status> getItemStatuses(String taskItemId);
}
