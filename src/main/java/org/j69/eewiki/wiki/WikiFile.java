/*
 * Wraps one wiki page stored as a text file, deriving every path from the shared configuration
 * plus the page's file name and opening the file afresh on each call. Contents live under the data
 * directory and the previous version under the diff directory, both sharded by the first two
 * characters of the file name, while attachments sit flat in the upload directory. Most getters
 * recompute their value from the file system or from filename and store it in a field before
 * returning it, so those fields only hold the last result. Writes go through setPageContent, which
 * first copies the current text to the diff file so diffWiki can compare old against new. Freezing
 * is a "#Frozen" line inside the page text itself.
 */
package org.j69.eewiki.wiki;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.CharacterCodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.oro.text.perl.Perl5Util;
import org.j69.eewiki.util.CacheConfig;
import org.j69.eewiki.util.ExtensionFilter;
import org.j69.eewiki.util.StringUtil;
import org.j69.eewiki.util.WebUtil;

/**
 * Wikiページファイルラッパクラス.<br>
 *
 */
public class WikiFile {

    /**
     * タイトル名
     */
    private String titlename;
    /**
     * ファイル名
     */
    private String filename;
    /**
     * ページインデックス
     */
    private String pageindex;
    /**
     * リンク名
     */
    private String linkname;
    /**
     * サブタイトル名
     */
    private String subtitlename;
    /**
     * 最終更新日
     */
    private Date lastmodifiedAsDate;
    /**
     * 最終更新日
     */
    private String lastmodifiedAsString;
    /**
     * 経過
     */
    private String passage;
    /**
     * 書き込みPWがあるかどうか
     */
    private boolean locked = false;
    /**
     * ページが凍結されているかどうか
     */
    private boolean frozen = false;
    /**
     * 編集するときにパスワード入力が必要かどうか
     */
    private boolean usepasswd = false;
    /**
     * Wikiのコンテント
     */
    private String pageContent;
    /**
     * Upファイルパス
     */
    private String upfilePath;
    /**
     * 差分ファイルパス
     */
    private String diffPath;
    /**
     * Wikiベースパス
     */
    private String basePath;
    /**
     * ユーザディレクトリ
     */
    private String rootPath;
    /**
     * コンフィグ
     */
    private static final CacheConfig config_ = CacheConfig.getInstance();

    /**
     * コンストラクタ.<br>
     * 
     * @param phyFileName 物理ファイル名
     */
    public WikiFile(String phyFileName) {
        // Takes a name as found on disk, as WikiList passes it; getTitlename later decodes it
        // after removing its extension.
        filename = phyFileName;
        rootPath = config_.getConfig("define.wiki.basedir");
        // Each directory is the configured base directory with a configured subdirectory appended
        // as plain text, with no separator inserted between them.
        basePath = new StringBuffer(String.valueOf(rootPath)).append(config_.getConfig("define.dir.data")).toString();
        diffPath = new StringBuffer(String.valueOf(rootPath)).append(config_.getConfig("define.dir.diff")).toString();
        upfilePath = new StringBuffer(String.valueOf(rootPath)).append(config_.getConfig("define.dir.upload")).toString();
    }

    /**
     * コンストラクタ.<br>
     * 
     * @param pageName
     * @param dummy
     * @throws CharacterCodingException
     */
    public WikiFile(String pageName, boolean dummy) throws CharacterCodingException {
        // The boolean only selects this overload: the page name is encoded and given the data
        // extension, so page X maps to getEncodeFileName(X) + "." + the extension.
        filename = new StringBuffer(String.valueOf(WebUtil.getEncodeFileName(pageName))).append(".").append(WikiConstants.WIKI_DATA_EXTENSION).toString();
        titlename = pageName;
        rootPath = config_.getConfig("define.wiki.basedir");
        basePath = new StringBuffer(String.valueOf(rootPath)).append(config_.getConfig("define.dir.data")).toString();
        diffPath = new StringBuffer(String.valueOf(rootPath)).append(config_.getConfig("define.dir.diff")).toString();
        upfilePath = new StringBuffer(String.valueOf(rootPath)).append(config_.getConfig("define.dir.upload")).toString();
    }

    /**
     * 物理ファイル名を取得する
     * 
     * @return 物理ファイル名
     */
    public String getFilename() {
        return filename;
    }

    /**
     * ページが凍結されているかどうか
     * 
     * @return
     * @throws IOException
     */
    public boolean isFrozen() throws IOException {
        // Recomputed on every call by scanning the file: any line containing "#Frozen" anywhere,
        // not only at its start, counts, and a missing file means not frozen.
        frozen = false;
        File file = getContentsFile();
        String line = "";
        String diffstr = null;
        BufferedReader in = null;

        // ファイルが存在しない場合
        if (!file.exists()) {
            return false;
        }

        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(file), WikiConstants.DEFAULT_FILE_ENCODING));

            if (in.ready()) {
                while (true) {
                    // 最終行なら
                    if ((line = in.readLine()) == null) {
                        break;
                    }

                    // #Frozen行の有無
                    diffstr = line.replaceAll("#Frozen", ""); //$NON-NLS-1$ //$NON-NLS-2$

                    // #Frozenを含む行があれば凍結
                    if (!line.equals(diffstr)) {
                        frozen = true;
                        break;
                    }
                }
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return frozen;
    }

    /**
     * 添付ファイルのサイズ(KB)を取得する
     * 
     * @return
     */
    public String getFileSize() {
        // The cast applies to the byte length before the division, and 1 is always added: 0 bytes
        // gives "1KB", 1023 gives "1KB", 2048 gives "3KB"; a missing attachment has length 0 and
        // so reports "1KB".
        return new StringBuffer(Integer.toString((int) getAttFile().length() / 1024 + 1)).append("KB").toString();
    }

    /**
     * 最終更新日時をミリ秒の文字列で取得する
     */
    public String getLastModified() {
        // File.lastModified returns 0 for a missing file, so a page that does not exist yields
        // "0".
        return String.valueOf(getContentsFile().lastModified());
    }

    /**
     * 最終更新日をDate型で取得する
     * 
     * @return Date型の最終更新日
     */
    public Date getLastmodifiedAsDate() {
        lastmodifiedAsDate = new Date(getContentsFile().lastModified());
        return lastmodifiedAsDate;
    }

    /**
     * 最終更新日をString型で取得する
     * 
     * @return 最終更新日
     */
    public String getLastmodifiedAsString(Locale locale) {

        // Formats the time that getLastmodifiedAsDate rereads from the file, with the day name in
        // the given locale.
        lastmodifiedAsString = new SimpleDateFormat("yyyy-MM-dd (EEE) HH:mm:ss", locale).format(this.getLastmodifiedAsDate()); //$NON-NLS-1$
        return lastmodifiedAsString;
    }

    /**
     * 最終更新日(date部)をString型で取得する
     * 
     * @return 最終更新日
     */
    public String getLastmodDateAsString(Locale locale) {

        // Shares the lastmodifiedAsString field with getLastmodifiedAsString, so the field holds
        // whichever ran last.
        lastmodifiedAsString = new SimpleDateFormat("yyyy-MM-dd", locale).format(this.getLastmodifiedAsDate()); //$NON-NLS-1$
        return lastmodifiedAsString;
    }

    /**
     * リンク名を取得する.<br>
     * 
     * @return リンク名
     * @throws CharacterCodingException
     */
    public String getLinkname() throws CharacterCodingException {
        // Encodes the title that getTitlename decodes from filename, giving the link form of the
        // page name.
        linkname = WebUtil.getEncodeFileName(this.getTitlename());
        return linkname;
    }

    /**
     * ページがロックされているかどうかの判定
     * 
     * @return true - ページがロックされている<br>
     *         false - ページがロックされていない
     */
    public boolean isLocked() {
        return this.locked;
    }

    /**
     * ページのコンテンツを取得する.<br>
     * 
     * @return
     * @throws IOException
     */
    public String getPageContent() throws IOException {
        // A page with no file reads as the empty string rather than failing.
        File file = getContentsFile();
        if (file.exists()) {
            return readPageData(file);
        } else {
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * ページの差分コンテンツを取得する.<br>
     * 
     * @return
     * @throws IOException
     */
    public String getDiffPageContent() throws IOException {
        File file = getDiffContentsFile();
        if (file.exists()) {
            return readPageData(file);
        } else {
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * ファイルをバッファに展開.<br>
     * 
     * @param file コンテンツファイルかコンテンツ(差分)ファイル
     * @return　ページコンテンツ
     * @throws IOException
     */
    private String readPageData(File file) throws IOException {

        //読み込み
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(file), WikiConstants.DEFAULT_FILE_ENCODING));
            StringBuffer buffer = new StringBuffer();
            String str = null;
            if (in.ready()) {
                // The first line goes in without a separator and each later one with "\n" before
                // it, so line endings become "\n" and a trailing newline is dropped: "a\r\nb\n"
                // reads as "a\nb".
                buffer.append(in.readLine());
            }
            while ((str = in.readLine()) != null) {
                buffer.append("\n").append(str); //$NON-NLS-1$
            }
            // Also kept in pageContent, which every read overwrites, including reads of the diff
            // file.
            pageContent = buffer.toString();
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return pageContent;
    }

    /**
     * ページインデックスを取得する.<br>
     * 
     * @return ページインデックス
     */
    public String getPageindex() {
        // Returns the first character of the title; the title must not be empty or the array
        // access fails.
        char buf[] = this.getTitlename().toCharArray();
        StringBuffer sb = new StringBuffer();
        sb.append(buf[0]);
        pageindex = sb.toString();
        return pageindex;
    }

    /**
     * 経過時間を取得する.<br>
     * 
     * @return 経過時間
     */
    public String getPassage() {
        Date now = new Date();

        // Whole seconds since the contents file changed; for a missing file the modification time
        // is 0, so this counts from the epoch.
        long passageAsLong = (now.getTime() - this.getLastmodifiedAsDate().getTime()) / 1000;

        // The divisions are long divisions that truncate before Math.ceil sees them, so the unit
        // follows whole units: 3599 s gives "59m", 3600 s gives "1h", 86399 s gives "23h", 90000 s
        // gives "1d".
        if (Math.ceil(passageAsLong / 60) < 60) {
            passage = new StringBuffer(String.valueOf((int) Math.ceil(passageAsLong / 60))).append("m").toString();
        } else {
            if (Math.ceil(passageAsLong / 60 / 60) < 24) {
                passage = new StringBuffer(String.valueOf((int) Math.ceil(passageAsLong / 60 / 60))).append("h").toString();
            } else {
                passage = new StringBuffer(String.valueOf((int) Math.ceil(passageAsLong / 60 / 60 / 24))).append("d").toString();
            }
        }
        return passage;
    }

    /**
     * サブタイトル名を取得する.<br>
     * 
     * @return サブタイトル名
     * @throws IOException
     */
    public String getSubtitlename() throws IOException {
        // The file is opened without an existence check, so a missing page raises
        // FileNotFoundException from FileInputStream.
        File file = getContentsFile();

        String line = "";
        String diffstr = null;
        // Reset on each call: an empty page, or one holding only the marker and blank lines, has
        // no subtitle.
        subtitlename = " ";

        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(file), WikiConstants.DEFAULT_FILE_ENCODING));

            if (in.ready()) {

                while (true) {

                    // 最終行なら
                    if ((line = in.readLine()) == null) {
                        break;
                    }

                    // #Frozen行の有無
                    diffstr = line.replaceAll("#Frozen", ""); //$NON-NLS-1$ //$NON-NLS-2$

                    // #Frozenを含まない空でない最初の行
                    if (line.equals(diffstr)) {
                        // Blank lines are skipped as well as marker lines; the first remaining
                        // line becomes the subtitle with a " - " prefix.
                        if (line.trim().length() > 0) {
                            subtitlename = " - " + line; //$NON-NLS-1$
                            break;
                        }
                    }
                }
            }

        } finally {
            if (in != null) {
                in.close();
            }
        }
        // Drops the leading space and keeps at most 19 characters: " - Intro" becomes "- Intro",
        // and the default " " becomes "".
        return subtitlename.substring(1, Math.min(subtitlename.length(), 20));
    }

    /**
     * タイトル名を取得する.<br>
     * 
     * @return タイトル名
     */
    public String getTitlename() {

        // Derived from filename on every call, replacing any title the second constructor stored.
        titlename = WebUtil.getDecodeFileName(ExtensionFilter.removeExtension(filename));
        return titlename;
    }

    /**
     * ページの書き込み時にパスワード入力が必要かどうか
     * 
     * @return true - パスワード入力が必要<br>
     *         false - パスワード入力が不必要
     */
    public boolean isUsepasswd() {

        // An entry equal to the title, or an entry "*", requires a password, so "*" applies to
        // every page.
        String[] lockedPages = config_.getConfigArray("define.admin.lockedpage");

        for (int i = 0; i < lockedPages.length; i++) {
            if (lockedPages[i].equals(this.getTitlename())) {
                return true;
            }
            if (lockedPages[i].equals("*")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 静的固定ページかどうか.<br>
     * 
     * @return
     */
    public boolean isFixedPage() {
        // Same matching as isUsepasswd against a separate list: exact title or the "*" wildcard.
        String[] fixedPages = config_.getConfigArray("define.admin.fixedpage");
        for (int i = 0; i < fixedPages.length; i++) {
            if (fixedPages[i].equals(this.getTitlename())) {
                return true;
            }
            if (fixedPages[i].equals("*")) {
                return true;
            }
        }
        return false;
    }

    /**
     * ページをフリーズ状態.<br>
     * 先頭に#Frozen行を追加する.<br>
     * 
     * @throws IOException
     */
    public void setFrozen() throws IOException {
        // Prepends the marker as its own line and saves with a new modification time; calling it
        // twice leaves two marker lines.
        String contents = this.getPageContent();
        contents = new StringBuffer("#Frozen\n").append(contents).toString();
        setPageContent(contents, true);
    }

    /**
     * ページをフリーズ解除.<br>
     * 
     * @throws IOException
     */
    public void setMelts() throws IOException {
        String contents = this.getPageContent();
        // Removes every "#Frozen" followed by a newline, and one that ends the page, which has no
        // newline after it once read.
        contents = contents.replaceAll("#Frozen(\n|$)", ""); //$NON-NLS-1$ //$NON-NLS-2$
        setPageContent(contents, true);
    }

    /**
     * Wikiページ本体を設定する.<br>
     * 
     * @param contents コンテント
     * @param updateTime 更新日時の更新の有無
     * @throws IOException
     */
    public void setPageContent(String contents, boolean updateTime) throws IOException {
        File file = getContentsFile();
        File diffFile = getDiffContentsFile();

        // The diff file holds the text before the last change; when it already equals the new
        // contents, the backup step below is skipped so that an unchanged resave does not
        // overwrite it.
        boolean IsMakeDiff = true;

        // 差分ファイルが存在し、中身が新しいコンテンツと同じなら差分を作成しない
        if (diffFile.exists()) {
            String diffContent = this.getDiffPageContent();
            // 変更があるかどうか
            if (diffContent.equals(contents)) {
                IsMakeDiff = false;
            }
        }

        /** コンテンツファイルが存在しない場合 */
        if (!file.exists()) {
            /** 親ディレクトリを作成 */
            file.getParentFile().mkdirs();
            /** ファイル作成 */
            file.createNewFile();
        }
        /** 差分ファイルが存在しないか、差分を作成する場合 */
        if (!diffFile.exists() || IsMakeDiff) {
            /** 親ディレクトリを作成 */
            diffFile.getParentFile().mkdirs();
            /** ファイル作成 */
            diffFile.createNewFile();
        }

        // 最終更新日
        long lastModified = file.lastModified();

        /** ファイルを上書き保存 */
        if (IsMakeDiff) {
            // Copies the current contents file into the diff file before it is overwritten; a
            // newly created contents file is empty, so a first save leaves an empty diff.
            writePageData(diffFile, readPageData(file));
        }
        writePageData(file, contents);

        /** 更新日時を更新しない場合は */
        if (!updateTime) {
            // Restores the time captured before the write, so a change saved with updateTime false
            // keeps its old modification time.
            file.setLastModified(lastModified);
        }
    }

    /**
     * ページ書き込み.<br>
     * 
     * @param file
     * @param data
     * @throws IOException
     */
    private void writePageData(File file, String data) throws IOException {
        data.replaceAll("\r", "\n");
        BufferedWriter out = null;

        try {
            // Writes the whole string in WikiConstants.DEFAULT_FILE_ENCODING; FileOutputStream
            // truncates the file first.
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), WikiConstants.DEFAULT_FILE_ENCODING));
            out.write(data);
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * コンテンツファイルを取得する
     * 
     * @return コンテンツファイル
     */
    private File getContentsFile() {
        return new File(getContentsPath());
    }

    /**
     * コンテンツファイルパスを取得する
     * 
     * @return コンテンツファイルパス
     */
    public String getContentsPath() {
        char buf[] = filename.toCharArray();
        // Shards by the first two characters of the file name, which must be at least two long:
        // filename "abc" maps to basePath + "/a/b/abc".
        return new StringBuffer(basePath).append("/").append(buf[0]).append("/").append(buf[1]).append("/").append(filename)
            .toString();
    }

    /**
     * 差分コンテンツファイルを取得する
     * 
     * @return 差分コンテンツファイル
     */
    private File getDiffContentsFile() {
        return new File(getContentsDiffPath());
    }

    /**
     * 差分コンテンツファイルパスを取得する
     * 
     * @return 差分コンテンツファイルパス
     */
    public String getContentsDiffPath() {
        char buf[] = filename.toCharArray();
        // Same two-character layout as getContentsPath under the diff directory, so each page's
        // previous version sits at a matching path.
        return new StringBuffer(diffPath).append("/").append(buf[0]).append("/").append(buf[1]).append("/").append(filename)
            .toString();
    }

    /**
     * 添付ファイルを取得する
     * 
     * @return 添付ファイル
     */
    private File getAttFile() {
        return new File(getAttFilePath());
    }

    /**
     * 添付ファイルパスを取得する
     * 
     * @return 添付ファイルパス
     */
    public String getAttFilePath() {
        // Attachments are not sharded: the file name is appended directly to the upload directory.
        return new StringBuffer(upfilePath).append("/").append(filename).toString();
    }

    /** コンテンツが存在するかどうか */
    public boolean isExists() {
        return getContentsFile().exists();
    }

    /** コンテンツファイルを削除する */
    public void deleteFile() {
        if (isExists()) {
            // Removes only the contents file; the diff file stays in place.
            getContentsFile().delete();
        }
    }

    /**
     * 差分を取る.<br>
     * 
     * @return
     * @throws IOException
     */
    public String diffWiki() throws IOException {

        // Only the first character of the configured diff style is passed on, so an empty value
        // fails here.
        char style = config_.getConfig("define.diff.style").toCharArray()[0];

        // The previous text from the diff file is the first argument and the current text the
        // second.
        return StringUtil.diff(this.getDiffPageContent(), this.getPageContent(), style);
    }

    /**
     * 読み込むスタイル
     * 
     * @return
     * @throws IOException
     *
     */
    public String getStylePath() throws IOException {
        Perl5Util perl = new Perl5Util();
        String filename = "";
        String data = this.getPageContent();
        String[] datas = data.split("\n");
        for (int i = 0; i < datas.length; i++) {
            // Only the first line that consists entirely of #SetCss(...) is used; the substitution
            // keeps the text inside the parentheses, so "#SetCss(blue)" selects blue.
            if (perl.match("m!^#SetCss\\(.+\\)$!", datas[i])) { //$NON-NLS-1$
                filename = perl.substitute("s!^#SetCss\\((.+)\\)\\?*!$1!", datas[i]); //$NON-NLS-1$
                break;
            }
        }

        // 指定スタイル名の指定がないなら、デフォルトの返却
        if (filename.equals("")) { //$NON-NLS-1$
            return this.getDefaultStylePath();
        }

        String dirName = config_.getConfig("define.dir.upload");
        // The name is encoded the same way page file names are, so the stylesheet has to exist
        // under that encoded name plus ".css".
        String fileName = WebUtil.getEncodeFileName(filename);

        String fullPath = new StringBuffer(String.valueOf(config_.getConfig("define.wiki.basedir"))).append(dirName).append("/")
            .append(fileName).append(".css").toString();
        File file = new File(fullPath);
        // 存在しない場合はデフォルト
        if (file.exists()) {
            // Returns the path relative to the base directory, while the existence check above
            // used the full path under it.
            return new StringBuffer(String.valueOf(dirName)).append("/").append(fileName).append(".css").toString();
        } else {
            return this.getDefaultStylePath();
        }
    }

    /**
     * デフォルトのスタイルシートを返す.<br>
     * 
     * @return
     */
    public String getDefaultStylePath() {
        String dirName = config_.getConfig("define.dir.css");
        String fileName = config_.getConfig("define.page.style");
        // Built from configuration only, the same for every page.
        return new StringBuffer(String.valueOf(dirName)).append("/").append(fileName).append(".css").toString();
    }

}
