/*
 * Acts as the drop target for the folder viewer. It accepts only drags whose FolderDragTransfer
 * object is a screen item part. Each drag position becomes a NAV-REQ-MOVE navigation request:
 * createTargetRequest builds the request, and updateTargetRequest and updateTargetEditPart then
 * fill it with the dragged part, the target part, the figure under the pointer and the drop
 * location.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.FigureLocatingViewer;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequest;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.swt.dnd.DropTargetEvent;

public class FolderDropTargetListener extends AbstractTransferDropTargetListener {

    
    public FolderDropTargetListener(EditPartViewer source) {
        super(source, FolderDragTransfer.getInstance());
    }

    /**
     * Reads the shared transfer's current object, so a drag carrying any other type, or nothing at
     * all, disables this listener.
     */
    public boolean isEnabled(DropTargetEvent e) {
        final Object object = FolderDragTransfer.getInstance().getDraggedObject();
        if( object instanceof ScreenItemPart){
            return true;
        }
        return false;
    }

    protected void handleDragOver() {
        getViewer().setCursor(GefResources.GRABBED_LINK_CURSOR);
        super.handleDragOver();
    }

    protected void updateTargetRequest() {
        NavigationRequest dropRequest=(NavigationRequest)getTargetRequest();        
        List selectedEditParts=new ArrayList();        
        // Casting null succeeds, so when no object is set the request simply gets an empty source
        // list.
        final ScreenItemPart object = ((ScreenItemPart) FolderDragTransfer.getInstance().getDraggedObject());
        if( object!=null ){
            selectedEditParts.add(object);
        }
        dropRequest.setSourceObjects(selectedEditParts);
        dropRequest.setTargetEditPart(this.getTargetEditPart());
        // Requires the viewer to be a FigureLocatingViewer, which supplies the figure lying under
        // the drop point.
        dropRequest.setTargetFigure(((FigureLocatingViewer)getViewer()).getFigureAt(getDropLocation()));
        dropRequest.setLocation(this.getDropLocation());
    }
    
    /**
     * Copies the target part that super has just chosen into the request, so the request and the
     * listener agree on the target.
     */
    protected void updateTargetEditPart() {        
        super.updateTargetEditPart();
         ((NavigationRequest)getTargetRequest()).setTargetEditPart(getTargetEditPart());
    }
    
    protected Request createTargetRequest() {
        final NavigationRequest dropRequest = new NavigationRequest();
        dropRequest.setTargetEditPart(this.getTargetEditPart());
        dropRequest.setType("NAV-REQ-MOVE");
        dropRequest.setTargetClass(null);
        dropRequest.setIndex(7);
        // The size starts as an empty Dimension, which is 0 by 0.
        dropRequest.setSize(new Dimension());
        return dropRequest;
    }
}
