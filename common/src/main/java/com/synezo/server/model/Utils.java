/*
 * Converts bytes to and from URL-safe unpadded Base64 using the JavaMail codec.
 */
package com.synezo.server.model;

import com.sun.mail.util.BASE64DecoderStream;
import com.sun.mail.util.BASE64EncoderStream;

public class Utils {

	public static String encode64(byte[] bytes) {
		byte[] base64enc = BASE64EncoderStream.encode(bytes);
		String base64encString = new String(base64enc);

		// Strips padding: 4 bytes encode to 8 chars ending ==; 4%3=1 trims two, leaving 6.
		switch (bytes.length % 3) {
		case 1:
			base64encString = base64encString.substring(0,
					base64encString.length() - 2);
			break;
		case 2:
			base64encString = base64encString.substring(0,
					base64encString.length() - 1);
			break;
		default:
			break;
		}
		base64encString = base64encString.replace('+', '-').replace('/', '_');
		return base64encString;
	}

	public static byte[] decode64(String base64encString) {
		base64encString = base64encString.replace('-', '+').replace('_', '/');

		// Restores padding: 6 chars gives 6%4=2, so == returns, making 8.
		switch (base64encString.length() % 4) {
		case 2:
			base64encString += "==";
			break;
		case 3:
			base64encString += "=";
			break;
		default:
			break;
		}
		return BASE64DecoderStream.decode(base64encString
				.getBytes());
	}

}
