/*
 * Wraps each ''text'' span in <b> tags with one global Perl-style substitution; a quote inside the
 * span prevents the match.
 */
package org.j69.eewiki.wiki.tag;

import org.apache.oro.text.perl.Perl5Util;
import org.j69.eewiki.wiki.transformer.DataTag;

/**
 * 内容中にある''xxx''をボールドにする。
 */
public class BoldDataTag implements DataTag  {

	/**
	 *  general
	 */
	public String get(String data) {

		Perl5Util util = new Perl5Util();

		StringBuffer buf = new StringBuffer("s!''([^']*)''!");
		buf.append("<b>$1</b>!g");

		return util.substitute(buf.toString(), data);
	}

}
