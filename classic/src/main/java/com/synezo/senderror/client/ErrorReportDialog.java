/*
 * SWT dialog that shows a fixed localized message with one default send button. Whenever close is
 * called, whether through that button or otherwise, it builds a SendErrorAction from its stored
 * properties and report and runs it before the window closes. The report reaches the background
 * send task through the package-level getReport accessor.
 */
package com.synezo.senderror.client;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import java.util.Properties;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog that informs the user of an error and sends the error report when closed.
 *
 */
public class ErrorReportDialog extends Dialog {
	private String title;
	private Properties properties;
	private com.synezo.senderror.client.ErrorReport report;

	public ErrorReportDialog(Shell parentShell, String title, Properties properties, com.synezo.senderror.client.ErrorReport report) {
		super(parentShell);
		this.title = title;
		if (properties == null)
			throw new NullPointerException("Properties may not be null");
		// The properties are cloned so later changes by the caller do not alter what is sent; a
		// null properties or report is rejected here rather than failing at close time.
		this.properties = (Properties) properties.clone();

		if (report == null)
			throw new NullPointerException("Report may not be null");
		this.report = report;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// set dialog title
		getShell().setText(this.title);

		// Both the dialog-area composite and its parent get the button-face colour, so the area
		// matches the button bar set in createButtonsForButtonBar.
		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginTop = 10;
		gridLayout.marginLeft = 10;
		composite.setLayout(gridLayout);
		composite.setBackground(GefResources.BUTTON_FACE);
		composite.getParent().setBackground(GefResources.BUTTON_FACE);

		Label textArea = new Label(composite, SWT.NONE);
		textArea.setBackground(GefResources.BUTTON_FACE);
		textArea.setText(Messages2.getMessage("SendErrorDialog.1"));
        // The label fills and grabs extra horizontal space so the message can use the full width
        // of the dialog.
        GridData textData = new GridData();
        textData.grabExcessHorizontalSpace = true;
        textData.horizontalAlignment = GridData.FILL;
        textData.verticalAlignment = GridData.FILL;
        // layout constraints for the text area
        textArea.setLayoutData(textData);
		
		return composite;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The button bar uses the same colour as the dialog area; 1001 is the send button's id,
		// which buttonPressed recognises, and it is created as the default button.
		parent.setBackground(GefResources.BUTTON_FACE);
		// new button send
		createButton(parent, 1001, Messages2.getMessage("SendErrorDialog.2"), true);
	}

	/**
	 * Closes the dialog when the send button is pressed.
	 * 
	 * @param buttonId
	 *            the id of the button that was pressed
	 * @see #createButton
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		// The send button only closes the dialog; the sending itself happens in close.
		case 1001:
			close();
			break;
		}
		super.buttonPressed(buttonId);
	}	
	
	@Override
	public boolean close() {
		// A new action is created on every close call, and the action checks the sendErrors
		// preference itself before sending anything.
		com.synezo.senderror.client.SendErrorAction action = new com.synezo.senderror.client.SendErrorAction(properties, report);
		action.run();
		return super.close();
	}

    /**
     * Used by the background send task to read the report off the dialog.
     */
    static com.synezo.senderror.client.ErrorReport getReport(com.synezo.senderror.client.ErrorReportDialog dialog) {
        return dialog.report;
    }
}
