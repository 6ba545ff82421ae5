/*
 * Orders WikiFile objects by getLastmodifiedAsDate. desc is asc with its arguments swapped, so the
 * two orders are exact mirrors; init receives the order string.
 */
package org.j69.eewiki.wiki;

import org.j69.eewiki.util.UtilComparator;

/**
 * Sorts WikiFiles by their last modification.
 */
public class DateComparator extends UtilComparator {

	public DateComparator(String order) {
		init(order);
	}

	protected int asc(Object data0, Object data1) {
		return ((WikiFile) data0).getLastmodifiedAsDate().compareTo(((WikiFile) data1).getLastmodifiedAsDate());
	}

	protected int desc(Object data0, Object data1) {
		return asc(data1, data0);
	}
}
