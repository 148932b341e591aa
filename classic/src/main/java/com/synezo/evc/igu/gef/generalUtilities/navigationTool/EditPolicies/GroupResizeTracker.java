package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.tools.ResizeTracker;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractLookEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.ViewerSelectionCommand;

/**
 * An extension of the default ResizeTracker that supports multiple selected elements, so that when
 * resizing one of the handles of one of the selected elements, all other unlocked selected
 * elements will be resized the same amount
 */
public class GroupResizeTracker extends ResizeTracker
{
	/**
	 * Kept so handleDragStarted can test the part whose handle was grabbed.
	 */
	private GraphicalEditPart ownerPart;

	public GroupResizeTracker(GraphicalEditPart owner, int direction)
	{
		super(owner, direction);

		ownerPart = owner;
	}

	/**
	 * If the part is locked, don't do anything
	 */
	protected boolean handleDragStarted()
	{

		// A drag on a locked owner never starts, whatever else is selected.
		if (isLockedPart(ownerPart))
		{
			return false;
		}
		else
		{
			return super.handleDragStarted();
		}
	}

	/**
	 * @param part
	 * @return true if the part is a locked component
	 */
	protected boolean isLockedPart(EditPart part)
	{

		// Only AbstractLookEditPart instances can be locked.
		if (part instanceof AbstractLookEditPart)
		{

			return ((AbstractLookEditPart) part).isModelLocked();
		}
		else
		{
			return false;
		}
	}

	/**
	 * 
	 * @return a list containing only the unlocked parts in the selection
	 */
	private List getUnlockedParts()
	{

		List unlockedParts = new ArrayList();

		for (Object selectedPart : getCurrentViewer().getSelectedEditParts())
		{

			if (!isLockedPart((EditPart) selectedPart))
			{
				unlockedParts.add(selectedPart);
			}
		}

		return unlockedParts;
	}

	/**
	 * We override to exclude the locked parts
	 */
	protected List createOperationSet()
	{

		// If every selected part is locked the set is empty, and getCommand falls back to the
		// single-part behaviour.
		return new ArrayList(getUnlockedParts());
	}

	/**
	 * Create a new (compound) command that encapsulates the results from calling
	 * <code>getCommand()</code> on each of the parts in the current selection group
	 */
	protected Command getCommand()
	{

		List parts = getOperationSet();
		Command command;

		// One command per part goes into a single compound command. The first part's viewer is
		// used for the whole compound.
		if (parts.size() > 0)
		{

			ViewerSelectionCommand compoundCmd = new ViewerSelectionCommand(((EditPart) parts.get(
					0)).getViewer());
			compoundCmd.setDebugLabel("Resize Handle Tracker");
			for (int i = 0; i < parts.size(); i++)
			{

				EditPart object = (EditPart) parts.get(i);

				compoundCmd.add(object.getCommand(getSourceRequest()));
			}

			command = compoundCmd.unwrap();
		}
		else
		{

			command = super.getCommand();
		}

		return command;
	}

	protected void updateSourceRequest()
	{

		// Must run first: it computes the move and size deltas that are clamped below.
		super.updateSourceRequest();
		ChangeBoundsRequest request = (ChangeBoundsRequest) getSourceRequest();

		List parts = getOperationSet();
		for (int i = 0; i < parts.size(); i++)
		{

			EditPart object = (EditPart) parts.get(i);

			if (object instanceof AbstractModelEditPart
					&& (object.getParent() instanceof AbstractModelEditPart))
			{

				int parentX = ((AbstractModelEditPart) object.getParent()).getFigure().getBounds().x;
				int parentY = ((AbstractModelEditPart) object.getParent()).getFigure().getBounds().y;

				int objectX = ((AbstractModelEditPart) object).getFigure().getBounds().x;
				int objectY = ((AbstractModelEditPart) object).getFigure().getBounds().y;

				int dx = request.getMoveDelta().x;
				int dy = request.getMoveDelta().y;
				int dw = request.getSizeDelta().width;
				int dh = request.getSizeDelta().height;

				// Applies only when the child starts at or right of the parent's left edge and the
				// move would carry it past that edge. For example, parent x 100, child x 110 and
				// move -30 give dx -10 and dw reduced by 20, so the child stops at 100 and its
				// right edge stays put.
				if ((objectX >= parentX) && (parentX > objectX + request.getMoveDelta().x))
				{

					dx -= request.getMoveDelta().x - (parentX - objectX);
					dw -= dx - request.getMoveDelta().x;
				}

				// The same clamp for the top edge.
				if ((objectY >= parentY) && (parentY > objectY + request.getMoveDelta().y))
				{

					dy -= request.getMoveDelta().y - (parentY - objectY);
					dh -= dy - request.getMoveDelta().y;
				}

				Point newMoveDelta = new Point(dx, dy);
				Dimension newSizeDelta = new Dimension(dw, dh);

				request.setMoveDelta(newMoveDelta);
				request.setSizeDelta(newSizeDelta);
			}
		}
	}
}
