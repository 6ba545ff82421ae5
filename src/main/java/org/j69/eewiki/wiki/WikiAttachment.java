/*
 * Reads attachment information from page text and from the upload directory. getAttList scans the
 * page line by line for #Image directives. It takes the text in parentheses as the attachment name
 * and appends the size of the matching stored file. getAllList leaves the listing of the upload
 * directory to WikiList.
 */
package org.j69.eewiki.wiki;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.apache.oro.text.perl.Perl5Util;
import org.j69.eewiki.util.CacheConfig;
import org.j69.eewiki.util.WebUtil;

public class WikiAttachment {
    private static final CacheConfig config_ = CacheConfig.getInstance();

    /**
     * Built once at class load from two config values joined without a separator.
     */
    private static final String UploadPath = config_.getConfig("define.wiki.basedir")
            + config_.getConfig("define.dir.upload");

    public static Vector getAttList(String pageData) throws IOException {
        Vector images = new Vector();
        Perl5Util util = new Perl5Util();

        if (pageData.equals("")) {
            return null;
        }
        String[] datas = pageData.split("\n");

        for (int i = 0; i < datas.length; i++) {
            String data = datas[i];
            // At least one character must follow "#Image". A directive with no parentheses still
            // adds an empty string to the list.
            if (util.match("m!^#Image.+!", data)) {
                String options = "";
                if (util.match("m!.+\\(.+\\)!", data)) {
                    // Greedy matching keeps the last parenthesised part: for "#Image(a)(b.png)"
                    // the options become "b.png".
                    options = util.substitute("s!.+\\((.+)\\)!$1!g", data);
                }

                if (!options.equals("")) {
                    // A name without a dot uses the whole name as its suffix, since lastIndexOf
                    // gives -1 and substring starts at 0.
                    String suffix = options.substring(options.lastIndexOf(".") + 1);
                    String upfile = WebUtil.getEncodeFileName(options) + "." + suffix;
                    String UploadFile = UploadPath + "/" + upfile;
                    File file = new File(UploadFile);
                    // Whole KB plus one: a 2048-byte file shows 3KB, and a missing file, whose
                    // length is 0, shows 1KB.
                    String fSize = Integer.toString(((int) file.length() / 1024 + 1));

                    options += "[" + fSize + "KB]";
                }
                images.add(options);
            }
        }
        return images;
    }

    public static Vector getAllList() {
        WikiList wikilist = new WikiList(UploadPath);

        return wikilist.getAttFiles(null, "title");
    }

}
