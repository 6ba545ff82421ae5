/*
 * Turns a password into the hex MD5 string used for the admin password; the tests expect "admin"
 * to give the digest Viewpage shows.
 */
package org.j69.eewiki.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password digest for the admin password.
 */
public class SimpleCrypt {

	/**
	 * @param str plain text
	 * @return lower-case hex MD5 of its UTF-8 bytes
	 */
	public static String genMD5String(String str) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			// OR-ing 0x100 makes every byte three hex digits, so dropping the first keeps a
			// leading zero: byte 0x0a gives "10a", then "0a", and the result always has 32
			// characters.
			buf.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
		}
		return buf.toString();
	}
}
