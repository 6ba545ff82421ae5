/*
 * Checks the name typed for a new page before opening the editor. An invalid wiki word, or a page
 * that already exists, sends the user back to the create page with the matching error message.
 * Otherwise a Wiki for the new name is shown with content type "edit". Every path uses the "Edit"
 * forward.
 */
package org.j69.eewiki.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;
import org.j69.eewiki.util.CacheConfig;
import org.j69.eewiki.util.WebUtil;
import org.j69.eewiki.wiki.Wiki;
import org.j69.eewiki.wiki.WikiUtil;

/**
*<p>概要 ページを新規追加するかを選択する。</p>
*<ul>
*<li>exec method する。現在実行中のアプリケーションへのリクエストを処理する。</li>
*</ul>
*/
public class NewpageAction extends Action
{
	private	static	final	String	FORWARD_Edit	= "Edit";
	private static final CacheConfig config_ = CacheConfig.getInstance();

	public ActionForward execute(ActionMapping mapping,
							 ActionForm	 form,
							 HttpServletRequest request,
							 HttpServletResponse response)
									throws Exception {
			MessageResources msg = getResources(request);
			HttpSession session = request.getSession();
			// When no form comes with the request, a new one is stored under the mapping's
			// attribute name: in the request when the mapping scope is "request", and in the
			// session for any other scope.
			if (form == null) {
					form = new EditForm();
// scope に応じて request か session に form を SetAttribute する
					if ("request".equals(mapping.getScope())) {
						request.setAttribute(mapping.getAttribute(), form);
					} else {
						session.setAttribute(mapping.getAttribute(), form);
					}
			}
			CreateForm crform = (CreateForm)form;
			String pageName = crform.getPagename();
			Wiki me = null;
// validation check的なことを行う。

			if(WikiUtil.validWikiWordName(pageName) != true) {
				// create page を Setし直す。
				String	linkName = WebUtil.getEncodeFileName(config_.getConfig("define.pagename.create"));
				me = new Wiki(linkName, request, msg);
				request.setAttribute("content", me);
				request.setAttribute("contentType", "create");
				// The message carries the name as typed, so the user sees exactly what was
				// rejected.
				request.setAttribute("error_id", msg.getMessage(request.getLocale(), "error.pagename", pageName));
				return mapping.findForward(FORWARD_Edit);
			} else {
				// This constructor takes the raw page name plus true, while the create page paths
				// use the encoded name with the three-argument constructor.
				me = new Wiki(pageName, true, request, msg);
				request.setAttribute("contentType", "edit");
			}
			// Only a valid name reaches this point, because the invalid case has already returned.
			// An existing page gives error.isexists with the typed name.
			if (me.isExist() == true) {
				// 既に存在するページなら create page を Setし直す。
				String	linkName = WebUtil.getEncodeFileName(config_.getConfig("define.pagename.create"));
				me = new Wiki(linkName, request, msg);
				request.setAttribute("content", me);
				request.setAttribute("contentType", "create");
				request.setAttribute("error_id", msg.getMessage(request.getLocale(), "error.isexists", pageName));
				return mapping.findForward(FORWARD_Edit);
			} else {
				request.setAttribute("content", me);
				request.setAttribute("from_id", "Newpage");
				return mapping.findForward(FORWARD_Edit);
			}
	}
}
