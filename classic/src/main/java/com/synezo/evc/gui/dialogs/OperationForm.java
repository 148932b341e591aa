/*
 * Dialog that collects and runs one or more operations, each shown in its own
 * OperationInternalForm built from a map of operation to parameter list. createDialogArea makes
 * one form per map entry and records whether any form needs a Generate button, which
 * createButtonsForButtonArea adds beside OK and Cancel. buttonPressed runs executeOperation on
 * every form still showing and folds the results into one code kept in result, which openDialog
 * returns once the dialog closes. Under OK, forms that finish with 0, 1 or 3 are disposed, so
 * later presses skip them.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.pfiledialog.PFileDialog;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class OperationForm extends PTitleAreaDialog {

	List<OperationParameter> parameters;
	PButton generateButton;
	boolean needsGenerate;
	Operation operation;
	private OperationInternalForm[] internalForms;
	private ResourceBundle messages;
	/**
	 * Code returned by openDialog. It starts at 2, the same value Cancel sets, and each apply
	 * overwrites it with the combined result of the forms.
	 */
	int result = 2;
	/**
	 * Set once Apply All has run, so a later Cancel keeps that result instead of resetting it to
	 * 2.
	 */
	boolean applied = false;
	
	private Map<Operation,List<OperationParameter>> parametersByOperation;
	
	private static final int APPLY_ALL_BUTTON_ID = 1026;
	
	public OperationForm(Shell parent, Operation operation,
			List<OperationParameter> parameters) {
		super(parent, 64);
		parametersByOperation = new HashMap<Operation, List<OperationParameter>>();
		parametersByOperation.put(operation,parameters);
		this.operation = operation;
		messages = ResourceBundle.getBundle("locale.Operations", SXDLocale
				.getCurrent());		
		// One slot, because the map holds only the single operation passed in.
		internalForms = new OperationInternalForm[1]; 
	}
	
	public OperationForm(Shell propertiesEditor, Map operationsWithParameters) {
		super(propertiesEditor, SWT.NONE);
		
		this.parametersByOperation = operationsWithParameters;
		
		// The first key supplies the dialog title in createContents; the map must not be empty,
		// since next() on an empty key set throws.
		operation = (Operation) operationsWithParameters.keySet().iterator().next();
		messages = ResourceBundle.getBundle("locale.Operations", SXDLocale
				.getCurrent());		
		internalForms = new OperationInternalForm[operationsWithParameters.size()];
	}
	
	@Override
	public int openDialog(){
		super.openDialog();
		return result;
	}
	
	@Override
	public PComposite createDialogArea(PComposite parent) {
		final GridLayout dialoglayout = new GridLayout();
		dialoglayout.marginWidth = 0;
		dialoglayout.marginHeight = 0;
		PComposite dialogArea = super.createDialogArea(parent);
		dialogArea.setLayout(dialoglayout);
		PComposite composite = new PComposite(dialogArea,SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		GridLayout layout = new GridLayout();
		layout.marginTop = 5;
		layout.marginBottom = 0;
		layout.marginWidth = 10;
		composite.setLayout(layout);
		// Reset before the forms are built, so the flag reflects only these forms;
		// createButtonsForButtonArea reads it, so the dialog area has to be built before the
		// buttons.
		needsGenerate = false;
		Set operations = parametersByOperation.keySet();

		int i =0;
		for (Iterator iter = operations.iterator(); iter.hasNext();) {
			Operation operation = (Operation) iter.next();
			// Forms fill internalForms in the map's key order, which sets the order in which
			// buttonPressed later runs them.
			internalForms[i] = new OperationInternalForm(composite,operation, (List) parametersByOperation.get(operation), SWT.NONE, this);
			internalForms[i].setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));		
			if (internalForms[i].needsGeneration()){
				needsGenerate=true;
			}
			i++;
		}
		return dialogArea;
	}

    public void createButtonsForButtonArea(PComposite parent) {
    	if (needsGenerate) {
   			// 1025 is the id that buttonPressed handles as Generate.
   			generateButton = createButton(parent, 1025, "Generate", false);
		}
    	createButton(parent, 0, messages.getString("dialogOk"), true);
		createButton(parent, 1, messages.getString("dialogCancel"), false);
    }

    @Override
    protected Point getInitialSize() { 
    	// Preferred shell size, with the width clamped to 250..850 and the height capped at 600;
    	// for example, a computed 1000x700 becomes 850x600, and 200x300 becomes 250x300.
    	Point point = getShell().computeSize(-1, -1); 
        if (point.x > 850) point.x = 850; 
        else if (point.x < 250) point.x = 250;
        if (point.y > 600) point.y = 600;
        return point; 
    }
	
	@Override
	protected void buttonPressed(int buttonId) {
		// Button 11 asks for a module file first and then applies like OK
		if (buttonId == 11) {
			PFileDialog fileDialog = new PFileDialog(
					getShell(), SWT.SAVE);
			fileDialog.setFileName("module.mod");
			fileDialog.setFilterExtensions(new String[] {"*.mod"});
			String selected = fileDialog.open();
	
			// If the file dialog is cancelled, the id stays 11 and goes straight to the superclass
			// handler.
			if (selected != null)
				buttonId = 0;
		}
		
		if (buttonId == 0 || buttonId == APPLY_ALL_BUTTON_ID) {
			int applyResult = 0;
			// Results 2, 5 and -2 overwrite whatever was recorded, while -1 and 4 are taken only
			// while nothing is recorded yet; under OK, 1 and 3 also overwrite and 0 leaves the
			// value as it is. For example, OK with forms returning -1 then 2 gives 2, and 2 then
			// -1 stays 2.
			for (int i = 0; i < internalForms.length; i++) {
				if (!this.internalForms[i].isDisposed()) {
					int operationResult = internalForms[i].executeOperation();
					if (operationResult == 0 && buttonId == 0){
						this.internalForms[i].dispose();
					}else if (operationResult == 3 && buttonId == 0){
						applyResult=operationResult;
						this.internalForms[i].dispose();
					}else if (operationResult == 1 && buttonId == 0){
						applyResult=operationResult;
						this.internalForms[i].dispose();
					}else if (operationResult == -2) {
						applyResult = -2;
					} else if (operationResult == 5) {
						applyResult = 5;
					} else if (operationResult == 2) {
						applyResult = 2;
					} else if (applyResult == 0 && operationResult == -1) {
						applyResult = -1;
					} else if (applyResult == 0 && operationResult == 4){
					    applyResult = 4;
					}
				}
			}
			
			result = applyResult;
	
			// Apply All never closes the dialog; it only stores the result and marks the dialog as
			// applied.
			if (buttonId == APPLY_ALL_BUTTON_ID) {
				applied = true;
				return;
			}
			
			// -1: the parameters were not accepted, keep the dialog open
			if (result == -1) return;
			
			// 4: the form was rebuilt, fit the shell to its new size
			if (result == 4) {
				// Keeps the current position and takes the clamped preferred size, passed through
				// getConstrainedShellBounds.
				Rectangle bounds = getShell()
						.getBounds();
				Point neededSize = getInitialSize();
				getShell().setBounds(getConstrainedShellBounds(new Rectangle(bounds.x, bounds.y,
						neededSize.x, neededSize.y)));
				return;
			}
			
		}
		// Generate copies the widget values into the parameters of every form still showing
		// without closing the dialog.
		if (buttonId == 1025) {
			for (int i = 0; i < internalForms.length; i++) {
				if (!this.internalForms[i].isDisposed()) {
					internalForms[i].applyValues();
				}
			}
			return;
		}
		
		// Cancel (1) and id 12 reset the result to 2 unless Apply All already ran. Every id that
		// gets this far goes to the superclass handler, including OK with a result other than -1
		// or 4.
		if ((buttonId == 1 || buttonId == 12) && !applied){
			this.result=2;
		}
		super.buttonPressed(buttonId);
	}
	
	@Override
	public PComposite createContents(){
		PComposite contents = super.createContents();
		// The title is looked up in the Operations bundle by the name of the first operation only.
		setTitle(messages.getString(operation.getName()));
		return contents;
	}

}
