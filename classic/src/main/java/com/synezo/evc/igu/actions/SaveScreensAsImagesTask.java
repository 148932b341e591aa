/*
 * Runs the screen export to outputPath inside a ShellDialog, then chooses result texts and, unless
 * the owner is closing, asks whether to open the output location. Any exception is logged and
 * passed to the fatal error reporter.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.gui.dialogs.ShellDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.util.widgets.UrlOpener;

class SaveScreensAsImagesTask implements Runnable {
	private final String outputPath;
	final PrototypeImagesAction owner;
	
	SaveScreensAsImagesTask(PrototypeImagesAction outerInstance, String path) {
		owner = outerInstance;
		this.outputPath = path;
	}
	public void run() {
		ShellDialog progressDialog = new ShellDialog(Application.getMainShell());
		try {
			
			ExportScreensRunnable runnable = new ExportScreensRunnable(owner, this.outputPath);
			
			progressDialog.run(true, true, runnable);
			
			
			String title = Messages2.getMessage("SaveScreensAsImages.resultTitle");
			String msg = Messages2.getMessage("SaveScreensAsImages.resultQuestion");
			
			// When hasDestination reports true, the failure title and message replace the default
			// ones.
			if(runnable.hasDestination()){
				title = Messages2.getMessage("SaveScreensAsImages.resultTitleFailed");
				msg = Messages2.getMessage("SaveScreensAsImages.resultQuestionFailed");
			}
			// While the owner is closing no question is shown, so the output is not opened.
			if(!PrototypeImagesAction.isClosing(owner)){
				if(MessageDialog2.showQuestion(Application.getMainShell(), title, msg)) {
					// A yes answer opens outputPath as a URI.
					UrlOpener.openUri(this.outputPath);
				}
			}
			
			
		} catch (Exception e1) {
			GefUtilities.prototyperLogger.error(this, e1);
			ErrorReporter.reportFatalError(e1);
		}
	}
}
