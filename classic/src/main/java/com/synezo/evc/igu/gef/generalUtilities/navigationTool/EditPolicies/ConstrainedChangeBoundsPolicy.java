/*
 * A GEF layout policy that turns a resize-children request into one MoveResizeCommand per selected
 * edit part. getResizeChildrenCommand walks the request's parts, gets each constraint from the
 * inherited getConstraintFor(request, child), translates it to a model constraint, and passes it
 * to the three-argument createChangeConstraintCommand. Parts whose model class is exactly
 * ItemGroup have their command aimed at the parent's model instead of their own. The other
 * overridden hooks here return null.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.Commands.MoveResizeCommand;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.ConstrainedLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

public class ConstrainedChangeBoundsPolicy extends ConstrainedLayoutEditPolicy {


	protected EditPolicy createChildEditPolicy(EditPart child) {
	    return null;
	}
	
	/**
	 * Builds the command that resizes the specified children with the given 
	 * ChangeBoundsRequest.
	 * 
	 * @param request - The ChangeBoundsRequest
	 * @return The Command
	 */
	protected Command getResizeChildrenCommand(ChangeBoundsRequest request) {
	    // One command per part is collected here, in the order the request lists the parts.
	    CompoundCommand command = new CompoundCommand();
	    GraphicalEditPart child;
	    Object constraint;
	    List children = request.getEditParts();

	    for (int i = 0; i < children.size(); i++) {
	        child = (GraphicalEditPart) children.get(i);
	        constraint = getConstraintFor(request, child);
	        Object modelConstraint = translateToModelConstraint(constraint);
	        command.add(createChangeConstraintCommand(request, child,
	                modelConstraint));
	    }	
	    // When there is a single child, unwrap returns that command itself; otherwise it returns
	    // the compound.
	    return command.unwrap();
	}

	protected Command getCreateCommand(CreateRequest request) {
		return null;
	}

	protected Command createChangeConstraintCommand(EditPart child,
			Object constraint) {
		return null;
	}
	
	/**
	 * Creates and returns the Command to resize the EditPart 
	 * 
	 * @param request - The ChangeBoundsRequest
	 * @param child - the affected EditPart
	 * @param constraint - the new constraint
	 */
	protected Command createChangeConstraintCommand(ChangeBoundsRequest request,
	        EditPart child, Object constraint) {
	    
		// The class comparison is exact, so a subclass of ItemGroup takes the else branch. The
		// child, and for groups its parent, must be AbstractModelEditPart, or the casts throw
		// ClassCastException.
		if(((AbstractModel) (((AbstractModelEditPart) child)
				.getModel())).getClass().equals(ItemGroup.class)){
			return new MoveResizeCommand(((((AbstractModelEditPart)child.getParent()).getModel())),
					constraint, request);
		} else {
		    return new MoveResizeCommand(((((AbstractModelEditPart)child).getModel())),
		            constraint, request);
		}
	}

	protected Object getConstraintFor(Point location) {
		return null;
	}

	protected Object getConstraintFor(Rectangle rect) {
		return null;
	}
}
