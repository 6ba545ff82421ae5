/*
 * Opens the edit screen for page pid unless the page is frozen or fixed. In either of those cases,
 * the content type is switched back to "content" and an error message is set, so the page content
 * is shown with the reason instead. Every path uses the "View" forward.
 */
package org.j69.eewiki.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;
import org.j69.eewiki.wiki.Wiki;

/**
*<p>概要 コンテンツの編集画面を表示する</p>
*<ul>
*<li>exec method する。現在実行中のアプリケーションへのリクエストを処理する。</li>
*</ul>
*/
public class EditAction extends Action
{
	/**
	 * RET_YES is the int value that isFrozen and isFixedPage are compared against to mean the
	 * state holds.
	 */
	private static final int RET_YES = 1;
	private static final int RET_NO	= 0			;
	private static final String FORWARD_View = "View";

	public ActionForward execute(ActionMapping mapping,
			ActionForm	 form,
			HttpServletRequest request,
			HttpServletResponse response)
			throws Exception {
			MessageResources msg = getResources(request);
			String pid	= request.getParameter("pid");
			request.setAttribute("contentType", "edit");
			Wiki me = new Wiki(pid, request, msg);
			request.setAttribute("content", me);
			// Frozen is tested first, so a page that is both frozen and fixed gets only the frozen
			// message.
			if	(me.isFrozen() == RET_YES) {
				request.setAttribute("contentType", "content");
				request.setAttribute("error_id", msg.getMessage(request.getLocale(), "error.isfrozen", ""));
			} else if	(me.isFixedPage() == RET_YES) {
				request.setAttribute("contentType", "content");
				request.setAttribute("error_id", msg.getMessage(request.getLocale(), "error.isfixed", ""));
			}
			request.setAttribute("from_id", "Editpage");
			return mapping.findForward(FORWARD_View);
	}
}
