/*
 * When run, sets the owning ProgressDialog's cancel button to the enabled state fixed at
 * construction.
 */
package com.synezo.evc.gui.dialogs;

class SetFlagRunnable implements Runnable
{
	final ProgressDialog owner;
	private final boolean enabled;

	SetFlagRunnable(ProgressDialog owner, boolean enabled)
	{
		this.owner = owner;
		this.enabled = enabled;
	}

	@Override
	public void run()
	{
		owner.setCancelButtonEnabled(enabled);
	}
}
