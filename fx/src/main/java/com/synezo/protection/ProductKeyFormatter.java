/*
 * Turns an organization name, optionally salted with a time stamp, into a 25-character product key
 * in five dash-separated groups. The name's hash, plus any salt, is written in decimal, and the
 * bytes of those digits are folded into a running sum reduced modulo the alphabet size. Each sum
 * picks one key character. Base64 encoding and a host-name lookup that runs the hostname command
 * are also provided.
 */
package com.synezo.protection;

import com.sun.mail.util.BASE64EncoderStream;

import java.io.StringWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class ProductKeyFormatter {

	static char[] upperAlphabet = { 'W', 'Y', 'V', 'J', 'N', 'X', 'R', 'H',
			'3', 'G', '5', 'C', '4', 'P', '6', 'A', 'L', '7', 'U', 'F', '8',
			'E', 'D', '9', 'T', 'B', 'Q', 'K', 'M' };
	static char[] alphabet = {
	'1', 'W', 'Y', 'Z', 'V', '2', 'J', 'N', 'X', 'R', 'H','3', 'O', 'I', 'G', '5', 'C', '4', 'P', '6', 'A', 'L', '7', 'U', 'F', '8', 'S','E','D','9', 'T', 'B', '0', 'Q','K', 
	'M' };
	
	// index of each upperAlphabet character
	static Map<Character, Integer> charValues = new HashMap<Character, Integer>();
	static {
		charValues.put('W', 0);
		charValues.put('Y', 1);
		charValues.put('V', 2);
		charValues.put('J', 3);
		charValues.put('N', 4);
		charValues.put('X', 5);
		charValues.put('R', 6);
		charValues.put('H', 7);
		charValues.put('3', 8);

		charValues.put('G', 9);
		charValues.put('5', 10);
		charValues.put('C', 11);
		charValues.put('4', 12);
		charValues.put('P', 13);
		charValues.put('6', 14);
		charValues.put('A', 15);
		charValues.put('L', 16);
		charValues.put('7', 17);
		charValues.put('U', 18);
		charValues.put('F', 19);
		charValues.put('8', 20);
		charValues.put('E', 21);
		charValues.put('D', 22);
		charValues.put('9', 23);
		charValues.put('T', 24);
		charValues.put('B', 25);
		charValues.put('Q', 26);
		charValues.put('K', 27);
		
		
		
		charValues.put('M', 28);
	}

	/**
	 * A null name throws NullPointerException from hashCode, and the same name and time stamp give
	 * the same key on every call.
	 */
	public static String computeKey(String organizationName, long timeStamp) {

		long hash = hashWithSalt(organizationName, timeStamp);
		return formatKey(hash, getAlphabet());
	}

	public static String computeKey(String organizationName) {

		long hash = hashOf(organizationName);
		return formatKey(hash, getAlphabet());
	}

	/**
	 * The key is formatted from its decimal text, so a negative key also feeds in the byte of its
	 * minus sign.
	 */
	protected static String formatKey(long key, char[] alphabet) {
		String keyString = String.valueOf(key);
		return formatKeyBytes(keyString.getBytes(), alphabet);
	}

	/**
	 * Formatea los bytes como una clave de cinco grupos separados por guiones.
	 */
	public static String formatKeyBytes(byte[] xorData, char[] alphabet) {

		// Each '#' is a slot to fill and the dashes are skipped; with empty input the loop never
		// runs and the template comes back unchanged.
		StringBuffer ret = new StringBuffer("#####-#####-#####-#####-#####");
		int retSize = ret.length();
		int retPointer = 0;
		int sum = 0;

		// The input is read cyclically until all 25 slots are filled; for key 12 with the
		// 36-character alphabet, byte 49 gives index 13, then 13+50=63 gives 27, then the wrap
		// back to 49 gives 76, which reduces to 4.
		for (int i = 0; i < xorData.length && retPointer < retSize; i++, retPointer++) {

			sum += Math.abs(xorData[i]);

			// Repeated subtraction gives sum modulo the alphabet length, keeping the index in
			// range.
			while (sum >= alphabet.length) {
				sum -= alphabet.length;
			}

			while (ret.charAt(retPointer) != '#' && retPointer < retSize) {
				retPointer++;
			}

			ret.setCharAt(retPointer, alphabet[sum]);

			// array cyclic indexer
			if (i == xorData.length - 1)
				i = -1;
		}

		return ret.toString();
	}

	/**
	 * Hashes the input string together with the time stamp.
	 */

	protected static long hashWithSalt(String inputString, long timeStamp) {
		long result = 0;

		result = inputString.hashCode() + timeStamp + 10;

		return result;
	}

	protected static long hashOf(String inputString) {
		long result = 0;
		result = inputString.hashCode();
		return result;
	}

	/**
	 * Returns the alphabet used to format keys.
	 */

	public static char[] getAlphabet() {

		return alphabet;
	}

	/**
	 * Base64 encodes the input byte array.
	 */

	public static String base64Encode(byte[] x) {

		byte[] encoded = BASE64EncoderStream.encode(x);
		return new String(encoded);
	}

	public static String getHostName2() {
		Runtime run = Runtime.getRuntime();
		try {
			Process pr = run.exec("hostname");
			StringWriter stringWriter = new StringWriter();
			IOUtils.copy(pr.getInputStream(), stringWriter);
			// Strips all whitespace, including the trailing newline that the command prints.
			String machineName = stringWriter.toString().replaceAll(
					"(?s)[\\s\\t\\n\\r]", "");
			return machineName;
		} catch (Exception e) {
			// If running the command throws, the JVM's local host name is used; null is returned
			// only when that lookup fails as well.
			try {
				return InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e1) {
				// Do nothing
			}

		}
		return null;
	}
}
