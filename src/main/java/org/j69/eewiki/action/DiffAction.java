/*
 * Builds the diff screen for page pid. Wiki.diffWiki gives the change text. A header is put in
 * front of it, with a link back to the page and the removed and added captions, and the full page
 * text with line numbers follows after a rule. The whole HTML string goes to the request as "diff"
 * for the "View" forward.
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

public class DiffAction extends Action
{
	private static final String FORWARD_View = "View";
	private static final CacheConfig config_ = CacheConfig.getInstance();

	public ActionForward execute(ActionMapping mapping,
							ActionForm	 form,
							HttpServletRequest request,
							HttpServletResponse response)
									throws Exception {
			MessageResources msg	= getResources(request);
			String pid	= request.getParameter("pid");
			Wiki me = new Wiki(pid, request, msg);
			request.setAttribute("contentType", "diff");
			request.setAttribute("content", me);
			String diffResult	= me.diffWiki();

			// An empty diff is replaced by the error.nodiff message, so the body is never blank.
			if (diffResult.equals("")) {
				diffResult	= msg.getMessage(request.getLocale(), "error.nodiff", "");
			}
// header 情報の作成
			String	appendstr	= msg.getMessage(request.getLocale(), "caption.append", "");
			String	deletestr	= msg.getMessage(request.getLocale(), "caption.delete", "");
			String	ret	= msg.getMessage(request.getLocale(), "caption.return", "");
			String viewPath	= request.getContextPath() + "/Viewpage.do";
			// The pid in the link and the decoded page name shown are both escaped, because both
			// come from the request.
			String	tmpHeader	= "<ul><li><a href=\""+viewPath+"?pid="+WebUtil.escapeChar(pid)+"\">" + WebUtil.escapeChar(WebUtil.getDecodeFileName(pid)) + "</a>" + ret + "</li></ul>";
			tmpHeader	= tmpHeader	+ "<ul><li><span class=\"diff_removed\">" + deletestr +"</span></li></ul>";
			tmpHeader	= tmpHeader	+ "<ul><li><span class=\"diff_added\">" + appendstr + "</span></li></ul><hr>";
			diffResult	= tmpHeader + diffResult;
// pre tag で全文を行番号付きで表示する
			me.getContents();
			// The text is escaped before it is split, so the numbering counts lines of the escaped
			// text. split drops trailing empty strings, so "a\nb\n\n" yields only "1: a" and "2:
			// b".
			String rawdata	= WebUtil.escapeChar(me.getCachePage(1));
			String[]	rawdatas	= rawdata.split("\n");
			StringBuffer sb	= new StringBuffer();
			for (int i=0;i < rawdatas.length;i++)
				sb.append((i+1) + ": " + rawdatas[i] + "\n");
			diffResult = diffResult + "<hr><pre>" + sb.toString() + "</pre>";


			request.setAttribute("diff", diffResult);
			return mapping.findForward(FORWARD_View);
	}
}
