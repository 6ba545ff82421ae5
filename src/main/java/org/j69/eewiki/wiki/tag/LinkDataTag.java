package org.j69.eewiki.wiki.tag;

import org.apache.oro.text.perl.Perl5Util;
import org.j69.eewiki.util.WebUtil;
import org.j69.eewiki.wiki.transformer.DataTag;

/**
 * 内容中のURLにリンクをはる
 */
public class LinkDataTag implements DataTag  {

	/**
	 *  general
	 */
	public String get(String lineData) {

		String tmp = lineData;
		Perl5Util util = new Perl5Util();

		// Shadow URLs are wrapped before plain URLs, and both come before the image rewrite, which
		// relies on the <a> wrapper.
		tmp = WebUtil.addLinkTagShadowURL(tmp, "_blank");

		tmp = WebUtil.addLinkTagURL(tmp, "_blank");
		// 既に<a></a>でかこまれているので拡張子の引っ掛けで
		// 画像化
		// <a[^>]*> stays inside one anchor, so links before an image on the line stay links.
		tmp = util.substitute(
				"s!<a[^>]*>(https?\\://[-_.\\!~*'a-zA-Z0-9;/?:@&=+$,%#]+(jpg|gif|png))</a>!<img src=\"$1\">!g",
				 tmp);
		tmp = WebUtil.addLinkTagFTP(tmp, "_blank");
		tmp = WebUtil.addLinkTagMail(tmp);

		return tmp;
	}

}
