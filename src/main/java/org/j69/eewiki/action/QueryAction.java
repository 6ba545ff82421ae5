/*
 * Runs a title search over the wiki's pages for a query word and forwards to "View" with the hits
 * in the "lists" attribute. The word comes from the request parameter when no form is bound, and
 * from the QueryForm otherwise. The page named by the "define.pagename.list" setting supplies the
 * frame and the base path that the search scans.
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

public class QueryAction extends Action
{
  private static final String FORWARD_View    = "View";
  private static final CacheConfig config_   = CacheConfig.getInstance();

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
  {
    MessageResources msg = getResources(request);

    String queryword = "";

    // Without a bound form the word is read straight from the "queryword" parameter, so it is null
    // when that parameter is absent.
    if (form == null)
      queryword = request.getParameter("queryword");
    else {
      QueryForm queryform = (QueryForm) form;
      queryword = queryform.getQueryword();
    }

    request.setAttribute("contentType", "lists");

    String linkName = WebUtil.getEncodeFileName(config_.getConfig("define.pagename.list"));

    Wiki wiki = new Wiki(linkName, request, msg);
    request.setAttribute("content", wiki);

    // The list is built from the same base path as the frame page, so the search covers that
    // page's wiki.
    WikiList wikilist = new WikiList(wiki.getBasePath());
    Vector datas = wikilist.getWikiFiles(queryword, "title");
    request.setAttribute("lists", datas);

    // An empty result still forwards normally and only adds the "error.nofound" message for the
    // view to show.
    if (datas.isEmpty()) {
      request.setAttribute("error_id", msg.getMessage(request.getLocale(), "error.nofound", ""));
    }
    request.setAttribute("from_id", "Querypage");

    return mapping.findForward(FORWARD_View);
  }
}
