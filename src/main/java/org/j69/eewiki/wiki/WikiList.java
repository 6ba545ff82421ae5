/*
 * Builds lists of WikiFile objects for the files found by walking a directory tree, then
 * optionally sorts them and filters them by a search text. Listing recurses into subdirectories
 * and wraps each file by its bare name, so each WikiFile rebuilds its own paths from the
 * configuration rather than from the directory that was walked. Filtering reads each entry's
 * contents file via getContentsPath, matching case-insensitively on the file name first and then
 * on each line of the text. The static find overloads are the matching helpers grep relies on.
 */
package org.j69.eewiki.wiki;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import org.j69.eewiki.util.CacheConfig;
import org.j69.eewiki.util.ExtensionFilter;
import org.j69.eewiki.util.UtilComparator;

/**
 * Wikiページファイルリストクラス
 */
public class WikiList {

    private static final CacheConfig config_ = CacheConfig.getInstance();

    /**
     * Root directory walked by every list method.
     */
    private String wikidir_;

    /**
     * コンストラクタ.<br>
     * 
     * @param wikidir Wikiディレクトリ
     */
    public WikiList(String wikidir) {
        wikidir_ = wikidir;
    }

    /**
     * Wikiページリストを取得する
     * 
     * @return Wikiページリスト
     */
    public Vector getWikiFiles(String searchText) {
        // No sorting here: the order is whatever the directory listings return, filtered only when
        // a search text is given.
        Vector dataFiles = getContentsFileList(new File(wikidir_));
        if (searchText == null || searchText.equals("")) {
            return dataFiles;
        }
        return grep(dataFiles, searchText);
    }

    /**
     * Wikiページリストを取得する
     * 
     * @return Wikiページリスト
     */
    public Vector getWikiFiles(String searchText, String sortType) {
        // The Vector's entries are copied into an array so Arrays.sort can order them, then copied
        // back into a new Vector.
        Vector dataFiles = getContentsFileList(new File(wikidir_));
        WikiFile[] wikiFiles = new WikiFile[dataFiles.size()];

        int i = 0;
        for (Iterator it = dataFiles.iterator(); it.hasNext();) {
            wikiFiles[i] = (WikiFile) it.next();
            i++;
        }

        UtilComparator wikiComparator;

        // sortType must not be null; "title" sorts by TitleComparator ascending, and any other
        // value uses DateComparator with DESC.
        if (sortType.equals("title")) {
            wikiComparator = new TitleComparator(UtilComparator.ASC);
        } else {
            wikiComparator = new DateComparator(UtilComparator.DESC);
        }

        Arrays.sort(wikiFiles, wikiComparator);

        Vector sortData = new Vector();

        for (int j = 0; j < wikiFiles.length; j++) {
            sortData.add(wikiFiles[j]);
        }

        if (searchText == null || searchText.equals("")) {
            return sortData;
        }

        // Filtering after sorting keeps the sorted order, since grep adds matches in iteration
        // order.
        return grep(sortData, searchText);
    }

    /**
     * アップロードファイルリストを取得する
     * 
     * @return アップロードファイルリスト
     */
    public Vector getAttFiles(String searchText, String sortType) {
        // Same sort and filter as getWikiFiles, but over the files matching the configured upload
        // suffixes.
        Vector dataFiles = getAttachmentList(new File(wikidir_));
        WikiFile[] wikiFiles = new WikiFile[dataFiles.size()];

        int i = 0;
        for (Iterator it = dataFiles.iterator(); it.hasNext();) {
            wikiFiles[i] = (WikiFile) it.next();
            i++;
        }

        UtilComparator wikiComparator;

        if (sortType.equals("title")) {
            wikiComparator = new TitleComparator(UtilComparator.ASC);
        } else {
            wikiComparator = new DateComparator(UtilComparator.DESC);
        }

        Arrays.sort(wikiFiles, wikiComparator);

        Vector sortData = new Vector();

        for (int j = 0; j < wikiFiles.length; j++) {
            sortData.add(wikiFiles[j]);
        }

        if (searchText == null || searchText.equals("")) {
            return sortData;
        }

        return grep(sortData, searchText);
    }

    /**
     * 指定文字列のフィルタ結果を返却する.<br>
     * 
     * @param dataFiles 入力
     * @param searchText 検索文字列
     * @return 検索結果
     */
    private Vector grep(Vector dataFiles, String searchText) {
        Vector destDataFiles = new Vector();
        Iterator it;
        it = dataFiles.iterator();
        while (it.hasNext()) {
            WikiFile wikifile = (WikiFile) it.next();
            // The search reads the entry's contents file under the configured data directory,
            // whatever directory the entry was listed from.
            File file = new File(wikifile.getContentsPath());
            if (find(file, searchText)) {
                destDataFiles.add(wikifile);
            }
        }
        // The input vector is emptied, so callers must not reuse it after filtering.
        dataFiles.clear();

        return destDataFiles;
    }

    /**
     * ファイル名または内容が指定文字列を含むかどうかを返す.<br>
     * 
     * @param file
     * @param text
     * @return 含む場合true
     */
    public static boolean find(File file, String text) {
        // A name match skips opening the file; otherwise the contents are read in the configured
        // encoding.
        if (find(file.getName(), text)) {
            return true;
        }

        boolean found = false;

        try {
            found = find(new InputStreamReader(new FileInputStream(file), WikiConstants.DEFAULT_FILE_ENCODING), text);
        } catch (IOException ex) {
            // A read failure, such as a missing file, is printed and counts as no match.
            ex.printStackTrace();
        }

        return found;
    }

    /**
     * 入力のいずれかの行が指定文字列を含むかどうかを返す.<br>
     * 
     * @param reader
     * @param text
     * @return 含む場合true
     * @throws IOException
     */
    public static boolean find(Reader reader, String text) throws IOException {
        if (text == null || text.equals("")) {
            return false;
        }

        BufferedReader in = null;

        try {
            in = new BufferedReader(reader);
            // Stops at the first matching line; the finally block closes the reader either way,
            // including the stream opened by find(File, String).
            for (String line = null;;) {
                if ((line = in.readLine()) == null) {
                    return false;
                } else if (find(line, text)) {
                    return true;
                }
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * 文字列が指定文字列を含むかどうかを返す(大文字小文字を区別しない).<br>
     * 
     * @param str
     * @param text
     * @return 含む場合true
     */
    public static boolean find(String str, String text) {
        return find(str, text, true);
    }

    /**
     * 文字列が指定文字列を含むかどうかを返す.<br>
     * 
     * @param str
     * @param text
     * @param ignoreCase trueなら大文字小文字を区別しない
     * @return 含む場合true
     */
    public static boolean find(String str, String text, boolean ignoreCase) {
        if (text == null || text.equals("")) {
            return false;
        }
        if (ignoreCase) {
            // Both sides are upper-cased before the indexOf check: "WikiPage" contains "kip"
            // because "WIKIPAGE" contains "KIP".
            if (str.toUpperCase().indexOf(text.toUpperCase()) != -1) {
                return true;
            }
            return false;
        } else {
            if (str.indexOf(text) != -1) {
                return true;
            }
            return false;
        }
    }

    /**
     * Wikiファイルリストを取得
     * 
     * @param dir ベースディレクトリ
     * @return Wikiファイルリストを取得
     */
    private Vector getContentsFileList(File dir) {
        ExtensionFilter filter = new ExtensionFilter();
        filter.addExtension(WikiConstants.WIKI_DATA_EXTENSION);

        Vector oFileLists = new Vector();

        // A path that is not a directory, or does not exist, yields an empty list.
        if (dir.isDirectory()) {
            File oFiles[] = dir.listFiles(filter);
            for (int i = 0; i < oFiles.length; i++) {
                // Directories the filter returns are walked recursively, and their entries are
                // appended in place.
                if (oFiles[i].isDirectory()) {
                    Vector ssFiles = getContentsFileList(oFiles[i]);
                    for (Iterator it = ssFiles.iterator(); it.hasNext();) {
                        oFileLists.add(it.next());
                    }
                } else {
                    // Only the bare name is kept; WikiFile rebuilds its paths from the
                    // configuration.
                    WikiFile wikifile = new WikiFile(oFiles[i].getName());
                    oFileLists.add(wikifile);
                }
            }
            return oFileLists;
        } else {
            return oFileLists;
        }
    }

    /**
     * 添付ファイルリストを取得
     * 
     * @param dir ファイルパス
     * @return 添付ファイルリスト
     */
    private Vector getAttachmentList(File dir) {
        ExtensionFilter attfilter = new ExtensionFilter();
        String[] suffixes = config_.getConfigArray("define.upload.suffix");

        for (int i = 0; i < suffixes.length; i++) {
            // A "*" entry is left out of the filter's extension list rather than added as a
            // literal extension.
            if (!suffixes[i].equals("*")) {
                attfilter.addExtension(suffixes[i]);
            }
        }

        Vector oFileLists = new Vector();

        if (dir.isDirectory()) {
            File oFiles[] = dir.listFiles(attfilter);
            for (int i = 0; i < oFiles.length; i++) {
                if (oFiles[i].isDirectory()) {
                    Vector ssFiles = getAttachmentList(oFiles[i]);
                    for (Iterator it = ssFiles.iterator(); it.hasNext();) {
                        oFileLists.add(it.next());
                    }
                } else {
                    // Wrapped by bare name like page files, so getAttFilePath resolves it directly
                    // under the configured upload directory.
                    WikiFile wikifile = new WikiFile(oFiles[i].getName());
                    oFileLists.add(wikifile);
                }
            }
            return oFileLists;
        } else {
            return oFileLists;
        }
    }
}
