/*
 * Comparator base that sends each comparison to a subclass's asc or desc method, depending on the
 * order string stored by init.
 */
package org.j69.eewiki.util;

import java.util.Comparator;

public abstract class UtilComparator implements Comparator {
	private String order_;

	public static final String ASC = "ASC";
	public static final String DESC = "DESC";

	protected void init(String order) {
		order_ = order;
	}
	
	/**
	 * init must run first, because a null order makes equals throw. Any value other than exactly
	 * "ASC" selects desc, including "DESC" and lowercase "asc".
	 */
	public int compare(Object data0, Object data1) {
		int result = 0;

		if (order_.equals(ASC)){
			result = this.asc(data0,data1);
		} else {
			result = this.desc(data0,data1);
		}
		
		return result;
	}
	
	protected abstract int asc(Object data0, Object data1);
	protected abstract int desc(Object data0, Object data1);


	
}
