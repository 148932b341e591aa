/*
 * Starts in-place editing on a text field when an event action targets the form that holds it.
 * execute looks up the edit part of the action's item in the viewer registry. If that part is an
 * AttributeFormEditPart with children, it calls performDirectEdit on the first child, but only
 * when that child is both a DirectEditablePart and an AttributeTextEditPart; in every other case
 * nothing happens. The command cannot be undone.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.igu.gef.form.AttributeFormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.AttributeTextEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.DirectEditablePart;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.SetFocusElementActionEvent;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.requests.DirectEditRequest;

public class SetFocusCommand extends EventCommand
{
	private GraphicalViewer viewer;
	private IItem item;

	public SetFocusCommand(EventAction eventAction, GraphicalViewer viewer, AbstractExpressionItem itemSelected, EventCaseRunner runner)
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
		item = (IItem) ((SetFocusElementActionEvent) this.eventAction).getItem();

			EditPart selectedEditPart = (EditPart) viewer.getEditPartRegistry().get(item);
			if (selectedEditPart instanceof AttributeFormEditPart && !((AttributeFormEditPart) selectedEditPart).getChildren().isEmpty())
			{
				// Only the first child is considered, even if later children are text parts.
				EditPart containerPart = (EditPart) ((AttributeFormEditPart) selectedEditPart).getChildren().get(0);
				if (containerPart instanceof DirectEditablePart && containerPart instanceof AttributeTextEditPart )
					((DirectEditablePart)containerPart).performDirectEdit((DirectEditRequest)null);
			}		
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

}
