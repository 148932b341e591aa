/*
 * Builds the command for REQ_RESIZE_CHILDREN requests that carry a ChangeBoundsRequest. For each
 * edit part in the request, computeConstraint takes the part's current bounds, applies the
 * request's move and size deltas in absolute coordinates, and brings the result back to the part's
 * own coordinates. createResizeCommand wraps that rectangle in a MoveResizeCommand, aimed at the
 * parent's model when the part's model is exactly an ItemGroup. Any other request goes to the
 * default in GraphicalEditPolicy.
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
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/** A policy used to resize the children of the EditPart on which this policy is
 * installed.
 */
public class ResizeChildrenPolicy
    extends GraphicalEditPolicy {

    public int anchorIndex = -1;
    public int targetIndex = -1;
    
    /* (non-Javadoc)
     * @see org.eclipse.gef.editpolicies.GraphicalEditPolicy#getCommand(org.eclipse.gef.Request)
     */
    @Override
    public Command getCommand(Request request) {
        // Both checks are needed: a request of this type that is not a ChangeBoundsRequest falls
        // through to super.getCommand.
        if (RequestConstants.REQ_RESIZE_CHILDREN.equals(request.getType())
            && request instanceof ChangeBoundsRequest) {
            ChangeBoundsRequest resizeRequest = (ChangeBoundsRequest) request;
            CompoundCommand command = new CompoundCommand();
            List children = resizeRequest.getEditParts();
            for (int index = 0; index < children.size(); index++) {
                GraphicalEditPart child = (GraphicalEditPart) children.get(index);
                Object rect = computeConstraint(resizeRequest, child);
                command.add(createResizeCommand(resizeRequest, child, rect));
            }
            // A single child's command is returned unwrapped; several come back as the compound.
            return command.unwrap();
        }
        // The inherited AbstractEditPolicy.getCommand returns null, meaning this policy
        // contributes no command.
        return super.getCommand(request);
    }

    protected Command createResizeCommand(ChangeBoundsRequest request, 
    										EditPart child, 
    										Object constraint){
    	// Exact class match, as in ConstrainedChangeBoundsPolicy: ItemGroup parts resize through
    	// their parent's model, and the casts need AbstractModelEditPart for the child and, for
    	// groups, for the parent.
    	if(((AbstractModel) (((AbstractModelEditPart) child)
				.getModel())).getClass().equals(ItemGroup.class)){
			return new MoveResizeCommand(((((AbstractModelEditPart)child.getParent()).getModel())),
					constraint, request);
		} else {
		    return new MoveResizeCommand(((((AbstractModelEditPart)child).getModel())),
		            constraint, request);
		}
    } 
    
    /**
     * Creates a constraint based on the given request for the given child.
     * 
     * @param request
     *            The ChangeBoundsRequest with resize details.
     * @param child
     *            The child for which we are computing a constraint.
     * @return A constraint.
     */
    protected Object computeConstraint(ChangeBoundsRequest request,
        GraphicalEditPart child) 
    {
        PrecisionRectangle baseRect = null;
        // For a GraphicalLook model the position comes from the figure but the size comes from the
        // model; the int casts truncate, so a width of 40.7 becomes 40.
        if (child.getModel() instanceof GraphicalLook){
        	int xPos = child.getFigure().getBounds().x;
        	int yPos = child.getFigure().getBounds().y;
        	int width = (int) ((GraphicalLook)child.getModel()).getSize().width;
        	int height = (int) ((GraphicalLook)child.getModel()).getSize().height;
			baseRect = new PrecisionRectangle(new Rectangle(xPos, yPos, width, height));
        } else {
            baseRect = new PrecisionRectangle(child.getFigure().getBounds());
        }
        
        // The request's deltas are in absolute coordinates, so the base rectangle is converted
        // first. At a zoom of 1, base (10,10,50,30) with move delta (5,0) and size delta (20,0)
        // becomes (15,10,70,30).
        child.getFigure().translateToAbsolute(baseRect);
        Rectangle rect = request.getTransformedRectangle(baseRect);
        child.getFigure().translateToRelative(rect);
        // The result is returned as a plain integer Rectangle built from the translated rectangle.
        return new Rectangle(rect);
    }
    
    
}
