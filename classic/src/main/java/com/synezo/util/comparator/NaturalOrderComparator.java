package com.synezo.util.comparator;

import java.util.Comparator;

/**
 * Compares strings in natural order: runs of digits are compared by their numeric value and the
 * other characters one by one, so "REQ-9" comes before "REQ-10".
 */
public class NaturalOrderComparator implements Comparator<String> {

	/** Natural order that ignores the case of the letters. */
	public static final NaturalOrderComparator CASEINSENSITIVE_NUMERICAL_ORDER = new NaturalOrderComparator(true);

	private final boolean ignoreCase;

	public NaturalOrderComparator(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	@Override
	public int compare(String s1, String s2) {
		if (s1 == null || s2 == null) {
			return s1 == null ? (s2 == null ? 0 : -1) : 1;
		}
		int i = 0, j = 0;
		while (i < s1.length() && j < s2.length()) {
			char c1 = s1.charAt(i);
			char c2 = s2.charAt(j);
			if (Character.isDigit(c1) && Character.isDigit(c2)) {
				int end1 = digitsEnd(s1, i);
				int end2 = digitsEnd(s2, j);
				String n1 = stripZeros(s1.substring(i, end1));
				String n2 = stripZeros(s2.substring(j, end2));
				// Without leading zeros the longer run is the larger number; equal lengths compare
				// digit by digit.
				int rc = n1.length() != n2.length() ? n1.length() - n2.length() : n1.compareTo(n2);
				if (rc != 0) {
					return rc;
				}
				i = end1;
				j = end2;
			} else {
				if (ignoreCase) {
					c1 = Character.toLowerCase(Character.toUpperCase(c1));
					c2 = Character.toLowerCase(Character.toUpperCase(c2));
				}
				if (c1 != c2) {
					return c1 - c2;
				}
				i++;
				j++;
			}
		}
		return (s1.length() - i) - (s2.length() - j);
	}

	private static int digitsEnd(String s, int start) {
		int end = start;
		while (end < s.length() && Character.isDigit(s.charAt(end))) {
			end++;
		}
		return end;
	}

	private static String stripZeros(String digits) {
		int k = 0;
		while (k < digits.length() - 1 && digits.charAt(k) == '0') {
			k++;
		}
		return digits.substring(k);
	}
}
