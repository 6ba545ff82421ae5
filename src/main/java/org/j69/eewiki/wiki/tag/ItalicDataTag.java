/*
 * Wraps each '''text''' span in <em> tags with one global Perl-style substitution; a quote inside
 * the span prevents the match.
 */
package org.j69.eewiki.wiki.tag;

import org.apache.oro.text.perl.Perl5Util;
import org.j69.eewiki.wiki.transformer.DataTag;

/**
 * 内容中にある'''xxx'''をイタリックにする。
 */
public class ItalicDataTag implements DataTag  {

	/**
	 *  general
	 */
	public String get(String data) {

		Perl5Util util = new Perl5Util();

		StringBuffer buf = new StringBuffer("s!'''([^']*)'''!");
		buf.append("<em>$1</em>!g");

		return util.substitute(buf.toString(), data);
	}

}
