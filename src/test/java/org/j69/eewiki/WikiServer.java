/*
 * Starts the wiki in Jetty once, then sends it HTTP requests and reads the files it writes. start
 * must run before the other methods, because they build on base_ and root_. Requests go through
 * read, which returns the body of a 200 response and throws on any other status. save chains three
 * calls: it reads touchtime from the editor page, then posts the form with it.
 */
package org.j69.eewiki;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.j69.eewiki.util.WebUtil;

/**
 * Starts the wiki once per test JVM as the start command does, from WEB-INF/web.xml and the real
 * settings, but on a copy of src/main/webapp under target/, on a free port of 127.0.0.1.
 */
public final class WikiServer {

	/**
	 * The copied webapp that the server serves; file and page resolve paths against it, so tests
	 * see the same data files the server writes.
	 */
	private static Path root_;
	/**
	 * Stays null until start completes, so it also marks whether the server is running.
	 */
	private static String base_;

	public static synchronized void start() throws Exception {
		// Returns at once on later calls, and synchronized lets only one caller start the server.
		if (base_ != null) {
			return;
		}
		Path source = Paths.get("src/main/webapp");
		// A fresh directory per JVM, so saved pages never change src/main/webapp. The target
		// directory must already exist.
		root_ = Files.createTempDirectory(Paths.get("target"), "webapp");
		try (Stream<Path> files = Files.walk(source)) {
			// Files.walk lists a directory before its contents, so each parent is created before
			// its files are copied.
			for (Path from : (Iterable<Path>) files::iterator) {
				Path to = root_.resolve(source.relativize(from).toString());
				if (Files.isDirectory(from)) {
					Files.createDirectories(to);
				} else {
					Files.copy(from, to);
				}
			}
		}
		// Port 0 lets the system choose a free port, which is read back from the connector once
		// the server has started.
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext context = new WebAppContext(root_.toString(), "/");
		// A webapp that fails to start makes server.start throw, instead of leaving a server that
		// answers every request with errors.
		context.setThrowUnavailableOnStartupException(true);
		server.setHandler(context);
		server.start();
		base_ = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
	}

	/** GET; headers come as name, value pairs */
	public static String get(String path, String... headers) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(base_ + path).openConnection();
		for (int i = 0; i < headers.length; i += 2) {
			con.setRequestProperty(headers[i], headers[i + 1]);
		}
		return read(con);
	}

	/** POST of a form; params come as name, value pairs */
	public static String post(String path, String... params) throws IOException {
		StringBuffer body = new StringBuffer();
		for (int i = 0; i < params.length; i += 2) {
			// Only values are URL-encoded, as UTF-8; for example "pid", "A b" becomes "pid=A+b".
			body.append(i == 0 ? "" : "&").append(params[i]).append("=").append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		return send(path, "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
	}

	/** multipart POST of the upload form */
	public static String upload(String page, String fileName, String type, byte[] data) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The form has two parts between XyZ boundaries: pid holds the hex page name, and
		// uploadFile carries the raw bytes with the given file name and type.
		String head = "--XyZ\r\nContent-Disposition: form-data; name=\"pid\"\r\n\r\n" + WebUtil.getEncodeFileName(page)
				+ "\r\n--XyZ\r\nContent-Disposition: form-data; name=\"uploadFile\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: " + type + "\r\n\r\n";
		body.write(head.getBytes("UTF-8"));
		body.write(data);
		body.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
		return send("CheckinFile.do", "multipart/form-data; boundary=XyZ", body.toByteArray());
	}

	/** saves a page through the editor, as a user would */
	public static String save(String page, String content, String... more) throws IOException {
		// The touchtime the editor currently shows is sent back, so the save is made against the
		// page as it is now. Extra pairs go after the fixed ones.
		String[] params = { "pid", page, "touchtime", touchtime(page), "content", content, "action", "save" };
		String[] all = new String[params.length + more.length];
		System.arraycopy(params, 0, all, 0, params.length);
		System.arraycopy(more, 0, all, params.length, more.length);
		return post("Savepage.do", all);
	}

	/** the touchtime that the editor of a page posts */
	public static String touchtime(String page) throws IOException {
		Matcher m = Pattern.compile("name=\"touchtime\" value=\"([^\"]*)\"").matcher(get("Edit.do?pid=" + pid(page)));
		if (!m.find()) {
			throw new IOException("no editor for " + page);
		}
		return m.group(1);
	}

	public static String pid(String page) throws IOException {
		return WebUtil.getEncodeFileName(page);
	}

	/** the main column of a screen, without the menu */
	public static String body(String html) {
		// If the screen has no body cell, indexOf gives -1 and substring throws.
		return html.substring(html.indexOf("<td class=\"body\""));
	}

	/** a file under the webapp root */
	public static File file(String path) {
		return root_.resolve(path).toFile();
	}

	/** the file of a page */
	public static File page(String page) throws IOException {
		String hex = pid(page);
		// For example, a page whose hex starts "46" lands in data/4/6/.
		return file("data/" + hex.charAt(0) + "/" + hex.charAt(1) + "/" + hex + ".dat");
	}

	public static String text(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static String send(String path, String type, byte[] body) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(base_ + path).openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", type);
		try (OutputStream out = con.getOutputStream()) {
			out.write(body);
		}
		return read(con);
	}

	private static String read(HttpURLConnection con) throws IOException {
		int status = con.getResponseCode();
		// A status of 400 or above has its body only in the error stream, which can be null.
		InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
		String body = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
		// The exception carries the status, URL and body, so a failing test shows what the server
		// answered.
		if (status != 200) {
			throw new IOException(status + " " + con.getURL() + "\n" + body);
		}
		return body;
	}
}
