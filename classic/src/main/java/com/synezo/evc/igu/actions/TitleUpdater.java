/*
 * Sets the owner window's title to the current project's name plus a fixed suffix, both read when
 * run executes.
 */
package com.synezo.evc.igu.actions;

class TitleUpdater implements Runnable
{
	TitleUpdater(OpenProjectAction owner)
	{
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public void run()
	{
		owner.window.getShell().setText(owner.currentProject.getName() + " - Mockup Studio");
	}
	
	final OpenProjectAction owner;
}
