package com.synezo.usernote.shared;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;

/**
 * Notifies that the library was modified.
 * 
 * */
class NotifyLibraryModifyTask implements Runnable {

	final UpdateSharedLibraryAction owner;
	
	/**
	 * Constructor with parameters.
	 * 
	 * @param owner UpdateSharedLibraryAction parent of the task.
	 * */
	NotifyLibraryModifyTask(UpdateSharedLibraryAction owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {
		
		// Null old value and the library as the new value, matching the modify branch of
		// NotifyLibraryChangeTask.
		ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().firePropertyChange("p_widget_library_modify", null, owner.userWidgetLibrary);
	}

}
