/*
 * Orders strings longest first by subtracting lengths, so longer wiki markers are tried before
 * their prefixes.
 */
package org.j69.eewiki.wiki.transformer;

import java.util.Comparator;

/**
 * 文字数の長い順で並べるコンパレータ
 */
public class DataLineComparator implements Comparator {

	/**
	 *  general
	 */
	public int compare(Object object1, Object object2) {

		return object2.toString().length() - object1.toString().length();
	}

}
