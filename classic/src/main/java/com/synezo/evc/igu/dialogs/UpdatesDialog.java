/*
 * Shows a yes/no question about available updates with the given title and message, plus a
 * checkbox for no longer being asked. The checkbox starts checked when the "updates" preference is
 * false. Whichever of the two buttons closes the dialog, savePreferences runs first and, if the
 * box is checked, turns off both the "updates" and "update on startup" preferences; the caller
 * tells Yes from No by the return code of open.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog to show the updates available.
 */
public class UpdatesDialog extends Dialog {

	/** the panel title. */
	private String title;
	/** the panel main message. */
	private String message;
	/** the font for the checkbox. */
	private static Font font = ResourceManager.getFont("Tahoma", 7, SWT.NORMAL);
	/** checkbox to stop checking for updates. */
	private Button noUpdatesButton;

	/**
	 * Constructor.
	 * @param parentShell
	 * @param dialogTitle
	 * @param dialogMessage
	 */
	public UpdatesDialog(final Shell parentShell, final String dialogTitle, final String dialogMessage) {
		super(parentShell);

		this.title = dialogTitle;
		this.message = dialogMessage;
	}

	/**
	 * Changes title.
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell) {

		super.configureShell(newShell);

		// Runs after the superclass setup so the title given to the constructor is what the shell
		// shows.
		newShell.setText(title);
	}


	/**
	 * Creates the dialog area.
	 * @param parent
	 * @return the parent composite
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(final Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);

		composite.setBackground(GefResources.BUTTON_FACE);
		// INHERIT_DEFAULT makes the labels take the composite's background instead of drawing
		// their own.
		composite.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// Two columns: the question icon on the left and the wrapping message on the right.
		GridLayout gl = new GridLayout(2, false);
		gl.marginTop = 5;
		gl.verticalSpacing = 20;
		gl.horizontalSpacing = 15;
		gl.marginWidth = 15;
		composite.setLayout(gl);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));


		// message
		
		Label iconLabel = new Label(composite, SWT.NONE);
		iconLabel.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false));
		iconLabel.setImage(this.getShell().getDisplay().getSystemImage(SWT.ICON_QUESTION));
		
		Label messageLabel = new Label(composite, SWT.WRAP);
		GridData rd = new GridData(GridData.FILL_BOTH);
		// The width hint lets the wrapping label break long messages at about 400 pixels rather
		// than stretching the dialog to fit one line.
		rd.widthHint = 400;
		messageLabel.setLayoutData(rd);
		messageLabel.setText(message);

		return parent;
	}


	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		
		((GridLayout) parent.getLayout()).numColumns = 2;
		((GridLayout) parent.getLayout()).marginHeight = 5;
		((GridLayout) parent.getLayout()).marginWidth = 5;
		((GridLayout) parent.getLayout()).marginTop = 20;
		((GridLayout) parent.getLayout()).makeColumnsEqualWidth = false;
		((GridData) parent.getLayoutData()).grabExcessHorizontalSpace = true;
		((GridData) parent.getLayoutData()).horizontalAlignment = SWT.FILL;

		parent.setBackground(GefResources.BUTTON_FACE);
		parent.setBackgroundMode(SWT.INHERIT_DEFAULT);


		// The checkbox shares the button bar with the two buttons; the bar's layout was set to two
		// columns above, and each createButton call adds another column to it.
		noUpdatesButton = new Button(parent, SWT.CHECK);
		noUpdatesButton.setText(Messages2.getMessage("EVCUpdatesDialog.0"));
		noUpdatesButton.setFont(font);
		noUpdatesButton.setSelection(!EVCPlugin.getDefault().getPreferenceStore().getBoolean("updates"));

		noUpdatesButton.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));


		// The OK and Cancel ids are labelled Yes and No, and Yes is the default button.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.YES_LABEL, true);

		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.NO_LABEL, false);

	}

	/**
	 * Persist the preference on exit.
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed() {

		this.savePreferences();

		super.okPressed();
	}

	/** persist the preference on exit. */
	protected void cancelPressed() {

		this.savePreferences();

		super.cancelPressed();
	}

	/** helper to save preferences. */
	private void savePreferences() {

		boolean hideAutoUpdateDialog = noUpdatesButton.getSelection();

		// Only a checked box writes; an unchecked box leaves both preferences unchanged, so this
		// dialog never switches updates back on.
		if (hideAutoUpdateDialog) {
			EVCPlugin.getDefault().getPreferenceStore().setValue("updates", !hideAutoUpdateDialog);
			EVCPlugin.getDefault().getPreferenceStore().setValue("update on startup", !hideAutoUpdateDialog);
		}
	}
}
