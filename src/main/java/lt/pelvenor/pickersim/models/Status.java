/*
 * Adds no members to the library status model; it only gives it an app type.
 */
package lt.pelvenor.pickersim.models;

import lt.renbevan.dagoscorelib.models.RenbevanStatus;

public class Status extends RenbevanStatus {
}
