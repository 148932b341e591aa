package com.synezo.evc.igu.dialogs;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * Lets the owner dialog choose an input file for a text field.
 */
class ReadFileListener
	extends SelectionAdapter
{
	/** Enclosing dialog */
	final CheckTreeDialog owner;

	/** Text used to enter the name of the file to process */
	private final Text textField;
		
	/**
	 * Creates a read file listener.
	 * 
	 * @param textField Text field to fill
	 */
	ReadFileListener(CheckTreeDialog owner, Text textField)
	{
		super();

		this.owner = owner;
		this.textField = textField;
	}

	//Rellena el campo de archivo con el parámetro seleccionado
	/**
	 * Delegates the file choice to the owner dialog; I/O errors are shown to the user.
	 *
	 * @param e Selection event
	 */					
	public void widgetSelected(SelectionEvent e)
	{
		try
		{
			// An IOException from the chooser is reported to the user in an error message box.
			CheckTreeDialog.openInputFileDialog(owner, textField);
		}
		catch (IOException ioe)
		{
			MessageBox box = new MessageBox(textField.getShell(), SWT.ICON_ERROR | SWT.OK);
			box.setText("Error");
			box.setMessage(ioe.getMessage() != null ? ioe.getMessage() : ioe.toString());
			box.open();
		}
	}
}
