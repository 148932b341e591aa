/*
 * Duplicates the selected top-level graphical elements. Each element's copy operation is asked
 * for, and its parameters are filled so the copy lands 20 units right of and below the original,
 * in the same item group. All resulting commands run as one compound command on the application
 * command stack. The enabled state is first set from the given part's image model and then
 * recomputed on every selection change of the viewer, which the constructor subscribes to and
 * dispose leaves. After executing, the last selected part is revealed and its canvas is asked to
 * refresh its scrollbars.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.gef.actions.PasteAction;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.operations.actions.navigationComponents.CopyNavigationItemOperation;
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

public class CloneAction extends PasteAction implements ISelectionChangedListener {

    public final static String cloneId = "com.synezo.evc.igu.actions.zf";
    Command pendingCommand;

    /**
     * Creates a new instance of the action
     *
     * @param part
     *  The EditPart tied to this action.
     */
    public CloneAction(EditPartViewer viewer, EditPart part) {
        super(viewer);
        setId(cloneId);
        setText(operationsBundle.getString("clone"));
        if(viewer != null) {
            // This registration is undone in dispose. Without that call, the viewer keeps
            // notifying this action.
            viewer.addSelectionChangedListener(this);
        }

        // The part must be non-null and hold an ImageContent model, or the cast fails. The action
        // starts enabled only for an existing image that is a local file. Any later selection
        // change replaces this state.
        final ImageContent imageContent = (ImageContent) part.getModel();
        final EVCImage evcImage = imageContent.getEVCImage();
        if (evcImage != null && evcImage.isLocalFile()) {
           setEnabled(true);
        } else {
           setEnabled(false);
        }
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        // Resolve the command for every selected edit part. If it´s null for all of them,
        // disable the action
        for(Object cursor : viewer.getSelectedEditParts()){
            if(cursor instanceof ModelEditPart){
                try{
                    // The action is enabled as soon as one selected model part yields a non-null
                    // operation while the user interface editor is active. The first match
                    // returns, so the remaining parts are not checked.
                    Operation buffer = OperationFactory.getOperation( ((ModelEditPart)cursor).getAbstractModel(), "_editPart", 8);
                    if(buffer != null && EditorManager.isEditorActive(EditorType.USER_INTERFACE)) {
                        setEnabled(true);
                        return;
                    }
                }catch(Exception e) {
                    // A lookup failure is treated as fatal: after it is reported and logged, the
                    // whole workbench is closed.
                    ErrorReporter.reportFatalError(e);
                    GefUtilities.prototyperLogger.error(this, e);
                    PlatformUI.getWorkbench().close();
                }
            }
        }
        // Reached when no selected part produced an operation, when the editor was inactive, or
        // when the selection is empty.
        setEnabled(false);
    }

    /**
     * Clones every selected top level element through its copy operation and
     * executes all the resulting commands as one.
     */
    @Override
    public void run() {
        List<EditPart> buffer = new ArrayList<EditPart>();
        // The selection is copied into a new list before it is handed to the grouping utility, so
        // the viewer's own list is never passed to it.
        buffer.addAll(viewer.getSelectedEditParts());
        List copies = EditPartGroupUtils.getTopLevelItems(buffer);

        CompoundCommand command = null;

        // The unchecked cast assumes every top-level item is an AbstractModelEditPart. Any other
        // type throws here, outside the per-element try block.
        for(AbstractModelEditPart cursor : (List<AbstractModelEditPart>) copies) {
            if(cursor.getModel() instanceof GraphicalLook) {
                GraphicalLook abstractModel = (GraphicalLook)cursor.getModel();
                try {
                    Operation copyOperation = OperationFactory.getOperation(cursor.getAbstractModel(), "_layouttools", 8);
                    if(copyOperation != null && copyOperation instanceof CopyOperation) {
                        // Copies of navigation items are never cloned by this action. They are
                        // skipped without creating a command.
                        if( (copyOperation instanceof CopyNavigationItemOperation)){
                            continue;
                        }
                        // The operation's model is pointed at the original's parent group before
                        // its parameters are filled.
                        if(copyOperation instanceof CopyOperation) {
                            ((CopyOperation)copyOperation).setModel(abstractModel.getParentItemGroup());
                        }
                        FilledOperationCommand copyCommand = createCloneCommand(cursor, copyOperation, abstractModel);
                        // A null command means the parent group does not match the operation's
                        // destination type. Only that element is skipped.
                        if(copyCommand == null) {
                            continue;
                        }

                        // The compound command is created lazily. When no element yields a
                        // command, nothing is executed or revealed.
                        if(command == null) {
                            command = new CompoundCommand();
                        } 
                        command.add(copyCommand);
                    }
                } catch (Exception e) {
                    // A failure on one element is logged, and the loop goes on with the rest.
                    GefUtilities.prototyperLogger.error(this, e);
                    
                }
            }

        }
        if(command != null) {
            // All clones run as a single command, so one undo removes every copy.
            Application.commandStack.execute(command);
            List<EditPart> selected = new ArrayList<EditPart>();
            selected.addAll(viewer.getSelectedEditParts());
            if (selected.size() > 0) {
                // The last entry of the current selection is the one refreshed and revealed.
                EditPart selection = selected.get(selected.size() - 1);
                // Actualiza los scrollbars
                if(selection != null && selection.getModel() instanceof GraphicalLook) {
                    ((GraphicalLook)selection.getModel()).getCanvasObject().firePropertyChange("refresh_scrolls", null, null);
                }
                // Hace un reveal sobre el último objeto seleccionado
                viewer.reveal(selection);
            }
            selected.clear();
        }
    }

    /**
     * Fills the parameters of the copy operation so that the clone is placed next to
     * the original element, in its same item group.
     * @param item The current representation of the object.
     * @param copyOperation The copy operation of the element.
     *
     * @return
     * The FilledOperationCommand, or null if the item group does not fit the operation.
     */
    protected FilledOperationCommand createCloneCommand(GraphicalEditPart item, Operation copyOperation, GraphicalLook abstractModel){
        // The parameters are changed in place, and the same list is passed to the resulting
        // command.
        List<OperationParameter> parameters = copyOperation.getParametersToShow();

        for(OperationParameter cursor : parameters) {
            if(cursor.b().equals("position")) {
                // The offset applies to both axes. For an original at (100, 50) the clone goes to
                // (120, 70). The int casts drop any fractional part.
                cursor.b(new EVCPoint((int) abstractModel.getPosition().x + 20, (int) abstractModel.getPosition().y + 20));
            } else if(cursor.b().equals("destinationItemGroup")) {
                // The parameter's expected class must accept the original's parent group.
                // Otherwise the whole clone is abandoned by returning null.
                if(cursor.g().isInstance(abstractModel.getParentItemGroup())) {
                    cursor.b(abstractModel.getParentItemGroup());
                } else {
                    return null;
                }
            } else if(cursor.b().equals("fireEvent")) {
                // fireEvent is always set to false for a clone.
                cursor.b(Boolean.valueOf(false));
            } else if(cursor.b().equals("isDuplicateImageOperation")) {
                // The flag is set to true only when the operation's model is an ImageContent.
                // Otherwise the parameter keeps its existing value.
                if (copyOperation.getModel3() instanceof ImageContent) {
                    cursor.b(Boolean.valueOf(true));
                }
            }
        }

        return new FilledOperationCommand(copyOperation,parameters);
   }

    @Override
    public void dispose() {
        if(viewer != null) {
            viewer.removeSelectionChangedListener(this);
        }
    }

}
