/*
 * Shows the upload screen for one page. It wraps the page named by the pid parameter, together
 * with the request and the locale's message resources, in a Wiki, then stores that object and two
 * view markers as request attributes. Finally it forwards to the mapping's Upload forward, whose
 * view reads those attributes.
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
import org.j69.eewiki.wiki.Wiki;

public class UploadAction extends Action
{
  private static final String FORWARD_Upload  = "Upload";
  private static final CacheConfig config_    = CacheConfig.getInstance();

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    MessageResources msg = getResources(request);

    Wiki wiki = new Wiki(request.getParameter("pid"), request, msg);

    // The forwarded view reads these three attributes by name, so renaming any of them here breaks
    // the screen.
    request.setAttribute("content", wiki);
    request.setAttribute("contentType", "upload");
    request.setAttribute("from_id", "Uploadpage");

    return mapping.findForward(FORWARD_Upload);
  }
}
