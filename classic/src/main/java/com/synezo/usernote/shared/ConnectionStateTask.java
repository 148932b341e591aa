package com.synezo.usernote.shared;

import com.synezo.evc.model.widgets.ApplicationWidgetsManager;

/**
 * Modifies the state of shared libraries to connected.
 * 
 * */
class ConnectionStateTask implements Runnable {

	final UpdateAllSharedLibrariesAction owner;
	
	private final ApplicationWidgetsManager manager;
	
	/**
	 * Constructor with parameters.
	 * 
	 * @param owner UpdateAllSharedLibrariesAction parent of the task.
	 * @param manager Manage the widgets libraries.
	 * */
	ConnectionStateTask(UpdateAllSharedLibrariesAction owner, ApplicationWidgetsManager manager) {
		
		this.owner = owner;
		this.manager = manager;
	}

	/**
	 * Fires true as the new value, the opposite of disconnect in UsernoteConnectAction, which
	 * fires false.
	 */
	@Override
	public void run() {
		
		// Notify that the connection state changed
		manager.firePropertyChange("p_connection_state_change", null, true);
	}

}
