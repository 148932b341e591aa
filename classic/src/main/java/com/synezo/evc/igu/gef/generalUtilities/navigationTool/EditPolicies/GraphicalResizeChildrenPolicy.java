/*
 * Answers resize-children requests with one MoveResizeCommand per edit part. Each child's new
 * bounds come from applying the request's move and resize to its current bounds in absolute
 * coordinates. Any other request falls through to the superclass.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.Commands.MoveResizeCommand;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.List;

import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class GraphicalResizeChildrenPolicy extends GraphicalEditPolicy {

	public int xIndex = -1;

	public int yIndex = -1;

	public Command getCommand(Request request) {
		if (REQ_RESIZE_CHILDREN.equals(request.getType()) && (request instanceof ChangeBoundsRequest)) {
			ChangeBoundsRequest resizeRequest = (ChangeBoundsRequest) request;
			CompoundCommand allCommands = new CompoundCommand();
			List editParts = resizeRequest.getEditParts();
			for (int i = 0; i < editParts.size(); i++) {
				GraphicalEditPart child = (GraphicalEditPart) editParts.get(i);
				Object constraint = getTransformedBounds(resizeRequest, child);
				Command command = createChangeCommand(resizeRequest, child, constraint);
				allCommands.add(command);
			}

			// unwrap returns the lone command itself when only one edit part was given, and the
			// compound otherwise.
			return allCommands.unwrap();
		}

		return super.getCommand(request);
	}

	protected Command createChangeCommand(ChangeBoundsRequest request, EditPart child, Object ob) {
        // Only a model whose class is exactly ItemGroup redirects the command to the parent edit
        // part's model; subclasses take the else branch.
        if (((AbstractModel)((AbstractModelEditPart)child).getModel()).getClass().equals(ItemGroup.class))
        	return new MoveResizeCommand(((AbstractModelEditPart)child.getParent()).getModel(),ob,request);
        else
        	return new MoveResizeCommand(((AbstractModelEditPart)child).getModel(),ob,request);
	}

	// Apply the request translation to the children

	protected Object getTransformedBounds(ChangeBoundsRequest request, GraphicalEditPart child) {

        Rectangle rect;

		// For GraphicalLook models the size comes from the model, truncated to int, while the
		// position still comes from the figure. For example, a figure at (10,10) with model size
		// 120.6x40 starts as (10,10,120,40).
		if (child.getModel() instanceof GraphicalLook ){
			int x = child.getFigure().getBounds().x;
			int y = child.getFigure().getBounds().y;
			int w = (int) ((GraphicalLook)child.getModel()).getSize().width;
			int h = (int) ((GraphicalLook)child.getModel()).getSize().height;
			rect = new PrecisionRectangle(new Rectangle(x,y,w,h));
		}else
			rect = new PrecisionRectangle(child.getFigure().getBounds());

		// The request's deltas are absolute, so the rectangle is moved to absolute space,
		// transformed, and brought back relative to the figure.
		child.getFigure().translateToAbsolute(rect);
		Rectangle transformedRect = request.getTransformedRectangle(rect);
		child.getFigure().translateToRelative(transformedRect);
		// Copying into a plain Rectangle hands the command integer bounds.
		return new Rectangle(transformedRect);
	}
}
