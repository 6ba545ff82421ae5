/*
 * Shows the page list. A Wiki for the configured list page supplies the base path, and WikiList
 * reads the wiki files under it. The resulting Vector goes to the request as "lists", with content
 * type "lists", for the "View" forward.
 */
package org.j69.eewiki.action;

import java.util.Vector;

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
import org.j69.eewiki.wiki.WikiList;

/**
*<p>概要 コンテンツ一覧を表示する。</p>
*<ul>
*<li>exec method する。現在実行中のアプリケーションへのリクエストを処理する。</li>
*</ul>
*/
public class ListAction extends Action
{
	private static final String FORWARD_View = "View";
	private static final CacheConfig config_ = CacheConfig.getInstance();

	public ActionForward execute(ActionMapping mapping,
			ActionForm	 form,
			HttpServletRequest request,
			HttpServletResponse response)
			throws Exception {
			MessageResources msg = getResources(request);
			request.setAttribute("contentType", "lists");

			// pageList 一覧の表示
			String	linkName = WebUtil.getEncodeFileName(config_.getConfig("define.pagename.list"));
			Wiki me = new Wiki(linkName, request, msg);
			request.setAttribute("content", me);
			// ここで list を返す
			WikiList wikilist	= new WikiList(me.getBasePath());
			// AttListAction uses the same list page name; only the contentType value and the data
			// in "lists" tell the two screens apart.
			Vector datas	= wikilist.getWikiFiles(null, "title");
			request.setAttribute("lists", datas);
			request.setAttribute("from_id", "Listpage");
			return mapping.findForward(FORWARD_View);
	}

}
