/*
 * Duplicates the selected looks and groups. The action enables itself when some selected model
 * edit part has an operation from OperationFactory and the user interface editor is active. When
 * run, it builds one command per top-level selected look and puts them all in a single
 * CompoundCommand on the application command stack. Navigation items use a
 * DuplicateNavigationItemOperation; other looks use a copy operation filled with an offset
 * position and the look's own parent group. Afterwards it reveals the last selected part. The
 * selection listener is added in the constructor and must be removed through dispose.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.actions.PasteAction;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.operations.actions.navigationComponents.CopyNavigationItemOperation;
import com.synezo.evc.operations.actions.navigationComponents.DuplicateNavigationItemOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.CopyOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.PlatformUI;

/**
 * Action that duplicates looks and groups.
 *
 */
public class DuplicateAction extends PasteAction implements ISelectionChangedListener {
    
    /** id. */
    public static final String DUPLICATE_ID = "com.synezo.evc.igu.actions.yf";
    
    /** command pending execution. */
    Command pendingCommand;

    /**
     * constructor.
     * @param viewer viewer that has the selection.
     */
    public DuplicateAction(EditPartViewer viewer) {
        super(viewer);
        setId(DUPLICATE_ID);
        setActionDefinitionId("com.synezo.evc.igu.actions.DuplicateAction.command");
        setText(operationsBundle.getString("duplicate"));
        
        // Registering makes selectionChanged run on every selection change in this viewer; dispose
        // removes the same listener, so both steps skip a null viewer.
        if (viewer != null) {
            viewer.addSelectionChangedListener(this);
        }
        
        // The action stays disabled until a selection event finds a part that can be duplicated.
        setEnabled(false);
    }

    /**
     * @see org.eclipse.jface.viewers.ISelectionChangedListener
     *      #selectionChanged(SelectionChangedEvent)
     */
    @Override
    public void selectionChanged(SelectionChangedEvent arg0) {
        // One qualifying part is enough to enable the action; parts that are not ModelEditPart are
        // ignored.
        List<EditPart> items = viewer.getSelectedEditParts();
        
        for (EditPart p : items) {
            if (p instanceof ModelEditPart) {

                try {
                    Operation op = null;                
                    // The operation is fetched only to test whether one exists; it is not kept,
                    // and run looks operations up again with a different key.
                    op = OperationFactory.getOperation(
                    ((ModelEditPart) p).getAbstractModel()
                    , "_editPart", 8);
                    
                    // Both conditions are required: an operation for the model and an active user
                    // interface editor.
                    if (op != null && EditorManager.isEditorActive(EditorType.USER_INTERFACE)) {
                        setEnabled(true);
                        return;
                    }
                } catch (Exception e) {
                    // Any exception during the lookup is reported as fatal and logged, and the
                    // workbench is then closed.
                    ErrorReporter.reportFatalError(e);
                    GefUtilities.prototyperLogger.error(this, e);
                    PlatformUI.getWorkbench().close();
                }
            }
        }
        
        // Reached when no part qualifies, including an empty selection.
        setEnabled(false);
    }
    
    /**
     * Performs the duplications.
     */
    @Override
    public void run() {

        // The selection is copied into a new list before it is passed to the grouping helper.
        List<EditPart> sel = new ArrayList<EditPart>();        
        sel.addAll(viewer.getSelectedEditParts());
        // Only the items that EditPartGroupUtils returns as top level are duplicated; the raw cast
        // assumes each of them is an AbstractModelEditPart.
        List<AbstractModelEditPart> originals = (List) EditPartGroupUtils.getTopLevelItems(sel);
        
        // Stays null until the first command is built, so a run that produces no command executes
        // nothing and reveals nothing.
        CompoundCommand tmp = null;

        for (AbstractModelEditPart original : originals) {

            // Models that are not a GraphicalLook are skipped without notice.
            if (original.getModel() instanceof GraphicalLook) {
                GraphicalLook gl = (GraphicalLook) original.getModel();
                
                if (gl instanceof NavigationItem) {
					
                	// Navigation items skip the factory lookup and the parameter filling, and
                	// their command gets an empty parameter list.
                	DuplicateNavigationItemOperation dnio = new DuplicateNavigationItemOperation(gl);
                	FilledOperationCommand duplicateCommand = new FilledOperationCommand(dnio, new ArrayList<OperationParameter>());
                	
                	if (tmp == null) {
                		tmp = new CompoundCommand();
					}
                	
                	tmp.add(duplicateCommand);
                } else {
	                Operation op = null;
	
	                try {
	                    op = OperationFactory.getOperation(original.getAbstractModel(),
	                        "_layouttools", 8);
	
	                    // Skips looks whose operation is missing, is not a CopyOperation, or is a
	                    // navigation-item copy, so those looks are never duplicated through this
	                    // branch.
	                    if (op == null || !(op instanceof CopyOperation) 
	                    || op instanceof CopyNavigationItemOperation) {
	                        continue;
	                    }
	
	                    if (op instanceof CopyOperation) {
	                    	
	                    	CopyOperation cop = (CopyOperation) op;
	                    	// Pointing the copy at the look's parent group makes the duplicate
	                    	// land in the same group as the original.
	                    	cop.setModel(gl.getParentItemGroup());
	                    }
	
	                    // A null result means the parent group is not an accepted destination
	                    // type, and the look is skipped.
	                    FilledOperationCommand command = createDuplicateCommand(original, op, gl);
	
	                    if (command == null) {
	                        continue;
	                    }
	
	                    if (tmp == null) {
	                        tmp = new CompoundCommand();
	                    }
	
	                    tmp.add(command);
	                } catch (Exception e) {
	                    // Failures are only logged; that look is left out and the loop carries on
	                    // with the others.
	                    GefUtilities.prototyperLogger.error(this, e);
	                }
                }
            }
        }
                
        // All duplicates run as one compound command, so a single undo on the stack reverts them
        // together.
        if (tmp != null) {
            Application.commandStack.execute(tmp);

            // The selection is read again after the command has executed, and its last part is the
            // one scrolled to.
            List<EditPart> selection = new ArrayList<EditPart>();
            selection.addAll(viewer.getSelectedEditParts());

            if (selection.size() > 0) {
                EditPart part = selection.get(selection.size() - 1);

                // update scrollbars before revealing
                if (part != null && part.getModel() instanceof GraphicalLook) {
                    ((GraphicalLook) part.getModel()).getCanvasObject().firePropertyChange(
                    "refresh_scrolls", null, null);
                }
         
                viewer.reveal(part);
            }    

            selection.clear();
        }
    }
    
    
    	
    /**
     * Method to create a FilledOperationCommand from an Operation and
     * a Graphical Look
     * @param part the edit part of the look
     * @param theOperation the copy operation to fill
     * @param dragged the look to duplicate
     * @return the command, or null if the look's group is not a valid destination
     */
    protected FilledOperationCommand createDuplicateCommand(
    GraphicalEditPart part, Operation theOperation, GraphicalLook dragged) {
        
        // Fills the operation's visible parameters by name and wraps them in a command. The
        // parameter named "position" becomes the look's position plus 20 on each axis, cast to
        // int, so a look at (100.7, 50) gives (120, 70). The destination group is the look's
        // parent group, "fireEvent" is false and "isDuplicateOperation" is true. Parameters with
        // any other name keep their values.
        Operation cop = theOperation;
        List<OperationParameter> listP = cop.getParametersToShow();

        for (OperationParameter param : listP) {

            if (param.getName().equals("position")) {
                param.setValue(new EVCPoint((int) dragged.getPosition().x + 20, 
                    (int) dragged.getPosition().y + 20));
            } else if (param.getName().equals("destinationItemGroup")) {
                                    
                // If the parent group is not an instance of the parameter's declared type, null is
                // returned; parameters filled earlier in the loop keep their new values.
                if (!param.getType().isInstance(dragged.getParentItemGroup())) {
                    return null;
                }                
                param.setValue(dragged.getParentItemGroup());
            } else if (param.getName().equals("fireEvent")) {
                param.setValue(Boolean.FALSE);
            } else if (param.getName().equals("isDuplicateOperation")) {
                param.setValue(Boolean.TRUE);
            }
        }

        // The same parameter list, now filled, is handed to the command.
        return new FilledOperationCommand(cop, listP);
    }
    
    /**
     * Dispose of this action.
     */
    @Override
    public void dispose() {

        // The listener is removed here; after dispose, selection changes in the viewer no longer
        // reach this action.
        if (viewer != null) {
            viewer.removeSelectionChangedListener(this);
        }
    }
}
