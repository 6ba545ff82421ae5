/*
 * Stores an uploaded file under the configured upload directory. The suffix of the form's file
 * name must be listed in define.upload.suffix, and the file must be no larger than
 * define.upload.maxsize; only then is it written. Plain text is rewritten line by line, and
 * anything else is copied byte for byte. Any failure leaves a message in echo, and echo decides
 * whether the upload screen with that error or the page content is shown.
 */
package org.j69.eewiki.action;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;
import org.apache.struts.util.MessageResources;
import org.j69.eewiki.util.CacheConfig;
import org.j69.eewiki.wiki.Wiki;
import org.j69.eewiki.wiki.WikiConstants;

/**
*<p>概要 ファイルをアップロードする</p>
*<ul>
*<li>exec method する。現在実行中のアプリケーションへのリクエストを処理する。</li>
*</ul>
*/
public class CheckinFileAction extends Action
{
	private static final String FORWARD_View = "View";
	private static final CacheConfig config_ = CacheConfig.getInstance();

	public ActionForward execute(
		ActionMapping mapping,
		ActionForm	 form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws Exception
			{
			String echo = "";
			// isUpload turns false at the first failed check, so later checks and the write are
			// skipped and echo holds only one message.
			boolean isUpload = true;
			MessageResources msg = getResources(request);

			UploadForm theForm = (UploadForm) form;
			FormFile file = theForm.getUploadFile();
			String fileName = theForm.getFileName();
			// パラメータのチェックを行う。
			// 拡張子とファイルサイズ
			String	suffix	= getSuffix(fileName);
			if (!isUploadSuffix(suffix)) {
				echo = msg.getMessage(request.getLocale(), "error.filetype", suffix);
				isUpload = false;
			}
			// The size check runs only when the suffix passed, so when both checks fail the suffix
			// error is the one reported.
			if (isUpload && file.getFileSize() > config_.getConfigAsInt("define.upload.maxsize")) {
				echo = msg.getMessage(request.getLocale(), "error.maxsize", Integer.toString(file.getFileSize()), Integer.toString(config_.getConfigAsInt("define.upload.maxsize")));
				isUpload = false;
			}
			String pid = request.getParameter("pid");
			Wiki me = new Wiki(pid, request, msg);

			if (isUpload) {
				String outputFilePath	= config_.getConfig("define.wiki.basedir")
										+ config_.getConfig("define.dir.upload");
				// The whole original name, suffix included, goes through the page's encoding, and
				// the suffix is then appended again: "a.txt" becomes the encoded form of "a.txt"
				// followed by ".txt".
				fileName	= me.getEncodeFileName(fileName) + "." + suffix;
				outputFilePath	= outputFilePath + "/" + fileName;
				// Both streams are closed in finally, on the error paths too.
				InputStream stream    = null;
				OutputStream bos = null;
				try {
					stream    = file.getInputStream();
// テキストファイルの場合、改行コードの変更を行う。
					if (file.getContentType().equals("text/plain")) {
						// Opening and closing a stream first creates the file, or empties an
						// existing one, before it is written.
						new FileOutputStream(outputFilePath).close();
						bos = new FileOutputStream(new File(outputFilePath));
						BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(bos, WikiConstants.DEFAULT_FILE_ENCODING));
						BufferedReader br = new BufferedReader(new InputStreamReader(stream, WikiConstants.DEFAULT_FILE_ENCODING));
						StringBuffer buffer	= new StringBuffer();
						String str	= null;
						// readLine strips "\r\n", "\r" and "\n" alike, and each line gets "\n"
						// back, so every line ending becomes "\n" and the last line always ends
						// with one.
						while ( (str=br.readLine())!=null ) {
							buffer.append(str + "\n");
						}
						bw.write(buffer.toString());
						br.close();
						bw.close();
					} else {
						bos = new FileOutputStream(outputFilePath);
						int bytesRead = 0;
						byte[] buffer = new byte[8192];
						while ((bytesRead = stream.read(buffer, 0, 8192)) != -1) {
							bos.write(buffer, 0, bytesRead);
						}
						bos.close();
					}
					stream.close();
				} catch (IOException ioe) {
					// The message names the file as the form gave it, not the encoded name it
					// would be stored under.
					echo = msg.getMessage(request.getLocale(), "error.upload", theForm.getFileName());
				} finally {
					if (stream != null) {
						stream.close();
					}
					if (bos != null) {
						bos.close();
					}
				}
			}
			request.setAttribute("from_id", "Uploadpage");
			// An empty echo means every check and the write succeeded, so the page content is
			// shown without an error.
			if (!echo.equals("")) {
				request.setAttribute("contentType", "upload");
				request.setAttribute("content", me);
				request.setAttribute("error_id", echo);
				return mapping.findForward(FORWARD_View);
			} else {
				request.setAttribute("contentType", "content");
				request.setAttribute("content", me);
				return mapping.findForward(FORWARD_View);
			}
	}
	/**
	*FileName から suffix　を返す
	*<ul>
	@param filename ファイル名
	*</ul>
	*<p>@return String 最後の "." 以降の文字列</p>
	*/
	private String getSuffix(String filename) {
		// Returns the text after the last dot, so "a.b.txt" gives "txt". With no dot, lastIndexOf
		// is -1 and the whole name is returned.
		return filename.substring(filename.lastIndexOf(".") + 1);
	}

	/**
	*suffix がアップロード可能な拡張子なら true を返す
	*<ul>
	@param suffix ファイルの拡張子
	*</ul>
	*<p>@return boolean define.upload.suffix に含まれれば true</p>
	*/
	private boolean isUploadSuffix(String suffix) {
		String[] fixedSuffix	=config_.getConfigArray("define.upload.suffix");
		// Matching is exact and case-sensitive, so "TXT" does not match a configured "txt".
		for (int i=0;i < fixedSuffix.length;i++)
			if (fixedSuffix[i].equals(suffix)) return true;
		return false;
	}

}
