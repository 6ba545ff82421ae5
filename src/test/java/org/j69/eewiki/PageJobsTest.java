/*
 * Walks each page screen once through the running wiki, using the helpers imported from WikiServer
 * to get or post a screen and to read or change the page files directly. Several tests change a
 * file's modification time to set up a stale edit, a kept timestamp or a recent-changes order, and
 * then check the HTML and the stored text. All tests share one wiki, so each uses its own page
 * names, and the fixed pages FrontPage, Help and MenuBar are only read or restored.
 */
package org.j69.eewiki;

import static org.j69.eewiki.WikiServer.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One test a job of the page screens, through the running application.
 */
public class PageJobsTest {

	@BeforeClass
	public static void startWiki() throws Exception {
		start();
	}

	@Test
	public void viewShowsTheTopPageWithTheMenu() throws Exception {
		// An empty path shows the top page together with the side menu.
		String html = get("");
		assertTrue(html, html.contains("<h2><a name=\"postion_0\"></a>Welcome</h2>"));
		assertTrue(html, html.contains("<h3><a name=\"postion_0\"></a>Menu</h3>"));
		assertTrue(html, html.contains("<h5 class=\"side_label\">Recent changes (5)</h5>"));
	}

	@Test
	public void passwdShowsItsMd5() throws Exception {
		// Viewpage with passwd answers with the lower-case hex MD5 of the given text, the same
		// form that SimpleCrypt.genMD5String produces.
		assertTrue(get("Viewpage.do?passwd=admin").contains("<p class=\"error\">21232f297a57a5a743894a0e4a801fc3</p>"));
	}

	@Test
	public void editOpensTheEditorUnlessThePageIsFixed() throws Exception {
		String html = get("Edit.do?pid=" + pid("FrontPage"));
		// The editor is filled with the stored page text, starting with the *Welcome heading.
		assertTrue(html, html.contains("<textarea name=\"content\" rows=\"20\" cols=\"80\">*Welcome\n"));
		html = get("Edit.do?pid=" + pid("Help"));
		// A fixed page shows the refusal and no textarea at all.
		assertTrue(html, html.contains("This page is fixed and cannot be edited."));
		assertFalse(html, html.contains("<textarea"));
	}

	@Test
	public void previewRendersWithoutSaving() throws Exception {
		save("PreviewJob", "old");
		// Savepage takes the plain page name as pid, while the GET screens take the encoded
		// pid(...).
		String html = post("Savepage.do", "pid", "PreviewJob", "touchtime", touchtime("PreviewJob"), "content", "''new''",
				"action", "preview");
		assertTrue(html, html.contains("<b>new</b>"));
		assertTrue(html, html.contains(">''new''</textarea>"));
		// Preview renders the new text but leaves the stored file as the earlier save wrote it.
		assertEquals("old", text(page("PreviewJob")));
	}

	@Test
	public void saveWritesThePageAndEmptyTextDeletesIt() throws Exception {
		// The page file keeps CRLF exactly as posted, unlike an uploaded text file.
		String html = save("SaveJob", "*Saved\r\nbody");
		assertTrue(html, html.contains("<h2><a name=\"postion_0\"></a>Saved</h2>\nbody<br>"));
		assertEquals("*Saved\r\nbody", text(page("SaveJob")));
		html = save("SaveJob", "");
		// Saving empty text deletes the page file and reports it.
		assertTrue(html, html.contains("The page &quot;SaveJob&quot; was deleted."));
		assertFalse(page("SaveJob").exists());
	}

	@Test
	public void saveRefusesAStaleTouchtime() throws Exception {
		save("StaleJob", "mine");
		String touchtime = touchtime("StaleJob");
		// Moving the file time one minute back makes it differ from the posted touchtime, which
		// the save treats as a change by someone else.
		page("StaleJob").setLastModified(page("StaleJob").lastModified() - 60000);
		String html = post("Savepage.do", "pid", "StaleJob", "touchtime", touchtime, "content", "theirs", "action", "save");
		assertTrue(html, html.contains("Somebody else saved this page"));
		assertEquals("mine", text(page("StaleJob")));
	}

	@Test
	public void lockedPageNeedsTheAdminPassword() throws Exception {
		String menu = text(page("MenuBar"));
		// A locked page's editor asks for the admin password.
		assertTrue(get("Edit.do?pid=" + pid("MenuBar")).contains("<input type=\"password\" name=\"password\">"));
		String html = save("MenuBar", menu + "\n-LockedJob", "password", "wrong");
		assertTrue(html, html.contains("The password is wrong."));
		// A wrong password must leave the menu text unchanged.
		assertEquals(menu, text(page("MenuBar")));
		html = save("MenuBar", menu + "\n-LockedJob", "password", "admin");
		assertFalse(html, html.contains("class=\"error\""));
		assertEquals(menu + "\n-LockedJob", text(page("MenuBar")));
	}

	@Test
	public void notimestampKeepsTheFileTime() throws Exception {
		save("KeepTimeJob", "first");
		// Setting a fixed past time first makes any update by the next save detectable.
		page("KeepTimeJob").setLastModified(1577836800000L);
		save("KeepTimeJob", "second", "notimestamp", "true");
		assertEquals("second", text(page("KeepTimeJob")));
		assertEquals(1577836800000L, page("KeepTimeJob").lastModified());
	}

	@Test
	public void formatRulesAppearBesideTheEditor() throws Exception {
		// Format shows the posted text in the editor next to the Format rules page.
		String html = post("Format.do", "pid", "FormatJob", "content", "my text");
		assertTrue(html, html.contains(">my text</textarea>"));
		assertTrue(html, html.contains("<h2><a name=\"postion_0\"></a>Format rules</h2>"));
	}

	@Test
	public void createOpensTheEditorForANewValidName() throws Exception {
		// The hidden pid field holds the plain name, which Savepage expects.
		String html = post("Newpage.do", "pagename", "CreateJob");
		assertTrue(html, html.contains("<input type=\"hidden\" name=\"pid\" value=\"CreateJob\">"));
		// A name with a dot is refused, and so is the name of a page that exists.
		assertTrue(post("Newpage.do", "pagename", "a.b").contains("The page name &quot;a.b&quot; cannot be used."));
		assertTrue(post("Newpage.do", "pagename", "FrontPage").contains("The page &quot;FrontPage&quot; exists already."));
	}

	@Test
	public void pageListIsInTitleOrder() throws Exception {
		// List.do sorts by title, so FormatRules comes before FrontPage ("o" sorts before "r") and
		// FrontPage before Help.
		String html = body(get("List.do"));
		int format = html.indexOf(">FormatRules</a>");
		int front = html.indexOf(">FrontPage</a>");
		int help = html.indexOf(">Help</a>");
		assertTrue(html, 0 < format && format < front && front < help);
	}

	@Test
	public void recentChangesAreNewestFirst() throws Exception {
		save("OlderJob", "older");
		save("NewerJob", "newer");
		long now = System.currentTimeMillis();
		// Times one and two hours ahead put both pages before every other page in the newest-first
		// list, whatever other tests have saved.
		page("OlderJob").setLastModified(now + 3600000L);
		page("NewerJob").setLastModified(now + 7200000L);
		String html = body(get("Recent.do"));
		int newer = html.indexOf(">NewerJob</a>");
		int older = html.indexOf(">OlderJob</a>");
		assertTrue(html, 0 < newer && newer < older && older < html.indexOf(">FrontPage</a>"));
	}

	@Test
	public void searchFindsPagesByTextOrSaysNoneWasFound() throws Exception {
		save("SearchJob", "a needle in the text");
		// A search for NEEDLE must find a page that says needle.
		String html = post("Query.do", "queryword", "NEEDLE");
		assertTrue(html, html.contains(">SearchJob</a>"));
		assertTrue(post("Query.do", "queryword", "nowhere-to-be-found").contains("No page was found."));
	}

	@Test
	public void diffShowsTheRemovedAndTheAddedLine() throws Exception {
		save("DiffJob", "one\ntwo");
		save("DiffJob", "one\nthree");
		String html = get("Diff.do?pid=" + pid("DiffJob"));
		// For "one\ntwo" changed to "one\nthree", only the second line shows up: first as removed,
		// then as added.
		assertTrue(html, html.contains("<hr><span class=\"diff_removed\">two</span><br>\n<span class=\"diff_added\">three</span><br>\n<hr>"));
	}

	@Test
	public void freezeRefusesTheEditorUntilUnfrozen() throws Exception {
		save("FrozenJob", "cold");
		// Freezing swaps the Freeze link for Unfreeze, and Melts swaps it back.
		assertTrue(get("Frozen.do?pid=" + pid("FrozenJob")).contains(">Unfreeze</a>"));
		assertTrue(get("Edit.do?pid=" + pid("FrozenJob")).contains("This page is frozen and cannot be edited."));
		assertTrue(get("Melts.do?pid=" + pid("FrozenJob")).contains(">Freeze</a>"));
		assertTrue(get("Edit.do?pid=" + pid("FrozenJob")).contains(">cold</textarea>"));
		// Freezing a page that has no file still shows its title with an empty summary.
		String html = get("Frozen.do?pid=" + pid("FrozenEmptyJob"));
		assertTrue(html, html.contains("<h1>FrozenEmptyJob <span class=\"small\"></span></h1>"));
	}

	@Test
	public void helpFollowsTheBrowserLanguage() throws Exception {
		// The Help page follows the Accept-Language header.
		assertTrue(get("Help.do", "Accept-Language", "en").contains("<h2><a name=\"postion_0\"></a>Help</h2>"));
		assertTrue(get("Help.do", "Accept-Language", "ja").contains("<h2><a name=\"postion_0\"></a>ヘルプ</h2>"));
	}

	@Test
	public void japaneseTitleAndTextSurviveASave() throws Exception {
		// The Japanese name must survive the post unchanged, both in the form and in the stored
		// text.
		assertTrue(post("Newpage.do", "pagename", "日本語のページ").contains("value=\"日本語のページ\""));
		save("日本語のページ", "こんにちは");
		File file = page("日本語のページ");
		assertEquals("こんにちは", text(file));
		String html = get("Viewpage.do?pid=" + pid("日本語のページ"));
		// The title line shows the page name followed by the start of its text.
		assertTrue(html, html.contains("<h1>日本語のページ <span class=\"small\">- こんにちは</span></h1>"));
	}
}
