package com.synezo.evc;

import com.jp.protection.pub.pro.TrialLicense;
import com.synezo.evc.igu.main.Application;
import com.synezo.senderror.client.ErrorReporter;
import com.sun.mail.util.BASE64EncoderStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds activation keys as five dash-separated groups of five characters.
 */
public class KeyEncoder {

	/**
	 * Key alphabets; {@link #getAlphabet()} returns the one used for encoding.
	 */
	static char[] encodeAlphabet = { 'W', 'Y', 'V', 'J', 'N', 'X', 'R', 'H',
			'3', 'G', '5', 'C', '4', 'P', '6', 'A', 'L', '7', 'U', 'F', '8',
			'E', 'D', '9', 'T', 'B', 'Q', 'K', 'M' };
	static char[] decodeAlphabet = { '1', 'W', 'Y', 'Z', 'V', '2', 'J', 'N',
			'X', 'R', 'H', '3', 'O', 'I', 'G', '5', 'C', '4', 'P', '6', 'A',
			'L', '7', 'U', 'F', '8', 'S', 'E', 'D', '9', 'T', 'B', '0', 'Q',
			'K', 'M' };

	/**
	 * Index of each character in {@code encodeAlphabet}.
	 */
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
	 * The key depends on the code, the machine id and the stored activation number; changing any
	 * one changes the key.
	 */
	public static String encodeActivation(String code, long machineId) {
		long checksum = computeChecksum(code, machineId);
		return encodeNumber(checksum, getAlphabet());
	}

	/**
	 * Encodes the decimal digits of the value.
	 */
	protected static String encodeNumber(long value, char[] alphabet) {
		// The value 1234 is encoded from the bytes of "1234"; a negative value includes its '-'
		// byte.
		return encodeBytes(String.valueOf(value).getBytes(), alphabet);
	}

	/**
	 * Fills the "#####-..." template cycling through the source bytes; each
	 * slot takes the running byte sum modulo the alphabet size.
	 */
	public static String encodeBytes(byte[] source, char[] alphabet) {
		StringBuffer encoded = new StringBuffer("#####-#####-#####-#####-#####");
		int endIndex = encoded.length();
		int ssum = 0;
		int j = 0;

		// Resetting i to -1 wraps the source, so short input still fills all 25 slots; empty input
		// leaves the template unchanged.
		for (int i = 0; i < source.length && j < endIndex; i++, j++) {
			// The running sum is reduced modulo the alphabet size: with 36 characters, 40 becomes
			// 4.
			ssum += Math.abs(source[i]);
			while (ssum >= alphabet.length) {
				ssum -= alphabet.length;
			}
			// Moves j past the dashes to the next free slot.
			while (encoded.charAt(j) != '#' && j < endIndex) {
				j++;
			}
			encoded.setCharAt(j, alphabet[ssum]);
			if (i == source.length - 1) {
				i = -1;
			}
		}
		return encoded.toString();
	}

	protected static long computeChecksum(String code, long machineId) {
		TrialLicense license;

		license = (TrialLicense) Application.licenseSession.getLicense();
		// Long addition wraps on overflow, so the sum stays deterministic for the same inputs.
		return code.hashCode()
				+ machineId
				+ license.readValue("activationNumber[" + code + "]", true, 0L,//$NON-NLS-1$ //$NON-NLS-2$
						true);
	}

	public static char[] getAlphabet() {
		return decodeAlphabet;
	}

	/**
	 * No activation key is made here: answers null for every serial number and installation id.
	 */
	public static String getActivationKey(String serialNumber, long installationId) {
		return null;
	}

	public static String base64Encode(byte[] data) {
		byte[] encoded;
		encoded = BASE64EncoderStream.encode(data);
		return new String(encoded);
	}

	/**
	 * Returns the local host name, falling back to the "hostname" command.
	 */
	public static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			ErrorReporter.reportFatalError(e);
		}
		// Reached only after the lookup failed and was reported; returns null if the command
		// cannot start.
		Runtime runtime = Runtime.getRuntime();
		Process process = null;
		try {
			process = runtime.exec("hostname");
		} catch (IOException e) {
			return null;
		}
		BufferedInputStream is = new BufferedInputStream(process.getInputStream());
		byte[] buffer = new byte[256];
		try {
			is.read(buffer);
			is.close();
			// A single read of up to 256 bytes; unread bytes stay zero, and the command's line
			// break is kept.
			return new String(buffer);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Returns the local host name ({@link #getHostName()}) without the line break and padding of the
	 * "hostname" command's output; empty when it can't be read.
	 */
	public static String getHostName2() {
		String hostName = getHostName();
		return hostName != null ? hostName.trim() : "";
	}
}
