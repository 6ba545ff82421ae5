/*
 * Freezes the page named by pid through Wiki.setFrozen, then shows that page as content through
 * the "View" forward. MeltsAction does the reverse with setMelts.
 */
package org.j69.eewiki.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;
import org.j69.eewiki.wiki.Wiki;

public class FrozenAction extends Action
{
	private static final String FORWARD_View = "View";
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm	 form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws Exception
			{
			MessageResources msg	= getResources(request);
			// The pid parameter goes to the Wiki constructor as given, with no encoding here.
			String head	= request.getParameter("pid");
			Wiki me = new Wiki(head, request, msg);
			me.setFrozen();
			request.setAttribute("contentType", "content");
			request.setAttribute("content", me);
			return mapping.findForward(FORWARD_View);
	}
}
