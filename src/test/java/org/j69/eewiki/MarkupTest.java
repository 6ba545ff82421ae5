/*
 * Saves the page MarkupJob with one piece of markup per test and compares the rendered body with
 * an exact string. Every test overwrites the same page, so each result depends only on its own
 * markup, while link tests also depend on which pages exist when they run.
 */
package org.j69.eewiki;

import static org.j69.eewiki.WikiServer.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The markup table as a saved page shows it.
 */
public class MarkupTest {

	@BeforeClass
	public static void startWiki() throws Exception {
		start();
	}

	private static String render(String markup) throws Exception {
		String html = body(save("MarkupJob", markup));
		// The result starts two characters after the first '>' of the body and stops before the
		// Related block, leaving the rendered text with its trailing newlines.
		return html.substring(html.indexOf('>') + 2, html.indexOf("<hr><div class=\"small\">Related"));
	}

	@Test
	public void listsNestUpAndDown() throws Exception {
		// Jumping from level 1 to ---b opens two nested lists that both carry list3, each indented
		// one space more; -c closes both, and + lines start a separate ol.
		assertEquals("<ul class=\"list1\">\n<li>a</li>\n <ul class=\"list3\">\n  <ul class=\"list3\">\n  <li>b</li>\n  </ul>\n </ul>\n"
				+ "<li>c</li>\n</ul>\n<ol class=\"list1\">\n<li>d</li>\n <ol class=\"list2\">\n <li>e</li>\n </ol>\n</ol>\n\n",
				render("-a\n---b\n-c\n+d\n++e"));
	}

	@Test
	public void quotesTablesAndDefinitions() throws Exception {
		// > and >> nest blockquotes. In ",l,>c,>>r" one > centers a cell and two right-align it.
		// :term:text makes a dl. The ---- rule's anchor is numbered 4, the zero-based index of its
		// line.
		assertEquals("<blockquote>\nq<br>\n <blockquote>\n qq<br>\n </blockquote>\n</blockquote>\n"
				+ "<table class=\"style_table\">\n<tr><td class=\"style_td\">l</td><td class=\"style_td\"><div align=center>c</div></td>"
				+ "<td class=\"style_td\"><div align=right>r</div></td></tr>\n</table>\n"
				+ "<dl>\n<dt>term</dt><dd>text</dd>\n</dl>\n<hr><a name=\"postion_4\"></a></hr>\n\n",
				render(">q\n>>qq\n,l,>c,>>r\n:term:text\n----"));
	}

	@Test
	public void inlineTagsRunInTheirOrder() throws Exception {
		// ''' must give em and '' must give b, so the longer mark has to be matched first. %%
		// gives del, < and > are escaped, a three-space run keeps its first space plain, and a
		// literal backslash-n becomes <br>.
		assertEquals("<em>i</em> <b>b</b> <del>d</del> &lt;x&gt; a &nbsp;&nbsp;b<br>c<br>\n\n",
				render("'''i''' ''b'' %%d%% <x> a   b\\nc"));
	}

	@Test
	public void pageLinksGoToExistingPagesAndToTheEditorOfNewOnes() throws Exception {
		// FrontPage is linked as a bare word and [[Help]] as an existing page; each missing page
		// gets a ? link to its editor, followed by its name in span.noexists.
		String html = render("FrontPage [[Help]] [[NewA]] and [[NewB]]");
		assertTrue(html, html.startsWith("<a href=/Viewpage.do?pid=" + pid("FrontPage") + ">FrontPage</a> <a href=/Viewpage.do?pid="
				+ pid("Help") + ">Help</a> <a href=/Edit.do?pid=" + pid("NewA") + ">?</a><span class=\"noexists\">NewA</span> and "
				+ "<a href=/Edit.do?pid=" + pid("NewB") + ">?</a><span class=\"noexists\">NewB</span><br>"));
		// C++ checks that a name with + goes through pid encoding, and that its link switches from
		// the editor to Viewpage once the page is saved.
		html = render("[[C++]]");
		assertTrue(html, html.startsWith("<a href=/Edit.do?pid=" + pid("C++") + ">?</a><span class=\"noexists\">C++</span><br>"));
		save("C++", "plus");
		html = render("[[C++]]");
		assertTrue(html, html.startsWith("<a href=/Viewpage.do?pid=" + pid("C++") + ">C++</a><br>"));
	}

	@Test
	public void urlsLabelsAndMailBecomeLinks() throws Exception {
		// Each linker leaves the others' output alone: the labeled https URL is not linked a
		// second time, and the mail and ftp addresses are each linked exactly once.
		assertEquals("<a href=\"http://h.test/a?b=1\" target=\"_blank\">http://h.test/a?b=1</a> next "
				+ "<a href=\"https://h.test/\" target=\"_blank\">label</a> <a href=\"mailto:me@h.test\">me@h.test</a> "
				+ "<a href=\"ftp://h.test/f\" target=\"_blank\">ftp://h.test/f</a><br>\n\n",
				render("http://h.test/a?b=1 next [label|https://h.test/] me@h.test ftp://h.test/f"));
		// A URL ending in .png becomes an img, while other URLs, .txt included, become links.
		assertEquals("<a href=\"http://h.test/a\" target=\"_blank\">http://h.test/a</a> <img src=\"http://h.test/b.png\"> "
				+ "<a href=\"http://h.test/c.txt\" target=\"_blank\">http://h.test/c.txt</a><br>\n\n",
				render("http://h.test/a http://h.test/b.png http://h.test/c.txt"));
	}
}
