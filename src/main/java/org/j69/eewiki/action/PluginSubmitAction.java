/*
 * Handles a plugin form submission by turning the form's plugin name into a class in the plugin
 * package, loading it by reflection and calling its submit method with the current page. The
 * request then carries whichever page should be shown, the one the plugin returns or the page
 * named by pid, and control forwards to the "View" mapping.
 */
package org.j69.eewiki.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.oro.text.perl.Perl5Util;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;
import org.j69.eewiki.plugin.WikiPlugin;
import org.j69.eewiki.util.CacheConfig;
import org.j69.eewiki.util.WebUtil;
import org.j69.eewiki.wiki.Wiki;

public class PluginSubmitAction extends Action
{
  private static final String FORWARD_View    = "View";
  private static final CacheConfig config_    = CacheConfig.getInstance();
  
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    MessageResources msg = getResources(request);
    Perl5Util perl = new Perl5Util();

    PluginSubmitForm psForm = (PluginSubmitForm)form;
    String pid = psForm.getPid();
    String plugin = psForm.getPlugin();

    // Line breaks are removed before the prefix is added, so a submitted "Foo\r\n" becomes the
    // class name "org.j69.eewiki.plugin.PluginFoo".
    plugin = "org.j69.eewiki.plugin.Plugin"+perl.substitute("s![\\r\\n]!!g", plugin);

    psForm.setLocale(WebUtil.getLocale(request));

    Wiki wiki = new Wiki(pid, request, msg);
    // A null result from submit means the plugin named no other page, so the page built from pid
    // is shown instead.
    Wiki dest = (createWikiPlugin(plugin)).submit(wiki, form);

    if (dest == null) {
      request.setAttribute("content", wiki);
    }
    else {
      request.setAttribute("content", dest);
    }
    request.setAttribute("contentType", "content");

    return mapping.findForward(FORWARD_View);
  }

  private WikiPlugin createWikiPlugin(String plugin) throws
	InstantiationException,
	IllegalAccessException,
	ClassNotFoundException {
    // The class must have a public no-argument constructor, and a class that is not a WikiPlugin
    // fails with a ClassCastException here.
    return((WikiPlugin)Class.forName(plugin).newInstance());
  }
}
