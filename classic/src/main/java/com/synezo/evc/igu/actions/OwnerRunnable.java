/*
 * Runnable that refreshes its owning PrototypeImagesAction with the pages that the owner returns
 * when run.
 */
package com.synezo.evc.igu.actions;

 class OwnerRunnable implements Runnable
	{
		final PrototypeImagesAction owner;

		OwnerRunnable(final PrototypeImagesAction owner)
		{
			this.owner = owner;
		}

		@Override
		public void run()
		{
			PrototypeImagesAction.refresh(owner, PrototypeImagesAction.getPages(owner));
		}
	}
