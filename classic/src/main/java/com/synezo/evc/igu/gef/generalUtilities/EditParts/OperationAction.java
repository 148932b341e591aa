package com.synezo.evc.igu.gef.generalUtilities.EditParts;

import com.synezo.evc.igu.gef.generalUtilities.commands.CompoundOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.CreationOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.operations.actions.CreateTeamworkUnitOperation;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.commands.ICommandService;

/**
 * Runs one operation, or a list of operations, through the application's command stack.
 */
public class OperationAction extends Action {

   
    public static String executedActionProperty="_executedAction";
    
    protected Operation operation = null;
    List<Operation> operations;
    String operationKey;
    protected Command command = null;

    private EditPartViewer viewer;

    /**
     * Place of the action among the context menu's operation actions.
     */
    int position;



	
	 /**
	 * Return the command that invoquesthe desired operation from the action.
	 *
	 * @return the command
	 */
	public Command getCommand2() {
		// The command is built on the first call and then cached, so later changes to operation or
		// operations are ignored.
		if (command == null) {
			if(operation!=null){
				if(getOperation() instanceof CreateTeamworkUnitOperation)
					command = new CreationOperationCommand((CreateTeamworkUnitOperation)getOperation());
				else
					command = new OperationCommand(getOperation());
			}
			else if(allOperationsPassive()){
				// When every operation is async, each one gets its own OperationCommand inside a
				// plain CompoundCommand. Otherwise they all go into one CompoundOperationCommand.
				command = new CompoundCommand();
				for(Operation op : operations){
					OperationCommand cmd = new OperationCommand(op);
					((CompoundCommand) command).add(cmd);
				}
			}
			else{
				command = new CompoundOperationCommand(operations);
			}
		}
		// This runs on every call, cached or not, so a single OperationCommand is always left not
		// undoable.
		if(command instanceof OperationCommand){
			((OperationCommand)command).setUndoable(false);
		}
		return command;
	}
	
	/**
	 * Also true for an empty list.
	 */
	private boolean allOperationsPassive() {
		for(Operation op : operations){
			if(!op.isAsync()) return false;
		}
		return true;
	}


	public static String getLocalizedName(String key){
        // Loaded for the current locale on every call; a missing key throws
        // MissingResourceException.
        ResourceBundle myBundle=ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
        return myBundle.getString(key);
    }
	
    /**
     * Creates a new action on the passed viewer with the passed operation.
     *
     * @param viewer EditPartViewer
     * @param operation Operation
     */
    public OperationAction(EditPartViewer viewer, Operation operation) {
        super(getLocalizedName(operation.getName()), AS_PUSH_BUTTON);
        this.viewer = viewer;

        this.operation = operation;
        this.setToolTipText(getText());
        setId(operation.getClass().getName());
        // A key binding is attached only when the workbench defines a command with the id
        // "<operation class>.command".
        ICommandService s = EVCPlugin.getDefault().getWorkbench().getService(ICommandService.class);
        if (s.getCommand(operation.getClass().getName() + ".command").isDefined())
            this.setActionDefinitionId(operation.getClass().getName() + ".command"); //Allows to set the keystrokes for each operation
    }

    /**
     * Creates a new action on the viewer of the passed edit part with the passed operation.
     *
     * @param part EditPart
     * @param operation Operation
     */
    public OperationAction(EditPart part, Operation operation) {
        this(part.getViewer(), operation);
    }

    /**
     * Creates a new action on the viewer of the passed edit part with the passed operation, at the
     * passed place in the context menu.
     *
     * @param part EditPart
     * @param operation Operation
     * @param position place among the context menu's operation actions
     */
    public OperationAction(EditPart part, Operation operation, int position) {
        this(part.getViewer(), operation);
        this.position = position;
    }

    /**
     * Creates a new action on the passed viewer with the passed operations.
     *
     * @param viewer EditPartViewer
     * @param operations List of operations
     */
    public OperationAction(EditPartViewer viewer, List operations) {
        // The label comes from the first operation, so an empty list throws
        // IndexOutOfBoundsException. No action definition id is set here.
        super(getLocalizedName(((Operation)operations.get(0)).getName()), AS_PUSH_BUTTON);
        this.operations = operations;
        this.viewer = viewer;
        operation = null;
        this.setToolTipText(getText());
    }
    /**
     * Returns the action's operation.
     *
     * @return Operation
     */
    public Operation getOperation(){
        return operation;
    }

    /**
     * Executes the operation command.
     */
    public void run() {
        execute(getCommand2());


        // Fired even when execute skipped a null or non-executable command.
        firePropertyChange(executedActionProperty,null,null);


    }

    protected void execute(Command command) {
        // A null or non-executable command is silently ignored.
        if (command == null || !command.canExecute()) {
            return;
        }else{
        Application.commandStack.execute(command);
        }
    }

    /**
     * Returns the action's id.
     *
     * @return String
     */
    public String getId() {
        // Returns a per-instance id from hashCode, not the value passed to setId.
        return String.valueOf(this.hashCode());
    }

    /**
     * Checks if the action's operation is active and therefore can be executed.
     *
     * @return boolean
     */
    public boolean isOperationEnabled() {
        // List-based actions are always reported as enabled.
        if (operation != null){
            return operation.isActive();

        }
        else
            return true;

    }
    
    

    public enum ContextActionsGroups{
        BASIC ("basic"),SPECIFIC("sprecific"),COMMENTS("comments"),
        EVENTS("events"),OTHERS("others"), SAVE_IMAGE("save_image")
        ,WIDGETS("widgets"),TEAMWORK("teamwork");

        private String label;

        ContextActionsGroups(String theLabel){
            label = theLabel;
        }

        public String getName(){
            return label;
        }

        /**
         * Maps type codes to context menu groups; any code not listed falls into OTHERS.
         */
        public static ContextActionsGroups getGroupType(int theType){
            switch (theType){
                case 1:
                case 8:
                case 15:
                case 48:
                case 61: return BASIC;
                case 42: return EVENTS;
                case 45: return COMMENTS;
                case 58:
                case 59:
                case 60:
                case 62: return SPECIFIC;
                case 64: return WIDGETS;
                case 65: return TEAMWORK;
                default: return OTHERS;
            }
        }

    }
}
