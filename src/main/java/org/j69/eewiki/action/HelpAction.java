/*
 * Shows the help page in the user's language. The locale from WebUtil picks the configured help
 * page name, with "_ja" appended for Japanese. The name is then encoded, and the resulting Wiki is
 * shown as content through the "View" forward.
 */
package org.j69.eewiki.action;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.oro.text.perl.Perl5Util;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;
import org.j69.eewiki.util.CacheConfig;
import org.j69.eewiki.util.WebUtil;
import org.j69.eewiki.wiki.Wiki;

/**
*<p>概要 　HelpPage を表示する
*</p>
*/

public class HelpAction extends Action
				{
	private static final String FORWARD_View = "View";
	private static final CacheConfig config_ = CacheConfig.getInstance();

	public ActionForward execute(ActionMapping mapping,
			ActionForm	 form,
			HttpServletRequest request,
			HttpServletResponse response)
				throws Exception {
			MessageResources msg = getResources(request);
			request.setAttribute("contentType", "content");
// locale に応じて、HelpPage を表示する。
			Locale locale = WebUtil.getLocale(request);
			String language	= locale.getLanguage();
// read 対象のファイル名
			String pageId	= "";
// 言語が ja の場合は "_ja" 付きの HelpPage を使う。
			Perl5Util	perl = new Perl5Util();

			// The pattern matches any language code that starts with "ja". A ja_JP locale has
			// language "ja" and reads the help name plus "_ja", while "en" reads the plain name.
			if (perl.match("m!^ja!",language)) {
				pageId	= config_.getConfig("define.pagename.help") + "_ja";
			} else {
				pageId	= config_.getConfig("define.pagename.help");
			}
			// Encoding comes after the suffix is added, so "_ja" is part of the encoded page id.
			pageId	= WebUtil.getEncodeFileName(pageId);
			Wiki me = new Wiki(pageId, request, msg);
			request.setAttribute("content", me);
			return mapping.findForward(FORWARD_View);
	}
}
