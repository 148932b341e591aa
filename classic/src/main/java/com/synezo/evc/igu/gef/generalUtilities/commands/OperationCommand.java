/*
 * Runs an operation as a GEF command. execute loads the operation's parameters and gets their
 * values in one of three ways: a yes/no confirmation, a parameter editor supplied from outside, or
 * an OperationForm. It then runs the operation and passes the numeric result to handleResult.
 * handleResult shows the matching message and may ask again and rerun, recursing until a result
 * has no follow-up; it stores each result in the inherited result field. The base execute runs
 * only when that final result is 0 or 1. With customDialog on, setParameterDialog must be called
 * before every execution, because the editor is dropped after use.
 */
package com.synezo.evc.igu.gef.generalUtilities.commands;

import com.synezo.evc.gui.dialogs.OperationForm;
import com.synezo.evc.gui.dialogs.ParameterEditor;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Ejecuci??n de operaciones selecccionadas
 * 
 * 
 */
public class OperationCommand extends AbstractOperationCommand {
    /**
     * Guarda el edit part.
     */
    EditPart editPart;
    
    /**
	 * Si ejecuta o no un dialogo de la operaci??n definido por el ingeniero.
	 */
    boolean customDialog;
    
    /**
     * editor de parametros usado cuando customDialog esta activo
     */
    ParameterEditor parameterDialog;

    /**
     * Constructor OperationCommand.
     * 
     * @param operation
     */
    public OperationCommand(Operation operation) {
        super(operation);
        this.operation = operation;
    }

    /**
     * Constructor OperationCommand for a command run in the given edit domain.
     * 
     * @param editDomain
     * @param operation
     */
    public OperationCommand(EditDomain editDomain, Operation operation) {
        this(operation);
    }

    @Override
    public void execute() {
        Operation currentOperation = getOperation();
        // parameters is the shared field that promptParameters, handleResult and redo all read, so
        // it is loaded before prompting.
        parameters = getOperation().getParametersToShow();
        result = promptParameters(currentOperation);
        // Only a final result of 0 or 1 reaches the base execute; any other value, such as -2,
        // leaves it out.
        if (result == 0 || result == 1) {
            super.execute();
        }
    }

    /**
     * Gets the result of the execution.
     * 
     * @return the result of the execution.
     */
    @Override
    public int getResult() {
        return result;
    }

    /**
     * Prompts for the parameters of the operation.
     * 
     * @param operation
     *            Operation for which the parameters are requested.
     * @return the result of the execution.
     */
    private Integer promptParameters(Operation operation) {
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                .getShell();
        int result;
        
        // A single Boolean parameter is asked as a yes/no question whose text is the parameter's
        // name; with an empty name the operation runs with the value left unchanged.
        if (parameters != null && parameters.size() == 1
                && parameters.get(0).getType().getName().equalsIgnoreCase(Boolean.class.getName())) {
            OperationParameter parameter = parameters.get(0);
            String message = parameter.getName();
            if (message.equals("")) {
                result = runOperation();
            } else {
                if (MessageDialog2.showConfirm(shell, "", message)) {
                    parameter.setValue(Boolean.TRUE);
                } else {
                    parameter.setValue(Boolean.FALSE);
                }
                
                // Point and Size are appended after the answer is stored, so index 0 still holds
                // the Boolean.
                if (operation instanceof ViewerParametersOperation ) {
                	addPointAndSizeParameters();
                }
                
                result = runOperation();
                // A result of 4 asks for the full form, which is opened on the same parameters
                // with the answer already set.
                if (result == 4) {
                	result = new OperationForm(shell, operation, parameters)
                    .openDialog();
                }
               
            }
        } else if (parameters != null && !parameters.isEmpty() && customDialog) {

        	// Precondition: parameterDialog was set through setParameterDialog, otherwise this
        	// throws NullPointerException. The editor gets a copy of the list and the result is
        	// its parameter count. Its parameters then replace the shared list's contents in
        	// place, and the editor is dropped, so each execution needs a new one.
        	parameterDialog.setParameters(new ArrayList(parameters));
            result = parameterDialog.getParameterCount();
            parameters.clear();
            parameters.addAll(parameterDialog.getParameters());
            parameterDialog = null;
            
        } else if (parameters != null && !parameters.isEmpty()) {
            result = new OperationForm(shell, operation, parameters)
                    .openDialog();
        } else if (parameters == null) {
            // A null list becomes the warning result, which handleResult shows with the
            // operation's getLabel2 text.
            result = -2;
        } else {
            // An empty list runs the operation with no dialog, after adding the viewer's point and
            // size for viewer operations.
            if (this.operation instanceof ViewerParametersOperation) {
            	addPointAndSizeParameters();
            }
            result = runOperation();
        }
        
        // handleResult may run the operation again and recurse, so the returned value is the field
        // it last stored, not the local result.
        handleResult(result);
        
        return this.result;
    }
    
    private void addPointAndSizeParameters() {
    	// Skips when at least two items are present and the last is named Size, so a repeated
    	// execution does not append the pair twice.
    	if (parameters.size() < 2 || !(parameters.get(parameters.size()-1).getName().equals("Size"))) {
	    	
	    	// The main viewer must be a NavigationViewer; its pending data is a Pair whose second
	    	// element is a Pair of a list of EVCPoint and a list of EVCDimension.
	    	Pair data = ((NavigationViewer) EditorManager
					.getEditor(EditorType.USER_INTERFACE).getMainViewer())
					.getPendingData();
	    	
			// Both lists must be non-empty and only their first elements are used; for example,
			// pending point (10, 20) and size 100 x 50 append hidden, read-only Point(10, 20) and
			// Size(100, 50).
			if (data != null && ((List)((Pair)data.second).first).size() != 0 && ((List)((Pair)data.second).second).size() != 0) {
	    	
		        OperationParameter point = new OperationParameter();
		        
		        point.setName("Point");
		        point.setType(EVCPoint.class);
		        point.setValue(new EVCPoint(((EVCPoint)((List)((Pair)data.second).first).get(0)).x, ((EVCPoint)((List)((Pair)data.second).first).get(0)).y ));
		        
		        point.setReadOnly(true);
		        point.setVisible(false);
			        
				parameters.add(point);
					    
				OperationParameter size = new OperationParameter();
			    size.setName("Size");
			    size.setType(EVCDimension.class);
			    ArrayList tempList = (ArrayList) ((Pair) data.second).second;
			    size.setValue(new EVCDimension(((EVCDimension)  tempList.get(0)).width, ((EVCDimension)  tempList.get(0)).height));
			    size.setReadOnly(true);
			    size.setVisible(false);
			    parameters.add(size);
			    
			}
    	}
	    
    }

    /**
     * after an operation is fired its result is showed to the user
     * 
     * @param result
     *            one of the result options are: -2=Warning,0=OK,3=YES_NO,4=OPEN_DIALOG
     * 
     */
    public void handleResult(int result) {
        boolean undoable = true;
        Shell shell = Display.getCurrent().getActiveShell();
        // Stored before the switch, so after any recursive call below the field holds the last
        // result handled.
        this.result = result;
        String messageText = "";
        switch (result) {

        case -2:
            // warning
            if(shell!=null) {
                messageText = getOperation().getLabel2();
            	MessageDialog2.showWarning(shell, "Warning", messageText);
            }
            break;
        case 0:
            // OK
            if (operation.getText5() != null) {
                messageText = operation.getText5();
                MessageDialog2.showInformation(shell, "", messageText);
            }
            
            setUndoable(undoable);
            
            if(customDialog)
                operation.execute2(parameters, true);
          
            break;
            
        case 3:
            // YES
            String dialogTitle = "";
            // Expects at least one parameter: the first is the Boolean to set and its name is the
            // question, and a second parameter named Title gives the dialog title.
            OperationParameter parameter = parameters.get(0);
            String message = parameter.getName();
            if (parameters.size() > 1
                    && parameters.get(1).getName()
                            .equals("Title")) {
                dialogTitle = (String) parameters.get(1)
                        .getValue();
            }

            if (MessageDialog2.showConfirm(shell,dialogTitle, message)) {
                parameter.setValue(Boolean.TRUE);
            } else {
                parameter.setValue(Boolean.FALSE);
            }
            result = runOperation();

            handleResult(result);
            break;
            
        case 4:
            
            // OPEN
            result = new OperationForm(shell, getOperation(), parameters)
                    .openDialog();
            handleResult(result);
            break;

        default:
            break;
        }
    }

	@Override
	public String getLabel() {
		return lookupLabel(operation.getName());
	}
	
	@Override
	public void redo() {
	    if (operation!=null && parameters!=null)
	        GefUtilities.prototyperLogger.info("Redo operation: "+operation.toString()
	                    + " Parameters: "+parameters.toString());
		// If the operation can redo itself, the base execute follows its redo; otherwise the
		// operation runs again through execute2 with the parameters kept from the last execution.
		if (operation.canRedo()) {
			operation.redo();
	        super.execute();
		} else {
			operation.execute2(parameters, true);
		}
	}

    public void setCustomDialog(boolean customDialog) {
        this.customDialog = customDialog;
    }
    
    public void setParameterDialog(ParameterEditor pDialog) {
        this.parameterDialog = pDialog;
    }
    
    public ParameterEditor getParameterDialog() {
        return this.parameterDialog;
    }

	public static String lookupLabel(String key) {
		// Uses the current SXDLocale; ResourceBundle.getString throws MissingResourceException
		// when the key is absent.
		return ResourceBundle.getBundle("locale.Operations",
				SXDLocale.getCurrent()).getString(key);
	}
}
