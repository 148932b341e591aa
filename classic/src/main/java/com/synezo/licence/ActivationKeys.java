package com.synezo.licence;

import com.synezo.evc.igu.main.Application;
import com.synezo.senderror.client.ErrorReporter;
import com.sun.mail.util.BASE64EncoderStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class ActivationKeys {

    /**
     * digitValues must follow this order: the character at index n maps to value n.
     */
    static char[] alphabet = { 'W', 'Y', 'V', 'J', 'N', 'X', 'R', 'H', '3', 'G', '5', 'C',
            '4', 'P', '6', 'A', 'L', '7', 'U', 'F', '8', 'E', 'D', '9', 'T', 'B',
            'Q', 'K', 'M' };

    /**
     * getAlphabet returns this 36-character set, not alphabet.
     */
    static char[] fullAlphabet = { '1', 'W', 'Y', 'Z', 'V', '2', 'J', 'N', 'X', 'R', 'H', '3',
            'O', 'I', 'G', '5', 'C', '4', 'P', '6', 'A', 'L', '7', 'U', 'F', '8',
            'S', 'E', 'D', '9', 'T', 'B', '0', 'Q', 'K', 'M' };

    /**
     * Reverse lookup for alphabet: 29 entries, values 0 to 28.
     */
    static Map<Character, Integer> digitValues = new HashMap<Character, Integer>();
    static {
        digitValues.put('W', 0);
        digitValues.put('Y', 1);
        digitValues.put('V', 2);
        digitValues.put('J', 3);
        digitValues.put('N', 4);
        digitValues.put('X', 5);
        digitValues.put('R', 6);
        digitValues.put('H', 7);
        digitValues.put('3', 8);
        digitValues.put('G', 9);
        digitValues.put('5', 10);
        digitValues.put('C', 11);
        digitValues.put('4', 12);
        digitValues.put('P', 13);
        digitValues.put('6', 14);
        digitValues.put('A', 15);
        digitValues.put('L', 16);
        digitValues.put('7', 17);
        digitValues.put('U', 18);
        digitValues.put('F', 19);
        digitValues.put('8', 20);
        digitValues.put('E', 21);
        digitValues.put('D', 22);
        digitValues.put('9', 23);
        digitValues.put('T', 24);
        digitValues.put('B', 25);
        digitValues.put('Q', 26);
        digitValues.put('K', 27);
        digitValues.put('M', 28);
    }

    /**
     * Generates a licence key for a particular user.
     * @param name The user name.
     * @param l The user activation number.
     * @return The licence key in the "AAAAA-BBBBB-CCCCC-DDDDD-EEEEE" format (chars from
     *         the key alphabet).
     */
    public static String generateKey(String name, long l) {
        // Uses fullAlphabet, so the output may contain characters that are not in digitValues.
        return encodeNumber(computeSeed(name, l), getAlphabet());
    }

    /**
     * Converts a long that represents the key to a string licence key.
     * @param code Coded long with the activation key in it.
     * @return A string.
     */
    protected static String encodeNumber(long code, char[] chars) {
        // Encodes the decimal digits of code, not its binary value; a negative code adds a '-'
        // byte.
        return encodeBytes(String.valueOf(code).getBytes(), chars);
    }

    /**
     * Encodes the given bytes with the given alphabet as an activation key.
     * @param bytes
     * @return the encoded bytes on the given base.
     */
    public static String encodeBytes(byte[] bytes, char[] chars) {
        // The template has 25 '#' slots and the dashes stay in place. Bytes are cycled until every
        // slot is filled.
        StringBuffer licenceCode = new StringBuffer("#####-#####-#####-#####-#####");
        int licenceCodeLength = licenceCode.length();
        int charPos = 0;
        int value = 0;
        for (int i = 0; i < bytes.length && charPos < licenceCodeLength; charPos++, i++) {
            // Running sum of absolute byte values, reduced modulo the alphabet length. Example
            // with 36 chars: bytes '1' and '2' (49, 50) give 49-36=13, then 13+50=63, 63-36=27.
            value += Math.abs(bytes[i]);
            while (value >= chars.length) {
                value -= chars.length;
            }

            // Skips the dash separators; the for loop advances charPos once more after each write.
            while (licenceCode.charAt(charPos) != '#' && charPos < licenceCodeLength) {
                charPos++;
            }

            // Set the character value at the selected position
            licenceCode.setCharAt(charPos, chars[value]);
            // Setting i to -1 restarts at byte 0 after i++. An empty array writes nothing and
            // returns the template unchanged.
            if (i == bytes.length - 1) {
                // Repeat if end is reached
                i = -1;
            }
        }
        return licenceCode.toString();
    }

    /**
     * Computes a seed on a 64 bit fashion that is used to generate the activation
     * key (hashcode of name + activation number + stored activation number)
     * @param name User's name (for who the license is issued).
     * @param activationNumber Number used to generate the key.
     */
    protected static long computeSeed(String name, long activationNumber) {
        com.jp.protection.pub.pro.f pro = (com.jp.protection.pub.pro.f) Application.licenceStorage.getProtection();
        // The long sum wraps on overflow. Application.licenceStorage must already be set up.
        long seed = name.hashCode() + activationNumber
                + pro.a("activationNumber[" + name + "]", true, 0L, true);
        return seed;
    }

    public static char[] getAlphabet() {
        return fullAlphabet;
    }

    public static String toBase64(byte[] s) {
        byte[] bytes = BASE64EncoderStream.encode(s);
        return new String(bytes);
    }
    
    /**
     * Get my hostname cross platform.
     */
    public static String getHostName() {
        String hostname = "";
        try {
            // On failure, falls back to running the hostname command, and returns null if that
            // also fails.
            hostname = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            ErrorReporter.reportFatalError(e);
            Runtime rt = Runtime.getRuntime();
            Process process = null;
            try {
                process = rt.exec("hostname");
            } catch (IOException e1) {
                return null;
            }
            BufferedInputStream bi = new BufferedInputStream(process.getInputStream());
            // Only the first read of up to 256 bytes is used.
            byte[] b = new byte[256];
            try {
                int read = bi.read(b);
                bi.close();
                // Only the bytes actually read form the host name
                hostname = new String(b, 0, Math.max(read, 0)).trim();
            } catch (IOException e1) {
                return null;
            }        
        }
        return hostname;
    }
    
}
