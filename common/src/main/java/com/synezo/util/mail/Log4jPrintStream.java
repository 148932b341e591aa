/*
 * Print stream that EmailSender.send hands to the JavaMail session, so protocol debug output is
 * written line by line to the EmailSender logger at debug level instead of to the wrapped stream.
 */
package com.synezo.util.mail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Log4jPrintStream extends PrintStream {

	private Logger log = LogManager.getLogger(EmailSender.class);

	public Log4jPrintStream(OutputStream out) {
		super(out);
	}

	public void println(String x) {
		log.debug(x);
	}

	public void write(int b) {
		// Logs the byte as its numeric value, not as a character.
		log.debug(b);
	}

	public void write(byte[] buf, int off, int len) {
		String text = new String(buf, off, len);
		BufferedReader reader;
		try {
			reader = new BufferedReader(new StringReader(text));
			String l = reader.readLine();

			// Skip 76-character lines without spaces (encoded body content)
			for (; l != null; l = reader.readLine()) {
				if (l.length() != 76 || l.contains(" ")) {
					log.debug(l);
				}
			}

			reader.close();
		} catch (IOException exc) {
			log.debug("Error logging email!", exc);
		}
	}

}
