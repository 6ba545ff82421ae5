/*
 * Holds the file of a multipart upload, which Struts puts into uploadFile; getFileName passes on
 * the name the browser sent for it.
 */
package org.j69.eewiki.action;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

/**
 * The upload form: posted as multipart to CheckinFile.do.
 */
public class UploadForm extends ActionForm
{
	private FormFile uploadFile;

	public FormFile getUploadFile() { return uploadFile; }
	public void setUploadFile(FormFile uploadFile) { this.uploadFile = uploadFile; }

	/**
	 * @return the uploaded file's own name
	 */
	public String getFileName() { return uploadFile.getFileName(); }
}
