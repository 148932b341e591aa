/*
 * Holds the wizard's shared icons as static constants, created once when the class initializes.
 * Eight ImageIcon fields are loaded relative to this class through IconLoader.loadImageIcon, and
 * eight Icon fields through IconLoader.loadIcon. Each argument is built by toXorChars and then
 * decodeString.
 */
package dev.gui.wizard.res;

import dev.gui.IconLoader;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Images {
	
	public static final ImageIcon
		BANNER_ICON = IconLoader.loadImageIcon(Images.class, decodeString(toXorChars(""))),
		LOGO_ICON = IconLoader.loadImageIcon(Images.class, decodeString(toXorChars(""))),
		BACK_ICON = IconLoader.loadImageIcon(Images.class, decodeString(toXorChars(""))),
		NEXT_ICON = IconLoader.loadImageIcon(Images.class, decodeString(toXorChars(""))),
		FINISH_ICON = IconLoader.loadImageIcon(Images.class, decodeString(toXorChars(""))),
		CANCEL_ICON = IconLoader.loadImageIcon(Images.class, decodeString(toXorChars(""))),
		HELP_ICON = IconLoader.loadImageIcon(Images.class, decodeString(toXorChars(""))),
		WARNING_ICON = IconLoader.loadImageIcon(Images.class, decodeString(toXorChars("")));
	
	public static final Icon
		ERROR_ICON = IconLoader.loadIcon(decodeString(toXorChars(""))),
		INFO_ICON = IconLoader.loadIcon(decodeString(toXorChars(""))),
		QUESTION_ICON = IconLoader.loadIcon(decodeString(toXorChars(""))),
		SUCCESS_ICON = IconLoader.loadIcon(decodeString(toXorChars(""))),
		ARROW_LEFT_ICON = IconLoader.loadIcon(decodeString(toXorChars(""))),
		ARROW_RIGHT_ICON = IconLoader.loadIcon(decodeString(toXorChars(""))),
		CLOSE_ICON = IconLoader.loadIcon(decodeString(toXorChars(""))),
		REFRESH_ICON = IconLoader.loadIcon(decodeString(toXorChars("")));
	
	/**
	 * Converts the argument to a char array. Only a one-character input is XORed here, with 0x1a;
	 * longer inputs pass through unchanged and are handled entirely in decodeString.
	 */
	private static char[] toXorChars(String s) {
		// change to char array
		char[] c = s.toCharArray();
		// a single character gets an extra xor
		if ( c.length < 2) {
			if ( c.length != 0) {
				// get only char
				c[0] = (char) (c[0] ^ 0x1a);
			}
			// else do nothing
		}
		return c;
	}

	/**
	 * XORs each char in place with a key chosen by its position modulo 5, then interns the result
	 * so equal strings share one instance. Example: a one-character input is XORed with 26 by
	 * toXorChars and then with 102 at position 0, a net XOR of 124.
	 */
	private static String decodeString(char[] ca){
		boolean i = ca.length <= 1;

		int len = ca.length;

		char[] c = ca;
		int j = 0;
		while (i || j < len) {
			// reset i
			if (i == true) {
				i = false;
			}
			// get the char index
			int ci = c[j];
			// key cycles through five values
			switch (j % 5) {
			case 0:
				ci = ci ^ 102;
				break;
			case 1:
				ci = ci ^ 20;
				break;
			case 2:
				ci = ci ^ 73;
				break;
			case 3:
				ci = ci ^ 120;
				break;
			default:
				ci = ci ^ 26;
			}
			c[j] = (char) ci;
			j++;
		}

		String rs = new String(c);
		return rs.intern();
	}
	
	
}
