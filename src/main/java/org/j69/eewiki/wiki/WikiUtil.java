package org.j69.eewiki.wiki;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;

import org.j69.eewiki.util.ExtensionFilter;
import org.j69.eewiki.util.WebUtil;

/**
 * WikiUtilクラス
 */
public class WikiUtil {
    /** default separator */
    private static final String SEP = File.separator;
    /** Wikiページ名の長さの最小値 */
    private static final int WIKI_NAME_MIN_LENGTH = 1;
    
    /**
     * Wikiページ名の検証を行う.<br>
     * 
     * @param wikiName　Wikiページ名
     * @return true - 有効なWikiページ名<br>
     *         false - 無効なWikiページ名
     */
    public static boolean validWikiWordName(String wikiName) {

        // Names that are null or shorter than WIKI_NAME_MIN_LENGTH are rejected.
        if (wikiName == null) {
            return false;
        }
        if (wikiName.length() < WIKI_NAME_MIN_LENGTH) {
            return false;
        }
        // Rejecting both separators and '.' keeps the name from carrying a directory part or an
        // extension of its own.
        if (wikiName.indexOf('\\') != -1) {
            return false;
        }
        if (wikiName.indexOf('/') != -1) {
            return false;
        }
        if (wikiName.indexOf('.') != -1) {
            return false;
        }
        
        return true;
    }

    /**
     * 指定文字列に一致するWikiファイル群を返す.<br>
     * 
     * @param dir　ベースディレクトリ
     * @param text　検索文字列
     * @return 一致するWikiファイル群
     * @throws IOException
     */
    public static File[] grep(File dir, final String text) throws IOException {
        // Only ".txt" files are searched here, unlike WikiList, which uses ".dat".
        ExtensionFilter filter = new ExtensionFilter("txt");
        
        // listFiles returns null when dir is not a readable directory, so dir must exist and be a
        // directory.
        File[] files = dir.listFiles(filter);
        return grep(files, text);
    }

    /**
     * 指定文字列に一致するWikiファイル群を返す.<br>
     * 
     * @param files　Wikiファイル群
     * @param text　検索文字列
     * @return 一致するWikiファイル群
     */
    public static File[] grep(File[] files, final String text) {
        ArrayList list = new ArrayList();

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (find(file,text)) {
                list.add(file);
            }
        }
        // The result is empty, never null, when nothing matches.
        return (File[])list.toArray(new File[0]);
    }
    
    /**
     * ファイル名または内容が指定文字列を含むかどうかを返す.<br>
     * 
     * @param file　ファイル
     * @param text　検索文字列
     * @return 含む場合true
     */
    public static boolean find(File file, final String text) {
        if (find(file.getName(),text)) {
            return true;
        }
        
        boolean found = false;
        
        try {
            // Reads as Shift_JIS, not WikiConstants.DEFAULT_FILE_ENCODING.
            found = find(new InputStreamReader(new FileInputStream(file), "Shift_JIS"), text);
        } catch (IOException ex) {
            // A read failure is printed and counts as no match.
            ex.printStackTrace();
        }
        
        return found;
    }
    
    /**
     * 入力のいずれかの行が指定文字列を含むかどうかを返す.<br>
     * 
     * @param reader　文字列入力
     * @param text　検索文字列
     * @return 含む場合true
     * @throws IOException
     */
    public static boolean find(Reader reader, final String text) throws IOException {
        // A null or empty search text matches nothing; the reader is closed all the same.
        if (text == null || text.equals("")) {
            reader.close();
            return false;
        }
        
        BufferedReader in = null;
        
        try {
            in = new BufferedReader(reader);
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
     * @param str　文字列入力
     * @param text　検索文字列
     * @return 含む場合true
     */
    public static boolean find(String str, final String text) {
        return find(str,text,true);
    }

    /**
     * 文字列が指定文字列を含むかどうかを返す.<br>
     * 
     * @param str　文字列入力
     * @param text　検索文字列
     * @param ignoreCase　trueなら大文字小文字を区別しない
     * @return 含む場合true
     */
    public static boolean find(String str, final String text, boolean ignoreCase) {
        if (text == null || text.equals("")) {
            return false;
        }
        if (ignoreCase) {
            // Case-insensitive by upper-casing both sides; str must not be null.
            if (str.toUpperCase().indexOf(text.toUpperCase()) != -1) {
                return true;
            } else {
                return false;
            }
        } else {
            if (str.indexOf(text) != -1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * StackTraceを取得する.<br>
     * 
     * @param ex
     * @return
     * @throws IOException
     */
    public static String getStackTrace(Throwable ex) throws IOException {
        StringWriter writer = new StringWriter();

        ex.printStackTrace(new PrintWriter(writer));
        String trace = writer.getBuffer().toString();
        
        // The trace is made ready for display as HTML: line breaks first, then spaces.
        trace = WebUtil.addBrTag(trace);
        trace = WebUtil.escapeSpace(trace);
        
        return trace;
    }
}
