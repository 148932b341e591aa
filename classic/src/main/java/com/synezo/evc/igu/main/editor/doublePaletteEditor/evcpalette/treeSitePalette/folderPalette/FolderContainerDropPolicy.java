/*
 * Turns move, add and move-children requests in the folder tree into a compound of
 * MoveFolderCommands that put the dragged folders under the target folder at the drop index.
 * getCommand sends all three request types to getMoveChildrenCommand. That method drops any part
 * whose model is not a folder, is the target's model, or is the target itself or one of its
 * ancestors. This keeps a folder from being dropped into its own subtree. Every other request
 * type, including create, yields no command.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.igu.Commands.MoveFolderCommand;
import com.synezo.evc.igu.main.editor.outline.TreeContainerDropPolicy;
import com.synezo.evc.model.actions.folders.AbstractFolder;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Contains the logic necessary for correctly change the children
 * order.
 * 
 */
public class FolderContainerDropPolicy
	extends TreeContainerDropPolicy
{

	/**
	 * 
	 * @see org.eclipse.gef.editpolicies.ContainerEditPolicy#getCommand(Request)
	 */
    public Command getCommand(Request request)
    {
        // Each of the three handled types is cast to ChangeBoundsRequest, and any other type falls
        // through to null, which refuses the drop.
        if (request.getType().equals(RequestConstants.REQ_MOVE_CHILDREN))
        {
            return getMoveChildrenCommand((ChangeBoundsRequest) request);
        } else if (request.getType().equals(RequestConstants.REQ_ADD))
        {
            return getMoveChildrenCommand((ChangeBoundsRequest) request);
        }
        else if (request.getType().equals(RequestConstants.REQ_MOVE))
        {
            return getMoveChildrenCommand((ChangeBoundsRequest) request);
        }
        return null;
    }


	protected Command getAddCommand(ChangeBoundsRequest request){
		return null;
	}

	protected Command getMoveChildrenCommand(ChangeBoundsRequest request){
		List editParts = request.getEditParts();
				
		EditPart targetPart = getTargetEditPart(request);
		
		if(targetPart == null){
			return null;
		}
		
		CompoundCommand moveCommand = new CompoundCommand();
		// One index is computed for the whole drop and given to every MoveFolderCommand in the
		// compound.
		int targetIndex = getTargetIndex(request);
		for(Iterator i = editParts.iterator();i.hasNext();){
			EditPart sourcePart = (EditPart) i.next();
			// Example: dragging folder A onto its own child B gives isSameOrAncestor(A, B), which
			// walks from B up to A and returns true, so A is skipped.
			if(sourcePart.getModel() instanceof AbstractFolder && 
					!(sourcePart.getModel().equals(targetPart.getModel())) && !isSameOrAncestor(sourcePart, targetPart)){
				moveCommand.add(new MoveFolderCommand((AbstractFolder) sourcePart.getModel(), (AbstractFolder) targetPart.getModel(), targetIndex));					
			}
		}
		
		// An empty compound is returned as null so the drop is refused instead of offering a
		// command that does nothing.
		if(moveCommand.getChildren().length == 0){
			return null;
		}
		
		return moveCommand;
	}
	
	/**
	 * 
	 * @see org.eclipse.gef.editpolicies.ContainerEditPolicy#getCreateCommand(CreateRequest)
	 */
	protected Command getCreateCommand(CreateRequest request){
		return null;
	}
	
	/**
	 * Recursively walks the parent chain from targetPart, comparing by identity, and returns true
	 * if editPart is targetPart or any of its ancestors. The walk ends with false at a part whose
	 * parent is null.
	 */
	protected boolean isSameOrAncestor(EditPart editPart, EditPart targetPart){
		if(editPart == targetPart){
			return true;
		}
		
		if(targetPart.getParent() != null){
			return isSameOrAncestor(editPart, targetPart.getParent());
		}else{
			return false;
		}
	}

}
