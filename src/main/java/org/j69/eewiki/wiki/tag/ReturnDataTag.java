/*
 * Passes StringUtil.replace the two-character text backslash-n, not a newline, with <br> as the
 * replacement.
 */
package org.j69.eewiki.wiki.tag;

import org.j69.eewiki.util.StringUtil;
import org.j69.eewiki.wiki.transformer.DataTag;

/**
 * 内容中の"\n"を改行する。
 */
public class ReturnDataTag implements DataTag  {

	/**
	 *  general
	 */
	public String get(String pageData) {

		return StringUtil.replace(pageData, "\\n", "<br>");
	}
}
