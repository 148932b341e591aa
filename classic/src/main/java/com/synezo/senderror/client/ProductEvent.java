package com.synezo.senderror.client;

import com.synezo.evc.igu.main.EVCPlugin;

/**
 * A class that represents a product event.
 */
public enum ProductEvent {

	JP_START("Acme Designer has started"), JP_ACTIVATE("Acme Designer has been activated.");
	
	private String description;

	/**
	 * Constructor 
	 * 
	 * @param description used to contextualize the event
	 */
	private ProductEvent(String description) {
		this.description = description;
	}
	

	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Reads the counter that StartupReporter raises before the report runs, so the text counts
		// this start. For example, 1 gives "... for the first time".
		int times = EVCPlugin.getDefault().getPreferenceStore().getInt("jpStartedTimes");
		if (times == 1) {
			return description + " for the first time";
		} else if (times == 2) {
			return description + " for the second time";
		} else {
			// Covers 0 and 3 or more, e.g. "... 3 times.".
			return description + " " + times + " times.";
		}
	}
}
