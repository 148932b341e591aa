/*
 * A message dialog for CloseProjectAction in which the third button (index 2) yields return code
 * 2, with keyboard traversal handled by a ThreeWayDialogTraverseListener given this dialog.
 */
package com.synezo.evc.igu.actions;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import org.eclipse.swt.widgets.Shell;

class ButtonDialog extends MessageDialog2
{
	/** The owner of this dialog. */
	final CloseProjectAction owner;
	
	ButtonDialog(CloseProjectAction owner, Shell shell, String title, DialogType type, String message, String[] buttons, int defaultIndex, int escapeIndex)
	{
		super(shell, title, type, message, buttons, defaultIndex, escapeIndex);
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	protected void buttonPressed(int buttonId)
	{
		// The superclass handles the press first, so the code 2 set below replaces whatever value
		// it stored.
		super.buttonPressed(buttonId);

		// The third button returns its own index.
		if (buttonId == 2)
		{
			this.setReturnCode(2);
		}
	}

	/** {@inheritDoc} */
	@Override
	public PComposite createContents()
	{
		final PComposite pcomposite = super.createContents();
		
		// Handle keyboard traversal.
		this.addTraverseListener(new ThreeWayDialogTraverseListener(this));
		
		return pcomposite;
	}

	/**
	 * Static entry point for setting a dialog's return code from outside the instance.
	 */
	static void applyReturnCode(ButtonDialog dialog, int code)
	{
		dialog.setReturnCode(code);
	}
}
