package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.igu.gef.form.ItemGroupEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.FigureLocatingViewer;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.OperationCreateRequest;
import com.synezo.evc.igu.gef.generalUtilities.viewer.EditorViewer;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.util.Pair;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.tools.CreationTool;

/**
 * A creation tool that pastes the copied objects at the mouse location.
 */
public class PasteCreationTool
    extends CreationTool
{

    /** Location of the object from where the copy has been made. */
    EVCPoint offset = new EVCPoint();

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getCommandName()
    {
        return "REQ-PASTE";
    }

    /**
     * @return the snap distance, -1.
     */
    protected int getSnapDistance()
    {
        return -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Request createTargetRequest()
    {

        // Builds the request so that the first copied item sits under the cursor.
        OperationCreateRequest createRequest = new OperationCreateRequest();

        final Point location = getLocation().getCopy();

        final EVCDimension size = this.computeSelectionSize();

        createRequest.setSize(new Dimension(size.width, size.height));
        createRequest.setFigure(
            ((FigureLocatingViewer) getCurrentViewer()).getFigureAt(getLocation()));

        final Pair dropData = ((EditorViewer) EditorManager.getMainViewer2()).getDropData();

        // The offset is the first item's distance from the top-left corner of the copied group.
        // The drop data must hold at least one point.
        offset = computeOffset((Pair<List<EVCPoint>, List<EVCDimension>>) dropData.second);

        // Moves the location from the cursor to the group's top-left corner. Example: cursor
        // (100,100) and offset (20,0) give (80,100).
        location.x -= offset.x;
        location.y -= offset.y;

        createRequest.setLocation(location);

        createRequest.setType(getCommandName());
        return createRequest;
    }

    /**
     * This method is used to adjust the paste location of a figure.
     * @return The size, in logical coordinates, of the object selected.
     */
    private EVCDimension computeSelectionSize()
    {
        // Bounding box of all copied items, with no drop data giving 0x0. Example: (10,20) sized
        // 30x10 and (5,40) sized 10x10 span from (5,20) to (40,50), a size of 35x30.
        final EVCDimension size = new EVCDimension();
        final EVCPoint upperLeft = new EVCPoint();
        int lowerRightx = 0, lowerRighty = 0;
        final Pair dropData = ((EditorViewer) EditorManager.getMainViewer2()).getDropData();

        if (dropData != null)
        {
            for (int i = 0; i < ((Pair<List<EVCPoint>, List<EVCDimension>>) dropData.second).first.size(); i++)
            {
                final EVCPoint pos =
                    new EVCPoint(((Pair<List<EVCPoint>, List<EVCDimension>>) dropData.second).first.get(i).x,
                        ((Pair<List<EVCPoint>, List<EVCDimension>>) dropData.second).first.get(i).y);
                final EVCDimension dim =
                    new EVCDimension(((Pair<List<EVCPoint>, List<EVCDimension>>) dropData.second).second.get(i).width,
                        ((Pair<List<EVCPoint>, List<EVCDimension>>) dropData.second).second.get(i).height);
                if (i > 0)
                {

                    if (pos.x + dim.width > lowerRightx)
                    {
                        lowerRightx = pos.x + dim.width;
                    }
                    if (pos.y + dim.height > lowerRighty)
                    {
                        lowerRighty = pos.y + dim.height;
                    }
                    if (pos.x < upperLeft.x)
                    {
                        upperLeft.x = pos.x;
                    }
                    if (pos.y < upperLeft.y)
                    {
                        upperLeft.y = pos.y;
                    }
                }
                else
                {
                    // The first item seeds both corners; later items only widen the box.
                    upperLeft.x = pos.x;
                    upperLeft.y = pos.y;
                    lowerRightx = upperLeft.x + dim.width;
                    lowerRighty = upperLeft.y + dim.height;
                }
            }
        }
        size.width = lowerRightx - upperLeft.x;
        size.height = lowerRighty - upperLeft.y;
        return size;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateTargetRequest()
    {

        // Reuses the offset computed in createTargetRequest, so the group keeps the same position
        // relative to the cursor while it moves.
        OperationCreateRequest createRequest = (OperationCreateRequest) getCreateRequest();
        createRequest.setFigure(
            ((FigureLocatingViewer) getCurrentViewer()).getFigureAt(getLocation()));

        final Point p = getStartLocation();

        final Rectangle r =
            new Rectangle(p.x, p.y, createRequest.getSize().width, createRequest.getSize().height);
        r.union(p.getTranslated(getDragMoveDelta()));

        // Extended data is cleared on every update, so nothing carries over from an earlier mouse
        // position.
        createRequest.getExtendedData().clear();
        final Point location = getLocation().getCopy();
        location.x -= offset.x;
        location.y -= offset.y;
        createRequest.setLocation(location);

        final EVCDimension size = this.computeSelectionSize();

        createRequest.setSize(new Dimension(size.width, size.height));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Point getStartLocation()
    {

        Point location = getLocation().getCopy();

        return location;
    }

    /**
     * Performs the paste of the objects in the clipboard.
     * @param button
     *            The button that finished this tool operation.
     */
    protected void performCreation(final int button)
    {
        executeCurrentCommand();

    }

    /**
     * Handles the mouse button up.
     * @return the result of the superclass handling.
     * @param button
     *            the button released
     */
    @Override
    protected boolean handleButtonUp(final int button)
    {

        // The drop points are rewritten before the superclass handles the release, which performs
        // the creation, so the command uses the new positions.
        final EditPart target = getTargetEditPart();
        if (target != null && target instanceof ItemGroupEditPart)
        {

            // Gets the viewer.
            final EditorViewer sxdViewer = (EditorViewer) EditorManager.getMainViewer2();

            // Converts into the target group's client-area coordinates. The target was checked
            // just above, so this is not null.
            final Point p = new Point(toLocalCoordinates(this.getLocation()));

            final Pair dropData = sxdViewer.getDropData();

            // Moves the copied points to the drop location.
            ((Pair<List<EVCPoint>, List<EVCDimension>>) dropData.second).first =
                repositionPoints(p, ((Pair<List<EVCPoint>, List<EVCDimension>>) dropData.second).first);
        }
        return super.handleButtonUp(button);

    }

    /**
     * Converts absolute coordinates to local ones
     * @param location
     *            The location to convert.
     * @return The converted two-dimension point.
     */
    private Point toLocalCoordinates(final Point location)
    {
        EditPart target;
        target = getTargetEditPart();
        // Returns null unless the target is an ItemGroupEditPart. The given point is translated
        // in place and returned.
        if (target != null && target instanceof ItemGroupEditPart)
        {
            final IFigure figure =
                ((AbstractGraphicalEditPart) getTargetEditPart()).getFigure();
            final Point p = location;
            figure.translateToRelative(p);
            figure.translateFromParent(p);
            // Subtracts the client-area origin so that (0,0) is the group's inner top-left corner.
            p.translate(figure.getClientArea().getLocation().getNegated());

            return p;
        }
        return null;
    }

    /**
     * Repositions the points of the objects copied.
     * @param point
     *            The new position of the upper left corner.
     * @param oldPoints
     *            Old points of the objects.
     * @return The updated set of coordinates.
     */
    private List<EVCPoint> repositionPoints(final Point point, final List<EVCPoint> oldPoints)
    {
        // The first point is the anchor that moves to the drop point; every other point keeps its
        // distance from it. The list is changed in place.
        final EVCPoint upperLeft = oldPoints.get(0);
        for (int i = 1; i < oldPoints.size(); i++)
        {
            final EVCPoint pos = oldPoints.get(i);
            if (pos.x <= upperLeft.x)
            {
                // Both branches give point.x + (pos.x - upperLeft.x). Example: anchor (50,50),
                // item (30,70) and drop (200,100) give (180,120).
                pos.x = point.x - (upperLeft.x - pos.x);
            }
            else
            {
                pos.x = point.x + (pos.x - upperLeft.x);
            }
            if (pos.y <= upperLeft.y)
            {
                pos.y = point.y - (upperLeft.y - pos.y);
            }
            else
            {
                pos.y = point.y + (pos.y - upperLeft.y);
            }
        }
        oldPoints.set(0, new EVCPoint(point.x, point.y));
        return oldPoints;
    }

    /**
     * This method calculates the offset between the selection to drag and the location to drop the image.
     * @param dropData
     *            The data associated with the drop operation.
     * @return The newly computed offset.
     */
    private EVCPoint computeOffset(final Pair<List<EVCPoint>, List<EVCDimension>> dropData)
    {
        // Finds the smallest x and y over all copied points. Example: points (30,40) and (10,50)
        // give a minimum of (10,40) and an offset of (20,0).
        int minimumHorizontal = 10000;
        int minimumVertical = 10000;
        for (int i = 0; i < dropData.first.size(); i++)
        {
            final EVCPoint position = dropData.first.get(i);
            if (position.x < minimumHorizontal)
            {
                minimumHorizontal = position.x;
            }
            if (position.y < minimumVertical)
            {
                minimumVertical = position.y;
            }
        }
        // Fails on an empty list, since the first point is read directly.
        final EVCPoint originPosition = dropData.first.get(0);
        this.offset.x = originPosition.x - minimumHorizontal;
        this.offset.y = originPosition.y - minimumVertical;

        return this.offset;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setTargetEditPart(final EditPart editpart)
    {
    	// Does nothing when the target edit part is unchanged.
    	if ( this.getTargetEditPart() == editpart ) {
			return;
		}
        super.setTargetEditPart(editpart);
    }

}
