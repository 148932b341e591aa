/*
 * Reloads the template sections when the report combo or the custom template field fires a Modify
 * event. It stores the chosen path in the panel, locks the template controls and restarts the
 * animation. Then it starts two threads: one reads the sections and sets the ready flag, and the
 * other waits for that flag and finishes the load on the display thread.
 */
package com.synezo.evc.igu.dialogs.documentation;

import com.synezo.evc.igu.main.EVCPlugin;

import java.io.File;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 
 * Obtains the names of all the sections in the template and shows only those sections.
 * 
 */

class GenerateEventListener implements Listener{
	
	
    /**
     * Creates a new instance.
     */
    GenerateEventListener(DocumentationContentsPanel owner) {
    	this.owner = owner;
	}


    @Override
    public void handleEvent(Event event) {

		// Skips events raised while a load is running, so a new load never starts on top of one
		// already in progress; the finish step clears this flag.
		if (DocumentationContentsPanel.isLoading(owner)) {
			return;
		}

		boolean valid = true;
		
		// If building the path fails, valid becomes false and no control or flag changes. For
		// example, getRootPath can throw, or the custom field's path can be null.
		try {

			if (DocumentationContentsPanel.getReportRadio(owner).getSelection()) {
				
				DocumentationContentsPanel.setPendingTemplatePath(owner, EVCPlugin.getRootPath() + File.separator + "templates" +
						File.separator + DocumentationContentsPanel.getReportCombo(owner).getText() + ".docx");
			}
			else {
				DocumentationContentsPanel.setPendingTemplatePath(owner,
						DocumentationContentsPanel.getCustomTemplateField(owner).getPath().toString());
			}
		}
		catch (Exception ex) {
			valid = false;
		}

		if (valid) {

			if (DocumentationContentsPanel.getReportRadio(owner).getSelection()) {
				DocumentationContentsPanel.getCustomRadio(owner).setEnabled(false);
			}
			else {
				DocumentationContentsPanel.getReportRadio(owner).setEnabled(false);
			}
			
			DocumentationContentsPanel.setLoading(owner, true);
			DocumentationContentsPanel.getPreviewPanel(owner).setEnabled(false);

			DocumentationContentsPanel.getReportCombo(owner).setEnabled(false);
			DocumentationContentsPanel.getCustomTemplateField(owner).setEnabled(false);

			DocumentationContentsPanel.getLoadingAnimation(owner).resume();
			DocumentationContentsPanel.getLoadingAnimation(owner).run();

			// The ready flag is cleared before the threads start, so the waiting thread cannot act
			// on a true value left over from an earlier load.
			DocumentationContentsPanel.markReady(owner, false);

			Thread loadThread = new Thread(new ContentsLoadRunnable(this));
			loadThread.start();

			Thread readyListenerThread = new Thread(new WaitForReadyRunnable(this));
			readyListenerThread.start();
		}
	}
	
	
	/** Reference to the dialog that owns this object. **/
	final DocumentationContentsPanel owner;
}
