/*
 * Carries the search word; the tests expect a search for NEEDLE to find a page whose text holds
 * needle.
 */
package org.j69.eewiki.action;

import org.apache.struts.action.ActionForm;

/**
 * The search form: posted to Query.do.
 */
public class QueryForm extends ActionForm
{
	private String queryword;

	public String getQueryword() { return queryword; }
	public void setQueryword(String queryword) { this.queryword = queryword; }
}
