package com.synezo.senderror.client;

import com.synezo.evc.igu.main.EVCPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ReportBase {
	/**
	 * @return the system properties with the content of the application's log added
	 */
	public static Properties loadLogProperties() {
		// Stays empty if the log cannot be opened or read. Errors are printed, not thrown.
		String log_content = ""; //$NON-NLS-1$
		try {
			// The path is joined directly, so getUserDirPath() must end with a separator.
			File logFile = new File(EVCPlugin.getUserDirPath() + "logs.log"); //$NON-NLS-1$
			FileReader fr = new FileReader(logFile);
			BufferedReader br = new BufferedReader(fr);
			String content = ""; //$NON-NLS-1$
			String s;
			while ((s = br.readLine()) != null) {
				content += s;
				content += "\n"; //$NON-NLS-1$
			}
			br.close();
			// the content is only kept once the whole log was read
			log_content = content;
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// This is the live system properties object, so the log content is set JVM-wide and
		// replaced on every call.
		Properties properties = System.getProperties();
		properties.setProperty("com.justinmd.vp.log_content", log_content); //$NON-NLS-1$
		return properties;
	}

	/**
	 * Loads the client properties file.
	 */
	public static Properties loadClientProperties() {
		Properties properties = new Properties();
		// Looked up through ErrorReporter's class loader. A missing resource or a read failure
		// throws RuntimeException.
		InputStream propertiesIS = ErrorReporter.class.getClassLoader()
				.getResourceAsStream("errorreporter_client.properties");
		if (propertiesIS == null) {
			throw new RuntimeException(
					"errorreporter_client.config file not found in classpath");
		}
		try {
			properties.load(propertiesIS);
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		} finally {
			try {
				propertiesIS.close();
			} catch (IOException ioe) {
				// nothing more to do once the properties are read
			}
		}
		return properties;
	}
}
