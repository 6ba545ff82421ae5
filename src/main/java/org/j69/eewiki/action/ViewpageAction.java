/*
 * Renders the page named by the pid parameter into the "content" attribute and forwards to "View".
 * It also puts a passwd parameter's hash into the error area, which can be used to produce a value
 * for the admin password setting.
 */
package org.j69.eewiki.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;
import org.j69.eewiki.util.CacheConfig;
import org.j69.eewiki.util.SimpleCrypt;
import org.j69.eewiki.wiki.Wiki;

public class ViewpageAction extends Action
{
  private static final String FORWARD_View    = "View";
  private static final CacheConfig config_   = CacheConfig.getInstance();
  private Log log = LogFactory.getLog(this.getClass());

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
  {
    MessageResources msg = getResources(request);

    // shows the MD5 hash of a given "passwd" parameter in the error area
    if(request.getParameter("passwd") != null) {
      request.setAttribute("error_id", SimpleCrypt.genMD5String(request.getParameter("passwd")));
    }

    // The pid is passed as received, without the getEncodeFileName step that the other actions
    // apply to page names.
    Wiki wiki = new Wiki(request.getParameter("pid"), request, msg);

    request.setAttribute("contentType", "content");
    request.setAttribute("content", wiki);

    return mapping.findForward(FORWARD_View);
  }
}
