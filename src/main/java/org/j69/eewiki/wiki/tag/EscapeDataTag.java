package org.j69.eewiki.wiki.tag;

import org.j69.eewiki.util.WebUtil;
import org.j69.eewiki.wiki.transformer.DataTag;

public class EscapeDataTag implements DataTag  {

	/**
	 * BlockquoteDataLine and TableDataLine match the escaped form &gt; rather than >.
	 */
	public String get(String lineData) {

		return WebUtil.escapeSpace(WebUtil.escapeChar(lineData));
	}
}
