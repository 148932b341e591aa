/*
 * Groups the top-level elements selected in a viewer through the grouping operation that the
 * selected parts offer. run reduces the selection to top-level items and needs at least two of
 * them. It looks in the parts' operation lists for an operation of type 47 that is a
 * GroupOperation and gives it the models of the selection. If that operation reports itself
 * available, run executes it as an OperationCommand on the application's command stack.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.operations.actions.GroupOperation;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;

/**
 * Action for grouping a set of elements.
 * 
 */
public class GroupAction extends Action {

    /**
     * The id of this action. The action id must be set.
     */
    final public static String ACTION_ID = "com.synezo.evc.igu.actions.ae"; //$NON-NLS-1$

    /**
     * The viewer whose selected elements are grouped
     */
    protected EditPartViewer viewer;
    /**
     * Last command pushed on the command stack by run.
     */
    Command command;

    /**
     * Creates the action for the given viewer.
     * @param viewer 
     */
    public GroupAction( EditPartViewer viewer ) {
        super();
        setId( ACTION_ID );

        this.viewer = viewer;

    }

    /**
     * @see Action#run()
     */
    public void run() {
        try {
            List selected;

            selected = new ArrayList();
            selected.addAll( this.viewer.getSelectedEditParts() );
            selected = EditPartGroupUtils.getTopLevelItems(selected);
            // The size check applies to the list returned by EditPartGroupUtils, not to the raw
            // selection.
            if ( selected.size() <= 1 ) {
                return;
            }

            GroupOperation groupOp = null;

            for ( Object element : selected ) {
                List<?> operations = ((ModelEditPart) element).getOperations();
                for ( Object op : operations ) {
                    // Operation type 47 together with GroupOperation identifies the grouping operation
                    if ( ( (Operation) ( op ) ).getType() == 47 ) {
                        if ( op instanceof GroupOperation ) {
                            groupOp = (GroupOperation) ( op );
                            groupOp.setItems(getModels(selected));
                            // break leaves only the inner loop, so a later selected part with a
                            // matching operation replaces groupOp, and setItems runs on each
                            // match.
                            break;
                        }
                    }
                }

            }

            if ( groupOp != null ) {
                if ( groupOp.isAvailable() ) {
                	this.command = new OperationCommand( groupOp );
                	Application.commandStack.execute(this.command);
                }
            }

        }
        catch ( Exception ex ) {
            // Any failure, including a selected element that is not a ModelEditPart, is printed
            // and not rethrown.
            ex.printStackTrace();
        }
    }
    
    /**
     * Maps edit parts to their models, keeping selection order.
     */
    private List<Object> getModels(List<EditPart> editParts)
    {
    	List<Object> models = new ArrayList<Object>();
    	for (EditPart editPart : editParts)
    	{
    		models.add(editPart.getModel());
    	}
    	return models;    	
    }
}
