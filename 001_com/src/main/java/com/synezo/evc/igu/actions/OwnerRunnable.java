package com.synezo.evc.igu.actions;

 class OwnerRunnable implements Runnable
	{
		final CanvasEditor owner;

		OwnerRunnable(final CanvasEditor owner)
		{
			this.owner = owner;
		}

		@Override
		public void run()
		{
			// The pages are read when this runs, not when the runnable is created.
			CanvasEditor.refresh(owner, CanvasEditor.getPages(owner));
		}
	}
