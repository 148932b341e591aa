/*
 * Runnable that disconnects the manager's project from Teamwork only when the manager is enabled,
 * showing no message and keeping the local copy.
 */
package com.synezo.teamwork;

class DisconnectIfConnectedRunnable implements Runnable{
	final TeamworkShareAction owner;
	private final TeamworkManager manager;
	DisconnectIfConnectedRunnable(TeamworkShareAction owner,
			TeamworkManager manager) {
		this.owner = owner;
		this.manager = manager;
	}

	@Override
	public void run() {
		if (manager.isEnabled()) {
			DisconnectAction disconnect = new DisconnectAction(
					manager.getProject(), "", false);
			disconnect.run();
		}
	}

}
