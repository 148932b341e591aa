package com.synezo.usernote.shared;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;

/**
 * Notifies that the widget library was deleted or modified.
 * 
 * */
class NotifyLibraryChangeTask implements Runnable {

	final RemoveSharedLibraryAction owner;
	
	/**
	 * Constructor with parameters.
	 * 
	 * @param owner RemoveSharedLibraryAction parent of the task.
	 * */
	NotifyLibraryChangeTask(RemoveSharedLibraryAction owner) {
		
		this.owner = owner;
	}

	@Override
	public void run() {

		// A delete carries the library as the old value with null new; a modify carries null old
		// and the library as the new value.
		if (RemoveSharedLibraryAction.isDeleteFromServer(owner)) {
			
			ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager()
					.firePropertyChange(
							"p_widget_library_delete",
							owner.userWidgetLibrary, null);
		} else {
			
			ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager()
					.firePropertyChange(
							"p_widget_library_modify", null,
							owner.userWidgetLibrary);
		}
	}

	
}
