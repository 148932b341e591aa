/*
 * Runnable that announces a connection state change. It fires p_connection_state_change with the
 * new value true on the widgets manager first and then on the session.
 */
package com.synezo.usernote.shared;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.usernote.UsernoteSession;

class FirePropertyTask implements Runnable {
	final UsernoteConnectAction owner;

	FirePropertyTask(UsernoteConnectAction action) {
		owner = action;
	}

	@Override
	public void run() {
		ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().firePropertyChange("p_connection_state_change", null, true);
		UsernoteSession.getInstance().firePropertyChange("p_connection_state_change", null, true);
	}
}
