package com.synezo.evc.igu.gmf.activityscenarios.tools;

import com.synezo.evc.igu.gef.generalUtilities.SizeCalculator;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.DuplicateRequest;
import org.eclipse.gmf.runtime.diagram.ui.tools.DragEditPartsTrackerEx;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.IMapMode;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;

/**
 * Drag tracker whose duplicate offset is converted to logical units and corrected for zoom.
 */
public class EVCDragEditPartsTrackerEx extends DragEditPartsTrackerEx {

	public EVCDragEditPartsTrackerEx(EditPart owner) {
		super(owner);
	}

    /**
     * Adds the underlying drag requests to the compound command. Duplicate offsets are
     * converted to logical units and divided by the zoom.
     * 
     * @param addDeleteCommand <code>true</code> if the command is to include the delete command.
     * @param command The compound command to which the requests are added.
     */
    protected void addSourceCommands(boolean addDeleteCommand, CompoundCommand command) {
        if (getTargetEditPart() == null)
            return;

        Request request = getTargetRequest();

        // Make a drag or move request
        if (!isCloneActive()) {
            // A move is requested when the delete command is included, a plain drag otherwise;
            // each part of the operation set adds its own command.
            request.setType(addDeleteCommand ? REQ_MOVE : REQ_DRAG);
            for (Iterator i = getOperationSet().iterator(); i.hasNext();) {
                EditPart child = (EditPart) i.next();                
                command.add(child.getCommand(request));
            }
        } else {
            //Make a duplicate request
        	List movingEditParts = SizeCalculator.getSelectedTopLevelParts(getCurrentViewer());
            DuplicateRequest req = new DuplicateRequest();
            req.setEditParts(movingEditParts);
            req.setExtendedData(request.getExtendedData());
            if( request instanceof ChangeBoundsRequest ) {
                Point offset = ((ChangeBoundsRequest)request).getMoveDelta();
                IMapMode mm = MapModeUtil.getMapMode(((IGraphicalEditPart)getTargetEditPart()).getFigure());
                // The delta is converted from device to logical units in place.
                mm.DPtoLP(offset);
                double zoom=1;
                try {
                	ZoomManager zoomManager = ((DiagramRootEditPart)((IGraphicalEditPart)getTargetEditPart()).getRoot()).getZoomManager();
                    zoom = zoomManager.getZoom();
                } catch (Exception e){
                	// keep the default zoom
                }
                               
                req.setOffset(new Point(offset.x/zoom, offset.y/zoom));
            }
            command.add(getTargetEditPart().getCommand(req));
        }
        // The shared target request is set back to drop type whichever branch ran.
        request.setType(REQ_DROP);
    }
}
