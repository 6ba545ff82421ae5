package org.j69.eewiki.wiki;

import org.j69.eewiki.util.UtilComparator;

/**
 * Sorts WikiFiles by their title.
 */
public class TitleComparator extends UtilComparator {

	public TitleComparator(String order) {
		init(order);
	}

	protected int asc(Object data0, Object data1) {
		// String.compareTo orders by UTF-16 code units, so "FormatRules" sorts before "FrontPage",
		// and upper-case titles sort before lower-case ones.
		return ((WikiFile) data0).getTitlename().compareTo(((WikiFile) data1).getTitlename());
	}

	protected int desc(Object data0, Object data1) {
		return asc(data1, data0);
	}
}
