/*
 * Handles drops of folder edit parts onto the navigation viewer. The drag source and this listener
 * share the FolderTransfer singleton, so the drop is enabled only while that transfer holds a
 * FolderEditPart. Each drag update refills a NavigationRequestImpl of type "NAV-REQ-MOVE" with the
 * dragged part, the target edit part, the figure under the pointer and the drop location. On drop,
 * the target's command receives the target model when it is an operation command, and runs on the
 * application command stack; otherwise the drop is refused with DROP_NONE.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequestImpl;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.generalUtilities.commands.AbstractOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;

/**
 * Drop listener for dropOver an element in the Navigation tool
 */
public class FolderPaletteDropListener extends AbstractTransferDropTargetListener {

    /**
     * Instantiates a new folder palette drop listener.
     *
     * @param viewer the viewer
     */
    public FolderPaletteDropListener(EditPartViewer viewer) {
        // Registering the singleton transfer makes the viewer accept only drag data of that
        // transfer's type.
        super(viewer, FolderTransfer.getInstance());
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.dnd.AbstractTransferDropTargetListener#isEnabled(org.eclipse.swt.dnd.DropTargetEvent)
     */
    @Override
    public boolean isEnabled(DropTargetEvent event) {
        // The dragged object is whatever the drag source stored at dragStart, so a null or
        // non-folder selection disables the drop.
        return (FolderTransfer.getInstance().getDraggedObject() instanceof FolderEditPart);
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.dnd.AbstractTransferDropTargetListener#handleDragOver()
     */
    @Override
    protected void handleDragOver() {
        // The link cursor is set on every drag-over, before the superclass recomputes the target
        // and its feedback.
        getViewer().setCursor(GefUtilities.linkCursor);
        super.handleDragOver();
    }

    /**
     * Refreshes the target request state and parameters.
     */
    @Override
    protected void updateTargetRequest() {
        // The cast holds because createTargetRequest always builds a NavigationRequestImpl.
        NavigationRequestImpl request = (NavigationRequestImpl)getTargetRequest();
        List list = new ArrayList();
        // This is null once dragFinished has cleared the transfer, and then the request carries an
        // empty item list.
        FolderEditPart ep =(FolderEditPart)FolderTransfer.getInstance().getDraggedObject();

        
        if (ep != null) {
            list.add(ep);            
        }
        
        request.setItems(list);
        request.setEditPart(getTargetEditPart()); 
        request.setFigure(((NavigationViewer)getViewer()).findFigure(getDropLocation()));
        request.setLocation(getDropLocation());
     
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.gef.dnd.AbstractTransferDropTargetListener#updateTargetEditPart()
     */
    @Override
    protected void updateTargetEditPart() {
    	// The superclass may pick a new target edit part, and the request is updated so it never
    	// refers to the previous target.
    	super.updateTargetEditPart();
		((NavigationRequestImpl)getTargetRequest()).setEditPart(getTargetEditPart());
    }

    /**
     * Creates the target request.  This method should only be called from
     * {@link #getTargetRequest()}.
     * @return the target request
     */
    @Override
    protected Request createTargetRequest() {
        // The request starts with an empty size and no target class.
        NavigationRequestImpl request = new NavigationRequestImpl(); 
        request.setEditPart(getTargetEditPart());
        request.setType("NAV-REQ-MOVE");
        request.setTargetClass(null);
        request.setIndex(7);    
        request.setSize(new Dimension());
        return request;
    }

    /**
     * @see org.eclipse.gef.dnd.AbstractTransferDropTargetListener#handleDrop()
     */
    @Override
    protected void handleDrop() {
        // Both updates run again so the decision below uses the final drop location and target.
        updateTargetRequest();
        updateTargetEditPart();
        // A canvas ItemGroup is never a valid folder drop target, and DROP_NONE tells the drag
        // source that nothing was dropped.
        if (getTargetEditPart() != null &&  getTargetEditPart().getModel() instanceof ItemGroup && ((ItemGroup)getTargetEditPart().getModel()).isCanvas()){
            getCurrentEvent().detail = DND.DROP_NONE;
        }
        else if (getTargetEditPart() != null) {
            // The target edit part's policies turn the request into a command, or return null.
            Command command = getCommand();  
            //Set target into the operation
            if (command instanceof AbstractOperationCommand && getTargetEditPart().getModel() instanceof AbstractModel){
            	((AbstractOperationCommand)command).getOperation().setModel((AbstractModel)getTargetEditPart().getModel());
            }
            // Executing on the shared Application.commandStack makes the move undoable. A null or
            // non-executable command refuses the drop.
            if (command != null && command.canExecute())
                Application.commandStack.execute(command);
            else
                getCurrentEvent().detail = DND.DROP_NONE;
        } else
            getCurrentEvent().detail = DND.DROP_NONE;		                
    }

}
