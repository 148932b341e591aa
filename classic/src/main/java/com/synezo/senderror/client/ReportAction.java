/*
 * Wraps an ErrorReport and the listener URL read from client properties into a JFace action whose
 * run posts the report text through ReportSender.
 */
package com.synezo.senderror.client;

import com.synezo.evc.igu.main.EVCPlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

/**
 * Action which sends reports to the Usernote
 */
public class ReportAction extends Action {

	private ErrorReport report;
	private URL listenerUrl;

	public ReportAction(final Properties properties, final ErrorReport report) {
		super();
		this.report = report;
		String listenerUrlS = properties
				.getProperty("com.synezo.senderror.client.ListenerUrl");
		// A missing, empty or malformed URL property fails here with a RuntimeException, before
		// anything is sent.
		if (listenerUrlS != null && listenerUrlS.length() != 0) {
			try {
				this.listenerUrl = new URL(listenerUrlS);
			} catch (MalformedURLException mue) {
				throw new RuntimeException(mue);
			}
		} else {
			throw new RuntimeException(
					"Missing com.synezo.senderror.client.ListenerUrl property.");
		}
	}

	public void run() {
		// Nothing is sent unless the "sendErrors" preference is true; the send then runs
		// synchronously under a busy cursor on the current display.
		if (EVCPlugin.getDefault().getPreferenceStore()
				.getBoolean("sendErrors")) {
			BusyIndicator.showWhile(Display.getCurrent(), new ReportSender(this));
		}
	}

	/**
	 * @param owner
	 * @return Returns the listenerUrl
	 */
	static URL getListenerUrl(final ReportAction owner) {
		// These static accessors give ReportSender access to the private fields.
		return owner.listenerUrl;
	}

	/**
	 * @param owner
	 * @return Returns the report
	 */
	static ErrorReport getReport(final ReportAction owner) {
		return owner.report;
	}
}
