package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import java.util.ArrayList;
import java.util.List;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.swt.dnd.DropTargetEvent;

/**
 * Drop target listener for RequirementTransfer data. It builds an ItemsRequest of kind REQUIREMENT
 * that holds the model currently stored in the transfer singleton, and the GEF superclass sends
 * that request to the target edit part to get a drop command. Drops are disabled, and no command
 * is given, while a preview is active.
 */
public class RequirementDropTargetListener extends AbstractTransferDropTargetListener
{
	public RequirementDropTargetListener(EditPartViewer viewer)
	{
		super(viewer, RequirementTransfer.getInstance());
	}

	@Override
	protected Request createTargetRequest()
	{
		ItemsRequest request = new ItemsRequest(ItemKind.REQUIREMENT);
		List list = new ArrayList();
		RequirementVersionModel model = RequirementTransfer.getInstance().getModel();
		// With no model in the transfer, the request carries an empty list rather than a null
		// entry.
		if (model != null)
		{
			list.add(model);
		}
		request.setItems(list);
		return request;
	}

	/**
	 * Left empty, so during drag-over the request keeps only the items set in createTargetRequest
	 * and gets no location or other updates.
	 */
	protected void updateTargetRequest()
	{

	}


	private boolean isTransferValid(DropTargetEvent event)
	{

		// Accepts the drop only when this listener's transfer is a RequirementTransfer.
		if (    !(getTransfer() instanceof RequirementTransfer)
		)
		{
			return false;
		}
		return true;
	}

	@Override
	protected Command getCommand()
	{
		if (GefHelpers.isPreviewActive())
		{
			// A null command means nothing is executed on drop while previewing.
			return null;
		}

		return super.getCommand();
	}

	@Override
	public boolean isEnabled(DropTargetEvent event)
	{
		if (GefHelpers.isPreviewActive() || (!isTransferValid(event)))
		{
			return false;
		}

		return super.isEnabled(event);
	}
}
