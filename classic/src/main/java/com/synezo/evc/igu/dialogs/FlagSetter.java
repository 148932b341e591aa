/*
 * Packages one call that sets the owning progress dialog's cancelable flag, fixed at construction,
 * as a Runnable to run later.
 */
package com.synezo.evc.igu.dialogs;

class FlagSetter implements Runnable {

	final BusyProgressDialog owner;
	private final boolean enabled;

	/**
	 * Constructor.
	 * @param busyProgressDialog
	 * @param value
	 */
	FlagSetter(final BusyProgressDialog busyProgressDialog, final boolean value) {
		super();
		this.owner = busyProgressDialog;
		this.enabled = value;
	}

	/** set value. */
	public void run() {
		owner.setCancelable(enabled);
	}

}
