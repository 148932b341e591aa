package com.synezo.evc.igu.dialogs.businessLogic;

import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequestImpl;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.INavigationViewer;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.outline.OutlineItemEditPart;
import com.synezo.evc.igu.main.editor.outline.TreeEditPartTransfer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;

/**
 * Class which represents a drop target listener with specific behaviour
 * for our DropTarget.
 */
public class ExpressionDropTargetListener extends AbstractTransferDropTargetListener {
    /**
     * Listens only for the outline tree transfer, so drops of any other data type never reach this
     * listener.
     */
    public ExpressionDropTargetListener(EditPartViewer viewer) {
        super(viewer, TreeEditPartTransfer.getInstance());
    }


    /**
     * Enables drop target listener only for drag&drop inside the SWT tree
     */
    public boolean isEnabled(DropTargetEvent event) {
        // Enabled only while the transfer holds an OutlineItemEditPart; an empty transfer (null)
        // fails the instanceof test and disables the listener.
        return TreeEditPartTransfer.getInstance().getObject2() instanceof OutlineItemEditPart;
    }

    /**
     * Called when a DropTargetEvent.DragOver occurs.
     */
    protected void handleDragOver() {
        // Asks the target part for a command on every drag-over, after the superclass has
        // refreshed the request and target part.
        super.handleDragOver();
        getCommand();
    }

    /**
     * Sets the source, targetPart and location of the drag in this Tool's
     * <code>Request</code>.
     */
    protected void updateTargetRequest() {
        // The cast holds only because createTargetRequest builds a NavigationRequestImpl; the
        // viewer must also be an INavigationViewer.
        NavigationRequestImpl request = (NavigationRequestImpl) getTargetRequest();
        // The item list holds at most one element, the dragged outline item.
        request.setItems(getSelectedObjects());
        request.setEditPart(getTargetEditPart());
        request.setFigure(((INavigationViewer) getViewer()).findFigure(getDropLocation()));
        request.setLocation(getDropLocation());
    }

    /**
     * Updates the {@link NavigationRequestImpl} and the TargetEditPart
     */
    @Override
    protected void updateTargetEditPart() {
        // The request keeps its own edit part reference, so it must be updated whenever the target
        // part changes.
        setTargetEditPart(getViewer().findObjectAt(getDropLocation()));
        ((NavigationRequestImpl) getTargetRequest()).setEditPart(getTargetEditPart());
    }


    /**
     * Target edit parts must answer the "CREATE_EXPRESSION" request type to produce a command. The
     * edit part may still be null here; updateTargetEditPart sets it later.
     */
    protected Request createTargetRequest() {
        NavigationRequestImpl request = new NavigationRequestImpl();
        request.setEditPart(getTargetEditPart());
        request.setType("CREATE_EXPRESSION");
        return request;
    }


    /**
     * Retrives the {@link OutlineItemEditPart} from the selected Object.
     */
    @SuppressWarnings("unchecked")
	private List<Object> getSelectedObjects() {
        // Returns an empty list when the transfer holds nothing. The cast relies on isEnabled
        // having checked the type.
        List<Object> selectedItems = new ArrayList<Object>();
        OutlineItemEditPart selectedOutlineItemEditPart = (OutlineItemEditPart) TreeEditPartTransfer.getInstance().getObject2();
        if (selectedOutlineItemEditPart != null)
            selectedItems.add(selectedOutlineItemEditPart);
        return selectedItems;
    }

    /**
     * Called when a DropTargetEvent.DROP occurs.
     */
    protected void handleDrop() {
        // The request is filled first, then the target part is looked up again at the drop point
        // and written back into the request.
        updateTargetRequest();
        updateTargetEditPart();

        Command command = getCommand();
        // A missing or non-executable command sets DROP_NONE, so the drag source sees the drop as
        // refused.
        if (command != null && command.canExecute()) {
            executeCommand(command);
        } else
            getCurrentEvent().detail = DND.DROP_NONE;

    }

    protected Command getCommand() {
        // Returns null when nothing lies under the pointer.
        if (getTargetEditPart() == null)
            return null;
        return getTargetEditPart().getCommand(getTargetRequest());
    }

    /**
     * Executes the command on the expression dialog's command stack.
     */
    protected void executeCommand(Command command) {
        ExpressionBuilderDialog.commandStack.execute(command);
    }
}
