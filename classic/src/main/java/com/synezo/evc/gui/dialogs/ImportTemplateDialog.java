package com.synezo.evc.gui.dialogs;

import com.synezo.evc.operations.ImportTemplateOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * This is the class of the dialog for importing a template.
 * 
 */
public class ImportTemplateDialog extends PTitleAreaDialog {

	private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.fk"; //$NON-NLS-1$
	
	private ResourceBundle operationsBundle;
	private ResourceBundle errorsBundle;

	ImportTemplateOperation operation;
	TemplateImportPanel panel;
	
	/**
	 * Constructor. The constructor of the general class is called.
	 * 
	 * @param shell The shell to append this dialog.
	 * @param operation The operation.
	 */
	public ImportTemplateDialog(Shell shell, ImportTemplateOperation operation) {
		super(shell, SWT.CLOSE | SWT.MAX);
		this.operation = operation;
		operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()); //$NON-NLS-1$
		errorsBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent()); //$NON-NLS-1$
	}
	
	/**
	 * Creates the common part of the dialog by calling the general class to create it.
	 * Here we init some internal properties.
	 * 
	 * @param parent The dialog parent.
	 * 
	 * @return The common part of the dialog. 
	 */
	@Override
	public PComposite createDialogArea(PComposite parent) 
	{
		// The shell is tagged with this name before the parent class builds the dialog area.
		getShell().setData("name", CLASS_NAME); //$NON-NLS-1$
		
		
		// The margin lines below cast the layout to GridLayout, so the parent's area must use a
		// GridLayout.
		PComposite c = super.createDialogArea(parent);
		
		((GridLayout) c.getLayout()).marginLeft = 15;
		((GridLayout) c.getLayout()).marginRight = 15;
		((GridLayout) c.getLayout()).marginTop = 20;

		// The panel is kept in a field so that dispose() can release it together with the dialog.
		panel = new TemplateImportPanel(getShell(), c, SWT.NONE, operation);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		panel.setLayoutData(gd);
		
		return c;
	}
	
	/**
	 * Creates the contents of the dialog by calling the general class to create it.
	 * Here we init some internal properties.
	 * 
	 * @return The contents of the dialog.
	 */
	@Override
	public PComposite createContents() {
		
		PComposite contents = super.createContents();
		
		
		setTitle(operationsBundle.getString("importTemplate")); //$NON-NLS-1$
		
		return contents;
	}
	
	/**
	 * Returns the dialog initial size.
	 * 
	 * @return The dialog inital size.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(500, 500);
	}
	
	/**
	 * Executed when ok is pressed. Does some checking and selects the models that have to be selected.
	 */
	@Override
	protected void okPressed() {
		// An empty source path reports badParameters and leaves the dialog open. The extension
		// check is case-sensitive, so "a.VPT" is rejected with invalidFileExtension.
		if (operation.getSourcePath().equals("")) { //$NON-NLS-1$
			setErrorMessage(errorsBundle.getString("badParameters")); //$NON-NLS-1$
		}
		else if (!operation.getSourcePath().endsWith(".vpt")) { //$NON-NLS-1$
			setErrorMessage(errorsBundle.getString("invalidFileExtension")); //$NON-NLS-1$
		}
		else {
			// The models are selected before super.okPressed() runs, while the operation's entries
			// are still at hand.
			EditorManager.selectModels(operation.getEntries());
			super.okPressed();
		}
	}
	
	@Override
	protected void cancelPressed() {
		// The operation is discarded before the dialog closes, so a cancelled import keeps nothing
		// it prepared.
		operation.discard();
		super.cancelPressed();
	}
	
	@Override
	public void dispose() 
	{
		// The panel is null when dispose runs before createDialogArea.
		if (panel != null)
			panel.dispose();
		
		super.dispose();
	}

}
