/*
 * Opens the search page by loading the page named by the "define.pagename.query" setting as
 * content. It forwards to the "Query" mapping, where QueryAction takes the submitted word.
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

public class WordAction extends Action
{
  /**
   * This is the only action in this group that forwards to "Query" rather than "View", so the
   * mapping must define that forward.
   */
  private static final String FORWARD_Query  = "Query";
  private static final CacheConfig config_   = CacheConfig.getInstance();

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
  {
    MessageResources msg = getResources(request);
    String linkName = WebUtil.getEncodeFileName(config_.getConfig("define.pagename.query"));

    Wiki wiki = new Wiki(linkName, request, msg);
    request.setAttribute("content", wiki);
    request.setAttribute("contentType", "query");

    return mapping.findForward(FORWARD_Query);
  }
}
