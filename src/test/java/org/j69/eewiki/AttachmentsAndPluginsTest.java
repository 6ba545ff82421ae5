/*
 * Drives the running wiki through the static helpers imported from WikiServer. Each test saves
 * pages, uploads files or posts plugin forms, then checks both the returned HTML and the files
 * written under the data directory. The tests share one wiki and its files, so each works on its
 * own page names and checks only what it wrote itself.
 */
package org.j69.eewiki;

import static org.j69.eewiki.WikiServer.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Uploads, the attachment list, and the page plugins, through the running application.
 */
public class AttachmentsAndPluginsTest {

	/**
	 * JUnit runs start once before any test in this class.
	 */
	@BeforeClass
	public static void startWiki() throws Exception {
		start();
	}

	@Test
	public void uploadStoresFilesThatListAndPagesShow() throws Exception {
		save("UploadJob", "#ShowText(notes.txt)\n#Image(pic.png)");
		assertTrue(get("Upload.do?pid=" + pid("UploadJob")).contains("enctype=\"multipart/form-data\""));
		// The CRLF in this upload is stored as LF, as checked below.
		upload("UploadJob", "notes.txt", "text/plain", "a <b>\r\nc\r\n".getBytes("UTF-8"));
		// The "\r\n" inside the PNG bytes proves that binary uploads are kept byte for byte and do
		// not get the line-ending change the text file gets.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n' };
		String html = upload("UploadJob", "pic.png", "image/png", png);
		assertFalse(html, html.contains("class=\"error\""));

		// An attachment is stored under upload/ as the pid of its name plus its own extension.
		assertEquals("a <b>\nc\n", text(file("upload/" + pid("notes.txt") + ".txt")));
		assertArrayEquals(png, Files.readAllBytes(file("upload/" + pid("pic.png") + ".png").toPath()));
		html = get("AttList.do");
		assertTrue(html, html.contains("<a href=\"upload/" + pid("notes.txt") + ".txt\">notes.txt</a>"));
		html = get("Viewpage.do?pid=" + pid("UploadJob"));
		assertTrue(html, html.contains("<pre>\na &lt;b&gt;\nc\n</pre>"));
		assertTrue(html, html.contains("<img src=\"upload/" + pid("pic.png") + ".png\">"));
		// A six-byte file must be listed as 1KB, not as 0KB.
		assertTrue(html, html.contains("Attachments: pic.png[1KB]"));
	}

	@Test
	public void uploadRefusesAWrongTypeAndATooLargeFile() throws Exception {
		String html = upload("FrontPage", "tool.exe", "application/octet-stream", new byte[1]);
		assertTrue(html, html.contains("Files of type &quot;exe&quot; cannot be uploaded."));
		// 102401 is one byte over the limit the message names, and the refused file must not reach
		// the disk.
		html = upload("FrontPage", "huge.png", "image/png", new byte[102401]);
		assertTrue(html, html.contains("The file has 102401 bytes; at most 102400 bytes can be uploaded."));
		assertFalse(file("upload/" + pid("huge.png") + ".png").exists());
	}

	@Test
	public void commentLandsAboveItsFormAndDiffShowsJustThatLine() throws Exception {
		save("CommentJob", "talk\n#Comment\nend");
		// The rowid is read from the rendered comment form, so the post names the same #Comment
		// line that the page shows.
		Matcher rowid = Pattern.compile("name=\"rowid\" value=\"(\\d+)\"").matcher(get("Viewpage.do?pid=" + pid("CommentJob")));
		assertTrue(rowid.find());
		post("PluginSubmit.do", "pid", pid("CommentJob"), "plugin", "Comment", "rowid", rowid.group(1), "options", "Ann",
				"options", "Hello");
		// The new line must sit directly above #Comment; the pattern accepts any date and time
		// inside #Size(1:...).
		assertTrue(text(page("CommentJob")).matches("talk\n-Hello -- Ann #Size\\(1:[-0-9 :]+\\)\n#Comment\nend\n"));
		String diff = get("Diff.do?pid=" + pid("CommentJob"));
		assertTrue(diff, diff.contains("<hr><span class=\"diff_added\">-Hello -- Ann #Size(1:"));
		// The counts cover the whole page HTML, not just the diff body.
		assertEquals(diff, 2, diff.split("diff_added").length - 1);
		assertEquals(diff, 1, diff.split("diff_removed").length - 1);

		String hex = pid("CommentJob");
		// The previous version lives under diff/, in folders named by the first and second hex
		// digits of the pid.
		File previous = file("diff/" + hex.charAt(0) + "/" + hex.charAt(1) + "/" + hex + ".dat");
		// Putting a directory where that file was makes storing the next version fail, and that
		// failure must come back as a 500 error, not as a page that looks saved.
		assertTrue(previous.delete() && previous.mkdir());
		try {
			post("PluginSubmit.do", "pid", hex, "plugin", "Comment", "rowid", rowid.group(1), "options", "Bob", "options", "Lost");
			fail("a comment that could not be stored was shown as stored");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("500 "));
		}
	}

	@Test
	public void contentsRecentAndSetCssDoWhatTheySay() throws Exception {
		upload("FrontPage", "look.css", "text/css", "h2 { color: red }".getBytes("UTF-8"));
		String html = save("PluginJob", "#Contents\n*One\n**Two\n#Recent(1)\n#SetCss(look.css)");
		assertTrue(html, html.contains("<li><a href=#postion_1>One</a></li>\n <ul class=\"list2\">\n <li><a href=#postion_2>Two</a></li>"));
		assertTrue(html, body(html).contains("Recent changes (1)</h5><span class=\"small\"><b>"));
		// Exactly one recent_list entry in the body shows that #Recent(1) lists a single page.
		assertEquals(html, 1, body(html).split("recent_list").length - 1);
		// The uploaded stylesheet is linked under its encoded upload name, not under look.css.
		assertTrue(html, html.contains("<link rel=\"stylesheet\" type=\"text/css\" href=\"upload/" + pid("look.css") + ".css\">"));
	}
}
