package com.synezo.evc.igu.dialogs.documentation;

/**
 * 
 * Runnable class for loading the contents of the template.
 * 
 */

class ContentsLoadRunnable implements Runnable {
	
	
	/**
	 * Creates an instance of this runnable.
	 * 
	 * @param listener the listener that starts the loading.
	 */
	ContentsLoadRunnable(GenerateEventListener listener){
		this.listener = listener;
	}


	@Override
    public void run() {
		// This runs off the display thread. ready is set only after the section list is filled,
		// and WaitForReadyRunnable polls that flag.
		DocumentationContentsPanel.readTemplateSections(listener.owner,
				DocumentationContentsPanel.getPendingTemplatePath(listener.owner));
		DocumentationContentsPanel.markReady(listener.owner, true);
	}


	/** Reference to the listener that created this object. **/
	final GenerateEventListener listener;
}
