package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.igu.Commands.MoveFolderCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.ViewerSelectionCommand;
import com.synezo.evc.model.actions.folders.AbstractFolder;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.TreeContainerEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Allows an AbstractFolder with child EditParts.
 */
public class FolderContainerEditPolicy extends TreeContainerEditPolicy
{
    /**
     * Returns Command to perform requested action.
     * @param req Request.
     * @return Command.
     * @see org.eclipse.gef.EditPolicy#getCommand(Request)
     * @see #getMoveChildrenCommand(org.eclipse.gef.requests.ChangeBoundsRequest)
     */
    @Override
    public Command getCommand(Request req)
    {
        // Move, add and plain move all build the same command. Any other request type gets null,
        // meaning not executable. Each of these request types is assumed to be a
        // ChangeBoundsRequest.
        if (req.getType().equals(RequestConstants.REQ_MOVE_CHILDREN))
        {
            return getMoveChildrenCommand((ChangeBoundsRequest) req);
        }
        else if (req.getType().equals(RequestConstants.REQ_ADD))
        {        	
            return getMoveChildrenCommand((ChangeBoundsRequest) req);
        }        
        else if (req.getType().equals(RequestConstants.REQ_MOVE))
        {        	
            return getMoveChildrenCommand((ChangeBoundsRequest) req);
        }

        return null;
    }

    /**
     * Gets Command to add NEW children to an AbstractFolderEditPart.
     * @param request Request.
     * @return Command.
     * @see org.eclipse.gef.editpolicies.ContainerEditPolicy#getAddCommand(org.eclipse.gef.requests.ChangeBoundsRequest) 
     */
    @Override
    protected Command getAddCommand(ChangeBoundsRequest request)
    {
        return null;
    }

    /**
     * Returns Command to move children between AbstractFolderEditParts.
     * @param request ChangeBoundsRequest.
     * @return Command.
     */
    @Override
    protected Command getMoveChildrenCommand(ChangeBoundsRequest request)
    {
        // All folder moves are collected into one compound command, so they run as a single step.
        final ViewerSelectionCommand command = new ViewerSelectionCommand(getHost().getViewer());
        final List editParts = request.getEditParts();
        // -1 when there is no tree item at the drop location.
        int index = findIndexOfTreeItemAt(request.getLocation());

        for (int i = 0; i < editParts.size(); i++)
        {
            final EditPart editPart = (EditPart) editParts.get(i);
            final Object model = editPart.getModel();

            // Dragged parts whose model is not a folder are skipped without error.
            if (model instanceof AbstractFolder)
            {
                // Dropping a folder onto itself or one of its descendants cancels the whole request,
                // even if other dragged parts would be valid.
                if (editPart.getModel().equals(getHost().getModel()) || isAncestor(editPart, getHost()))
                {
                    return null;
                }

                // if index equal to -1 then add children to folder
                if (index == -1 && getHost().getModel() instanceof AbstractFolder)
                {
                    index = ((AbstractFolder) getHost().getModel()).getChildFolders().size();
                }

                final MoveFolderCommand move = new MoveFolderCommand((AbstractFolder) editPart.getModel(), // Source
                    (AbstractFolder) getHost().getModel(), // Target
                    index); // Tree index

                command.add(move);
            }
        }

        // Contains no moves if none of the dragged parts is a folder.
        return command;
    }

    /**
     * Gets Command to create a FolderEditPart.
     * @param request CreateRequest used to obtain the model.
     * @return Command to create a FolderEditPart.
     * @see org.eclipse.gef.editpolicies.ContainerEditPolicy#getCreateCommand(org.eclipse.gef.requests.CreateRequest) 
     */
    @Override
    protected Command getCreateCommand(CreateRequest request)
    {
        return null;
    }

    /**
     * Checks if an ancestor EditPart has been found.
     * @param ancestor EditPart that may be the ancestor of descendant EditPart.
     * @param descendant EditPart that may be descendant of ancestor EditPart.
     * @return True if ancestor EditPart found.
     * @see org.eclipse.gef.EditPart#getParent()
     */
    protected boolean isAncestor(EditPart ancestor, EditPart descendant)
    {
        // A part counts as its own ancestor. Otherwise the parent chain is walked up to the root.
        if (ancestor == descendant)
        {
            return true;
        }

        if (descendant.getParent() != null)
        {
            return isAncestor(ancestor, descendant.getParent());
        }

        return false;
    }
}
