/*
 * Turns #Image(name) markers into <img> tags under the configured upload directory. Each line
 * starting with #Image is first rebuilt as #Image(...). The name inside the last parentheses is
 * replaced by WebUtil's encoding of that whole name, followed by its original extension. Then a
 * single global substitution over the rejoined text produces the tags.
 */
package org.j69.eewiki.wiki.tag;

import java.nio.charset.CharacterCodingException;

import org.apache.oro.text.perl.Perl5Util;
import org.j69.eewiki.util.CacheConfig;
import org.j69.eewiki.util.WebUtil;
import org.j69.eewiki.wiki.transformer.DataTag;

/**
 * 内容中にある#Image(xxx)を画像表示にする。
 */
public class ImageDataTag implements DataTag  {

	private static final CacheConfig config_ = CacheConfig.getInstance();

	private static final String REGULAR_EXPRESSION
			= new StringBuffer("s!#Image\\(([^)]*)\\)!<img src=\\\"")
					.append(config_.getConfig("define.dir.upload"))
					.append("/$1\\\">!g")
					.toString();

	/**
	 *  general
	 */
	public String get(String data) {

		Perl5Util util = new Perl5Util();

		StringBuffer buf = new StringBuffer();
		String[] datas = data.split("\n");

		for(int i=0; i < datas.length; i++) {

			String tmp = datas[i];

			if(util.match("m!^#Image.+!", tmp)) {
				String filename = "";

				if(util.match("m!.+\\(.+\\)!", tmp)) {

					filename = util.substitute("s!.+\\((.+)\\)!$1!g", tmp);
					String suffix = filename.substring(filename.lastIndexOf(".")+1);
					try {
						filename = WebUtil.getEncodeFileName(filename)+"."+suffix;
					} catch (CharacterCodingException e) {
						e.printStackTrace();
					}
				}
				// A marker line without parentheses becomes #Image(), which the final substitution
				// turns into an img tag pointing at the upload directory itself.
				tmp = new StringBuffer("#Image(").append(filename).append(")").toString();
			}

			buf.append(tmp).append("\n");
		}

		data = buf.toString();

		return util.substitute(REGULAR_EXPRESSION, data);
	}

}
