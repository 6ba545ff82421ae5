/*
 * Shows the screen for creating a new wiki page. A Wiki is built for the configured create page
 * name, encoded with WebUtil, and stored as "content" with content type "create". Control then
 * goes to the "Edit" forward rather than "View".
 */
package org.j69.eewiki.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;
import org.j69.eewiki.util.CacheConfig;
import org.j69.eewiki.util.WebUtil;
import org.j69.eewiki.wiki.Wiki;

/**
*<p>概要 新しく、WikiPage を作成するための画面を表示する</p>
*<ul>
*<li>exec method する。現在実行中のアプリケーションへのリクエストを処理する。</li>
*</ul>
*/
public class CreateAction extends Action
{
	private static final String FORWARD_Edit = "Edit";
	private static final CacheConfig config_ = CacheConfig.getInstance();

	public ActionForward execute(ActionMapping mapping,
								ActionForm	 form,
								HttpServletRequest request,
								HttpServletResponse response)
										throws Exception {
			MessageResources msg = getResources(request);
			// NewpageAction rebuilds this same encoded create page when it sends the user back
			// with an error, so both screens start from one page.
			String	linkName = WebUtil.getEncodeFileName(config_.getConfig("define.pagename.create"));
			Wiki me = new Wiki(linkName, request, msg);

			request.setAttribute("content", me);
			request.setAttribute("contentType", "create");
			request.setAttribute("from_id", "Createpage");

			return mapping.findForward(FORWARD_Edit);
	}
}
