/*
 * Shows a preview of page pid. The posted EditForm is refilled for another edit round, with cmd
 * "edit", the page's last-modified time as touchtime, an empty password and the pid. The Wiki then
 * formats its contents for the request locale and is shown as "preview" through the "View"
 * forward.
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
*<p>概要 pid (page id) のコンテンツをフォーマットし、プレビュー画面を表示する。</p>
*<ul>
*<li>exec method する。現在実行中のアプリケーションへのリクエストを処理する。</li>
*</ul>
*/
public class FormatAction extends Action
{
	private static final String FORWARD_View = "View";
	private static final CacheConfig config_ = CacheConfig.getInstance();

	public ActionForward execute(
		ActionMapping mapping,
		ActionForm	 form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws Exception
			{
			MessageResources msg = getResources(request);
			String pid = request.getParameter("pid");

			Wiki me = new Wiki(pid, request, msg);

			EditForm eform = (EditForm) form;
			String content = eform.getContent();
			// The content is set back unchanged, so the edited text carries over into the preview
			// form.
			eform.setContent(content);
			eform.setCmd("edit");
			eform.setNotimestamp(false);
			eform.setTouchtime(me.getLastModified());
			// The password is always cleared, so it is never sent back with the preview.
			eform.setPassword("");
			eform.setPid(pid);

			me.setFormatContents(WebUtil.getLocale(request));
			request.setAttribute("contentType", "preview");
			request.setAttribute("content", me);
			request.setAttribute("from_id", "Format");
			return mapping.findForward(FORWARD_View);
	}
}
