/*
 * Turns a resize-children request into one MoveResizeCommand per selected edit part and leaves
 * every other layout operation unhandled. Each child's constraint comes from the library's
 * request-based getConstraintFor and is passed through translateToModelConstraint. The
 * request-aware createChangeConstraintCommand then picks which model the command acts on.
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

public class ConstrainedResizeChildrenPolicy extends  ConstrainedLayoutEditPolicy{
	
	
	/**
	 * Builds the command child by child in the request's order. unwrap returns the lone command
	 * itself when only one edit part was given, and the compound otherwise.
	 */
	protected Command getResizeChildrenCommand(ChangeBoundsRequest request) {
		
		CompoundCommand allCommands = new CompoundCommand();
		List editParts = request.getEditParts();
		for (int i = 0; i < editParts.size(); i++) {
			GraphicalEditPart child = (GraphicalEditPart)editParts.get(i);
			Object cst = translateToModelConstraint(getConstraintFor(request, child));
			Command command = createChangeConstraintCommand(request, child, cst);
            
            allCommands.add(command);
		}
		
		return allCommands.unwrap();
	}
	
	protected Command createChangeConstraintCommand(ChangeBoundsRequest request, EditPart child, Object ob) {
		
        // Only a model whose class is exactly ItemGroup redirects the move/resize to the parent
        // edit part's model, because a subclass fails the equals test. Every other model gets a
        // command on its own model.
        if (((AbstractModel)((AbstractModelEditPart)child).getModel()).getClass().equals(ItemGroup.class))
        	return new MoveResizeCommand(((AbstractModelEditPart)child.getParent()).getModel(),ob,request);
        else
        	return new MoveResizeCommand(((AbstractModelEditPart)child).getModel(),ob,request);
	}

	// EditPolicy Stubs
	protected EditPolicy createChildEditPolicy(EditPart child) { return null;}
	/**
	 * Because the request-aware overload above is overridden, this two-argument form is not
	 * reached from the resize path; like the other stubs, it returns null.
	 */
	protected Command createChangeConstraintCommand(EditPart child, Object constraint) {return null;}
	protected Object getConstraintFor(Point p) { return null; }
	protected Object getConstraintFor(Rectangle rect) {return null;}
	protected Command getCreateCommand(CreateRequest request) {return null;}
	
	
	
	

}
