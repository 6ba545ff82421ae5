package org.j69.eewiki.wiki.tag;

import org.apache.oro.text.perl.Perl5Util;
import org.j69.eewiki.wiki.transformer.DataTag;

/**
 * 内容中にある%%xxx%%を取り消しにする。
 */
public class DelDataTag implements DataTag  {

	/**
	 *  general
	 */
	public String get(String data) {

		Perl5Util util = new Perl5Util();

		StringBuffer buffer = new StringBuffer();
		// The content is matched non-greedily, so %%a%% and %%b%% become two spans.
		buffer.append("s!%%(.*?)%%!");
		buffer.append("<del>$1</del>!g");

		return util.substitute(buffer.toString(), data);
	}

}
