/*
 * Builds the recent-changes view from the page named by the "define.pagename.new" setting. It
 * lists the wiki's files with no query word in "date" mode and forwards to "View", tagged as
 * coming from "Recentpage".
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

public class RecentAction extends Action
{
  private static final String FORWARD_View    = "View";
  private static final CacheConfig config_   = CacheConfig.getInstance();

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
  {
    MessageResources msg = getResources(request);
    
    String linkName = WebUtil.getEncodeFileName(config_.getConfig("define.pagename.new"));

    Wiki wiki = new Wiki(linkName, request, msg);
    request.setAttribute("content", wiki);
    request.setAttribute("contentType", "recent");

    WikiList wikilist = new WikiList(wiki.getBasePath());
    // A null query word applies no filter, unlike QueryAction, which passes the user's word with
    // "title".
    Vector datas = wikilist.getWikiFiles(null, "date");
    request.setAttribute("lists", datas);
    request.setAttribute("from_id", "Recentpage");

    return mapping.findForward(FORWARD_View);
  }
}
