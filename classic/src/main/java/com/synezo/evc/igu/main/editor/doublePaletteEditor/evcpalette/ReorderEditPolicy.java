package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.SelectionEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Selection policy with no selection visuals. It turns "reorder" requests into "reorder_children"
 * requests sent to the parent part.
 */
class ReorderEditPolicy extends SelectionEditPolicy
{

	final UserWidgetEditPart	owner;


	ReorderEditPolicy(final UserWidgetEditPart owner)
	{
		this.owner = owner;
	}


	@Override
	protected void showSelection()
	{
		// Nothing
	}


	@Override
	protected void hideSelection()
	{
		// Nothing
	}


	@Override
	public Command getCommand(final Request request)
	{
		// The cast assumes every "reorder" request is a ChangeBoundsRequest; other request types
		// get the default handling.
		if ("reorder".equals(request.getType()))
		{
			return this.createReorderCommand((ChangeBoundsRequest) request);
		}
		return super.getCommand(request);
	}


	/**
	 * Returns a command to reorder the host's child.
	 *
	 * @param request
	 *            the change bounds request
	 * @return the command
	 */
	protected Command createReorderCommand(final ChangeBoundsRequest request)
	{
		// Deltas, location and extended data are copied into a new request that names only this
		// host, so the parent builds a command for this one child.
		final ChangeBoundsRequest copy = new ChangeBoundsRequest("reorder_children");

		copy.setEditParts(this.getHost());
		copy.setMoveDelta(request.getMoveDelta());
		copy.setSizeDelta(request.getSizeDelta());
		copy.setLocation(request.getLocation());
		copy.setExtendedData(request.getExtendedData());

		return this.getHost().getParent().getCommand(copy);
	}


	/**
	 * @see org.eclipse.gef.EditPolicy#showSourceFeedback(Request)
	 */
	@Override
	public void showSourceFeedback(final Request request)
	{
		// Nothing
	}


	/**
	 * Shows feedback for target interaction. For selection requests, highlights the
	 * feedback of the host unless the palette is being dragged.
	 *
	 * @param request
	 */
	@Override
	public void showTargetFeedback(final Request request)
	{
		super.showTargetFeedback(request);
		// The highlight is shown only for selection requests, and never while the palette is being
		// dragged.
		if ("selection".equals(request.getType()) &&
		!this.owner.isPaletteDragging())
		{
			this.owner.widgetFigure.setFeedbackVisible(true);
		}
	}


	/**
	 * Erases highlight feedback for the target interaction.
	 *
	 * @see #showTargetFeedback(Request)
	 */
	@Override
	public void eraseTargetFeedback(final Request request)
	{
		if ("selection".equals(request.getType()) &&
				!this.owner.isPaletteDragging())
		{
			this.owner.widgetFigure.setFeedbackVisible(false);
		}
		// The highlight is cleared before the superclass erase, the reverse of the order used in
		// showTargetFeedback.
		super.eraseTargetFeedback(request);
	}
}
