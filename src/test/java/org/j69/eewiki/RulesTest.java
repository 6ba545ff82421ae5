/*
 * Checks two rules the wiki screens depend on: page names become upper-case hex file names and
 * decode back, and the line diff renders HTML-escaped changes in one of two styles.
 */
package org.j69.eewiki;

import static org.junit.Assert.*;

import org.j69.eewiki.util.StringUtil;
import org.j69.eewiki.util.WebUtil;
import org.j69.eewiki.wiki.WikiFile;
import org.junit.Test;

/**
 * The page file names and the diff rules that the screens rest on.
 */
public class RulesTest {

	@Test
	public void pageNamesMapToHexFilesAndBack() throws Exception {
		// Starts the shared server first, presumably so the real settings (such as the data
		// directory) are loaded before WikiFile builds a path.
		WikiServer.start();
		assertEquals("46726F6E7450616765", WebUtil.getEncodeFileName("FrontPage"));
		// The file sits under two directories named by the first and second hex characters, as
		// WikiServer.page also builds it.
		assertTrue(new WikiFile("FrontPage", true).getContentsPath().endsWith("data/4/6/46726F6E7450616765.dat"));
		assertEquals("FrontPage", new WikiFile("46726F6E7450616765.dat").getTitlename());
		assertEquals("日本語", WebUtil.getDecodeFileName(WebUtil.getEncodeFileName("日本語")));
		// The test expects a name that is not the hex form of anything to come back unchanged, and
		// "CAFE" to come back unchanged as well.
		assertEquals("FrontPage", WebUtil.getDecodeFileName("FrontPage"));
		assertEquals("CAFE", WebUtil.getDecodeFileName("CAFE"));
	}

	@Test
	public void diffShowsChangedLinesOrAllLinesByStyle() {
		// Identical input yields an empty string, with no unchanged lines shown.
		assertEquals("", StringUtil.diff("a\nb", "a\nb", 'c'));
		// Style 'c' lists only the removed and added lines, and escapes the added text's angle
		// brackets.
		assertEquals("<span class=\"diff_removed\">b</span><br>\n<span class=\"diff_added\">&lt;c&gt;</span><br>\n",
				StringUtil.diff("a\nb\nd", "a\n<c>\nd", 'c'));
		// Style 'a' also prints the unchanged line "a" before the addition.
		assertEquals("a<br>\n<span class=\"diff_added\">b</span><br>\n", StringUtil.diff("a", "a\nb", 'a'));
	}
}
