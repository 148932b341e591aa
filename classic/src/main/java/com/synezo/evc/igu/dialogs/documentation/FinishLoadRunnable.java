package com.synezo.evc.igu.dialogs.documentation;

/**
 * 
 * Updates the preview panel so it shows only the sections in the template 
 * and disables the loading animation.
 * 
 */

class FinishLoadRunnable implements Runnable {
		
	
	/**
	 * Creates a new instance.
	 * 
	 * @param waiter the wait for ready runnable for this object.
	 */
	FinishLoadRunnable(WaitForReadyRunnable waiter){
		this.waiter = waiter;
	}

	
	@Override
	public void run (){

		// This runs on the display thread. Nothing is done if the dialog was closed before the
		// load finished.
		if (!DocumentationContentsPanel.getPreviewPanel(waiter.listener.owner).isDisposed())
			{
			
			DocumentationContentsPanel.refreshSectionFilter(waiter.listener.owner);
			// ready is reset here so the next load starts from false.
			DocumentationContentsPanel.markReady(waiter.listener.owner, false);
			// loading is cleared before the animation stops, so the paint listener no longer draws
			// its disposed image.
			DocumentationContentsPanel.setLoading(waiter.listener.owner, false);
			DocumentationContentsPanel.getLoadingAnimation(waiter.listener.owner).running = false;
			DocumentationContentsPanel.getLoadingAnimation(waiter.listener.owner).dispose();

			DocumentationContentsPanel.getPreviewPanel(waiter.listener.owner).setEnabled(true);
			DocumentationContentsPanel.getPreviewPanel(waiter.listener.owner).markForRefresh();

			DocumentationContentsPanel.getReportRadio(waiter.listener.owner).setEnabled(true);
			DocumentationContentsPanel.getCustomRadio(waiter.listener.owner).setEnabled(true);
			
			// Only the input for the selected source is enabled again; the other stays disabled.
			if (DocumentationContentsPanel.getCustomRadio(waiter.listener.owner).getSelection()) {
				DocumentationContentsPanel.getCustomTemplateField(waiter.listener.owner).setEnabled(true);
			}

			if (DocumentationContentsPanel.getReportRadio(waiter.listener.owner).getSelection()) {
				DocumentationContentsPanel.getReportCombo(waiter.listener.owner).setEnabled(true);
			}

			if (DocumentationContentsPanel.getSelectedButton(waiter.listener.owner) != null) {
				DocumentationContentsPanel.getSelectedButton(waiter.listener.owner).setEnabled(true);
			}
			
		}
	}
	
	
	/** Reference to the waiter that created this object. **/
	final WaitForReadyRunnable waiter;
}
