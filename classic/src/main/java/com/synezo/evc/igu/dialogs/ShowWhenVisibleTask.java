/*
 * Busy-waits until the expression editor is visible, then opens help for the dialog reached
 * through the runnable's task; any exception ends the run quietly.
 */
package com.synezo.evc.igu.dialogs;

	class ShowWhenVisibleTask implements Runnable
	{

		final DisplaySyncRunnable dialog;

		ShowWhenVisibleTask(final DisplaySyncRunnable dialog)
		{
			this.dialog = dialog;
		}

		public void run()
		{
			try
			{
				while (!ExpressionBuilderDialog.expressionEditor.isVisible())
				{
				}
				ExpressionBuilderDialog.openHelp(HelpRunnable.getDialogOf(DisplaySyncRunnable.getTask(dialog)));
			}
			catch(final Exception e){}
		}
	}
