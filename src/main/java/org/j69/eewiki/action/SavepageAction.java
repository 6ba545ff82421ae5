/*
 * Saves or previews an edit to the page named by the pid parameter. It first checks that the
 * form's touchtime still matches the page's last modified time. On a preview it refills the form
 * and renders the draft without saving. Otherwise it checks the admin password when the page needs
 * one, then writes the content. Every outcome forwards to "View", with "error_id" set when
 * something went wrong.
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
import org.j69.eewiki.util.SimpleCrypt;
import org.j69.eewiki.util.WebUtil;
import org.j69.eewiki.wiki.Wiki;

public class SavepageAction extends Action
{
  private static final String FORWARD_View    = "View";
  private static final CacheConfig config_   = CacheConfig.getInstance();

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 
  {
    MessageResources msg = getResources(request);
    String pid = request.getParameter("pid");
    // The raw pid goes through getEncodeFileName here, but the error.killpage message later gets
    // the unencoded pid.
    Wiki wiki = new Wiki(WebUtil.getEncodeFileName(pid), request, msg);

    request.setAttribute("from_id", "Savepage");

    // create and store the form if Struts did not supply one
    HttpSession session = request.getSession();
    if (form == null) {
      form = new EditForm();
      if ("request".equals(mapping.getScope())) {
	request.setAttribute(mapping.getAttribute(), form);
      }
      else {
	session.setAttribute(mapping.getAttribute(), form);
      }
    }

    EditForm editform = (EditForm) form;
    String action = editform.getAction(); 
    String content = editform.getContent();
    String touchtime = editform.getTouchtime().trim();
    String LastTime = wiki.getLastModified();

    // A mismatch means the page changed after the form was loaded, so the edit is dropped and the
    // current page is shown with "error.whotouch".
    if (!LastTime.equals(touchtime)) {
      request.setAttribute("error_id", msg.getMessage(request.getLocale(), "error.whotouch", ""));
      request.setAttribute("contentType", "content");
      request.setAttribute("content", wiki);
      return (mapping.findForward(FORWARD_View));
    }

    // The form gets a fresh touchtime so the next real save passes the check above, and the
    // password is cleared so it is not echoed back.
    if (action.equals("preview")) {
      editform.setContent(content);
      editform.setCmd("edit");
      editform.setNotimestamp(false);
      editform.setTouchtime(wiki.getLastModified());
      editform.setPassword("");
      editform.setPid(WebUtil.getEncodeFileName(pid));

      // setCachePage gives the page the draft content for this view, and setPageContent is not
      // reached on this path.
      wiki.setCachePage(content);
      request.setAttribute("contentType", "preview");
      request.setAttribute("content", wiki);
      return (mapping.findForward(FORWARD_View));
    }

    // The stored "define.admin.passwd" value is compared with the MD5 of the typed password, so
    // the setting must hold a hash in the same string form that genMD5String produces.
    if (wiki.isUsepasswd() == 1) {
      String shadow = config_.getConfig("define.admin.passwd");
      String cryppass = SimpleCrypt.genMD5String(editform.getPassword());
      if (!shadow.equals(cryppass)) {
	request.setAttribute("contentType", "content");
	request.setAttribute("error_id", msg.getMessage(request.getLocale(), "error.failpasswd", ""));
	request.setAttribute("content", wiki);
	return (mapping.findForward(FORWARD_View));
      }
    }

    // The form's notimestamp flag is inverted, so a checked "no timestamp" box passes false.
    wiki.setPageContent(editform.getContent(), (!editform.getNotimestamp()));
    request.setAttribute("content", wiki);
    request.setAttribute("contentType", "content");

    // Saving empty content still runs setPageContent above, and only the "error.killpage" message
    // is added, with pid as its argument.
    if (content == null || content.equals("")) {
      request.setAttribute("error_id", msg.getMessage(request.getLocale(), "error.killpage", pid));
    }

    return (mapping.findForward(FORWARD_View));
  }
}
