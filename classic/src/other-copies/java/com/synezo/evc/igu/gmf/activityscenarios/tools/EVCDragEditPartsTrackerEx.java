/*
 * Drag tracker for GMF diagrams whose addSourceCommands builds the source side of a drag. Without
 * cloning, it asks each operation-set part for a move or drag command. With cloning active, it
 * asks the target for one duplicate command over the viewer's copyable parts. The shared target
 * request has its type changed while these commands are built and is set to REQ_DROP afterwards.
 */
package com.synezo.evc.igu.gmf.activityscenarios.tools;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtils;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.DuplicateRequest;
import org.eclipse.gmf.runtime.diagram.ui.tools.DragEditPartsTrackerEx;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.IMapMode;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;

/**
 * Drag tracker that builds the move, drag and duplicate commands for GMF diagrams
 *
 */
public class EVCDragEditPartsTrackerEx extends DragEditPartsTrackerEx {

    public EVCDragEditPartsTrackerEx(EditPart sourceEditPart) {
        super(sourceEditPart);
    }

    protected void addSourceCommands(boolean isRepair, CompoundCommand exec) {
        // Nothing is added without a target. isRepair chooses REQ_MOVE over REQ_DRAG in the
        // non-clone case.
        if (getTargetEditPart() == null) {
            return;
        }
        Request request = getTargetRequest();
        if (!isCloneActive()) {

            request.setType(
                isRepair ? REQ_MOVE : REQ_DRAG);

            List editparts = getOperationSet();
            Iterator i = editparts.iterator();
            while (i.hasNext()) {
                EditPart curPart = (EditPart)i.next();
                exec.add(curPart.getCommand(request));
            }
        } else {

            // When cloning, the viewer's copyable edit parts are duplicated rather than the
            // operation set. The DuplicateRequest carries the same extended data as the target
            // request.
            List editparts =
                EditPartUtils.copyableEditParts(getCurrentViewer());
            DuplicateRequest dreq = new DuplicateRequest();
            dreq.setEditParts(editparts);
            dreq.setExtendedData(request.getExtendedData());
            if (request instanceof ChangeBoundsRequest) {
                // The move delta is converted from device to logical units with the target
                // figure's map mode and then divided by the zoom; the target must be an
                // IGraphicalEditPart. For example, a logical delta of (200, 100) at zoom 2 gives
                // offset (100, 50). If reading the zoom throws, the zoom stays 1.
                Point offset =
                    ((ChangeBoundsRequest)request).getMoveDelta();
                IMapMode mapMode =
                    MapModeUtil.getMapMode(((IGraphicalEditPart)getTargetEditPart()).getFigure());
                mapMode.DPtoLP(offset);
                double zoom = 1;
                try {
                    zoom =
                        ((DiagramRootEditPart)((IGraphicalEditPart)getTargetEditPart()).getRoot()).getZoomManager().getZoom();
                } catch (Exception ex) {

                }
                dreq.setOffset(new Point(offset.x / zoom, offset.y / zoom));
            }
            exec.add(getTargetEditPart().getCommand(dreq));
        }
        // Sets the type back on the shared target request after the source commands are built.
        request.setType(REQ_DROP);
    }
}
