/*
 * Report states, stored by Report.setStatus as 0, 1 and 2 in declaration order.
 */
package de.sydero.bannsystem.modules;

public enum ReportStatus {
	ACTIVE, IN_PROCESSING, FINISHED
}
