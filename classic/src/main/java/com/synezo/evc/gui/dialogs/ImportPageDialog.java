/*
 * Title-area dialog hosting an ImportPageComposite that works on the ImportPageActionOperation
 * passed in. OK requires the operation to have a non-empty source path and then selects the
 * operation's entries in the editor before closing. Cancel rolls the operation back before
 * closing.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.operations.ImportPageActionOperation;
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
 * Dialog to import a page.
 */
public class ImportPageDialog extends PTitleAreaDialog {
	
	private final static String dialogClassName = "com.synezo.evc.igu.dialogs.dk";
	
	private ResourceBundle operationsBundle, errorsBundle;
	
	ImportPageActionOperation operation;
	
	ImportPageComposite panel;
	
	public ImportPageDialog (Shell parent, ImportPageActionOperation operation) {
		super (parent, SWT.CLOSE | SWT.MAX);
		this.operation = operation;
		operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		errorsBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
	}
	
	@Override
	public PComposite createDialogArea(PComposite parent) {
		getShell().setData("name", dialogClassName);
		PComposite composite = super.createDialogArea(parent);
		
		((GridLayout)composite.getLayout()).marginLeft = 15;
		((GridLayout)composite.getLayout()).marginRight = 15;
		((GridLayout)composite.getLayout()).marginTop = 20;
	        
		// The composite gets the same operation object that okPressed and cancelPressed later
		// read.
		panel = new ImportPageComposite(composite, SWT.NONE, operation);
		
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		panel.setLayoutData(data);
		
		return composite;
	}
	
	@Override
	public PComposite createContents() {
		PComposite panel = super.createContents();
	    setTitle(operationsBundle.getString("importPage"));
	    
	    return panel;
	}
	
	@Override
	protected Point getInitialSize() {
		// Fixed starting size of 500 by 500 pixels.
		return new Point(500, 500);
	}
	
	@Override
	protected void okPressed() {
		// An empty source path shows the bad parameters message and leaves the dialog open.
		if(operation.getSourcePath().equals("")){
			setErrorMessage(errorsBundle.getString("badParameters"));
		}else{
			EditorManager.selectModels(operation.getEntries());
			super.okPressed();
		}
	}
	
	@Override
	protected void cancelPressed(){
		// The operation is rolled back before the superclass closes the dialog.
		operation.rollback();
		super.cancelPressed();
	}
	
	@Override
	public void dispose() {
		// panel is null if the dialog area was never built.
		if(panel != null) panel.dispose();
		super.dispose();
	}
}
