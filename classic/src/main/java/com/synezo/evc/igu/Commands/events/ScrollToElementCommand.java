/*
 * Scrolls each scrollable ancestor of an event action's first target so the target comes into
 * view, then reveals the first scrolling group found. execute looks the target up in the viewer's
 * edit part registry and walks the chain from GefHelpers.getPartChain. For each container with a
 * visible scrollbar it calls scrollToPart, which scrolls that container's pane to the position of
 * initialScrollPart. initialScrollPart starts as the target and is replaced by each part that is
 * neither a Cell nor a Tab, so each container scrolls toward the last such part seen before it.
 * The command cannot be undone and its refreshView does nothing.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ScrollToAction;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;

public class ScrollToElementCommand extends EventCommand
{
	private GraphicalViewer viewer;
	/**
	 * Set by execute; getLook returns it, so it is null until the command has run.
	 */
	private IItem item;

	public ScrollToElementCommand(EventAction eventAction, GraphicalViewer viewer, AbstractExpressionItem itemSelected, EventCaseRunner runner)
	{
		super(runner);
		this.eventAction = eventAction;
		this.viewer = viewer;
	}

	@Override
	public boolean canUndo()
	{
		return false;
	}

	/**
	 * Command execution method.
	 *
	 */
	public void execute()
	{
		// Only the first target is used; an empty target list throws here.
		item = (IItem) ((ScrollToAction) this.eventAction).getTargets().get(0);

		EditPart selectedEditPart = (EditPart) viewer.getEditPartRegistry().get(item);

		List<EditPart> parentChain = GefHelpers.getPartChain(selectedEditPart);
		// initialScrollPart is what the next scrolling container moves to; uppestPart keeps the
		// first group that scrolls.
		GraphicalEditPart initialScrollPart = (GraphicalEditPart) selectedEditPart;
		GraphicalEditPart uppestPart = null;

		for (EditPart currPart : parentChain)
		{
			// A canvas group scrolls the whole viewer control smoothly to the top-left of
			// initialScrollPart's figure bounds, and only when the NavigationViewer reports that a
			// scroll is needed.
			if (currPart.getModel() instanceof ItemGroup && ((ItemGroup) currPart.getModel()).isCanvas())
			{
				if (((NavigationViewer) viewer).isScrollNeeded( initialScrollPart))
				{
					((FigureCanvas) viewer.getControl()).scrollSmoothTo(initialScrollPart.getFigure().getBounds().getLocation().x, initialScrollPart.getFigure().getBounds().getLocation().y);
				}
			}
			else if (currPart.getModel() instanceof ItemGroup)
			{
				ItemGroup group = (ItemGroup) currPart.getModel();
				// A non-zero value in either scrollbar flag counts as scrollable.
				if (group.getItem().getVerticalScrollbarVisible() != 0 || group.getItem().getHorizontalScrollbarVisible() != 0)
				{
					// Only the first such group in chain order is kept for the final reveal.
					if (uppestPart == null)
						uppestPart = (GraphicalEditPart) currPart;


					this.scrollToPart((GraphicalEditPart) currPart, initialScrollPart);
				}

			}
			else if (currPart.getModel() instanceof ItemContainer && isScrollableModel((AbstractModel) currPart.getModel()))
			{
				// Reached only for containers that are neither Cells nor Tabs.
				if (((ItemContainer) currPart.getModel()).getVerticalScrollbarVisible() != 0 || ((ItemContainer) currPart.getModel()).getHorizontalScrollbarVisible() != 0)
				{
					this.scrollToPart((GraphicalEditPart) currPart, initialScrollPart);
				}
			}
			// Runs for every part after any scrolling, so a part never scrolls to itself; for
			// Cells and Tabs the previous part stays the target. Every model must be an
			// AbstractModel or this cast throws.
			if (isScrollableModel((AbstractModel) currPart.getModel()))
				initialScrollPart = (GraphicalEditPart) currPart;
		}
		 // Nothing is revealed when no group in the chain had a scrollbar.
		 if (uppestPart != null)
			viewer.reveal( uppestPart );
	}

	@Override
	public void refreshView()
	{

	}


	@Override
	public GraphicalLook getLook()
	{
		return (GraphicalLook) this.item;
	}


	/**
	 * Scrolls the scroll pane of the given container part to the position of the element part.
	 */
	private void scrollToPart(final GraphicalEditPart pElementToReveal, GraphicalEditPart initialScrollPart) 
	{
		// The target point comes from the look-and-feel that GefHelpers resolves for
		// initialScrollPart's model in its viewer, not from the figure bounds.
		EVCPoint elementToRevealPoint = GefHelpers.resolveLookNFeelInViewer((GraphicalLook) initialScrollPart.getModel(),initialScrollPart.getViewer()).getPosition().getCopy();
		Point elementCurrentPoint = new Point();
		elementCurrentPoint.x=elementToRevealPoint.x;
		elementCurrentPoint.y=elementToRevealPoint.y;
		ScrollPane scrollPane;
		// The scroll pane is the first child of the container figure
		if (pElementToReveal instanceof FormEditPart)
		{
			// For a FormEditPart the pane sits under a separate scroll pane container; for any
			// other part the figure must be an AttributeFormFigure.
			scrollPane = (ScrollPane) ((FormEditPart) pElementToReveal).getScrollPaneContainer().getChildren().get(0);
		}
		else
		{
			scrollPane = (ScrollPane) ((AttributeFormFigure) pElementToReveal.getFigure()).getChildren().get(0);
		}
		// Both scroll positions are taken from the resolved point's x and y.
		scrollPane.scrollTo(new Point(elementCurrentPoint.x, elementCurrentPoint.y));
	}

	// Cells and tabs are not scrolled themselves
	private boolean isScrollableModel(AbstractModel model)
    {
	    // Anything other than a Cell or Tab answers true, so this check also decides which parts
	    // can become initialScrollPart.
	    if (model instanceof Cell)
	    	return false;
	    if (model instanceof Tab)
	    	return false;
	        	
	    return true;
    }
}
