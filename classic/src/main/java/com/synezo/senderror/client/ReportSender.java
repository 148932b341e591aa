/*
 * Posts the report text, built by toString at send time, to the listener URL while ReportAction
 * shows a busy indicator.
 */
package com.synezo.senderror.client;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.usernoteclient.UsernoteClient;

import java.io.IOException;

class ReportSender implements Runnable {

	final ReportAction owner;

	ReportSender(final ReportAction owner) {
		this.owner = owner;
	}

	public void run() {
		try {
			UsernoteClient.getInstance().sendReport(
					ReportAction.getListenerUrl(this.owner),
					ReportAction.getReport(this.owner).toString());
		} catch (IOException ioe) {
			// An IOException is only logged as a warning.
			GefResources.LOGGER.warn(
					"Unable to send error report", ioe);
		}
	}
}
