/*
 * Moves a folder one step in the folder tree, with undo: up or down among its siblings, left to
 * its parent's level by promote, or right into the folder before it. doExecute must run before
 * redo or undo, since it records the starting parent that both of them refresh. Undo runs the
 * opposite move for each direction.
 */
package com.synezo.evc.operations.gui.folders;

import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class MoveFolderToDirectionOperation extends EvcBaseOperation {

    public enum FOLDER_MOVE_DIRECTION {
        UP, DOWN, LEFT, RIGHT
    }

    private FOLDER_MOVE_DIRECTION direction;
    private int originalIndex;
    private AbstractFolder parentFolder;

    public MoveFolderToDirectionOperation(AbstractFolder targetFolder, FOLDER_MOVE_DIRECTION direction) {
        super(targetFolder);
        this.direction = direction;
        this.originalIndex = getTarget().getIndex();
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Captured before any move, so it keeps the original parent; after a LEFT or RIGHT move,
        // getTarget().getParentFolder() returns the new parent instead.
        this.parentFolder = getTarget().getParentFolder();
        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        boolean changed = false;
        boolean parentChanged = false;
        if (direction == FOLDER_MOVE_DIRECTION.UP) {
            changed = getTarget().moveUp();
        } else if (direction == FOLDER_MOVE_DIRECTION.DOWN) {
            changed = getTarget().moveDown();
        } else if (direction == FOLDER_MOVE_DIRECTION.LEFT) {
            // Promote and moveIntoPreviousFolder change the target's parent, so both the old and
            // the new parent get a refresh.
            parentChanged = changed = getTarget().promote();
        } else if (direction == FOLDER_MOVE_DIRECTION.RIGHT) {
            parentChanged = changed = getTarget().moveIntoPreviousFolder();
        }

        if (changed) {
            // refresh folder
            addUndoEntry(new Binding(parentFolder, "refreshFolder"));
            if (parentChanged) {
                addUndoEntry(new Binding(getTarget().getParentFolder(), "refreshFolder"));
            }
            // select folder
            addUndoEntry(new Binding(getTarget(), "refreshFolderSelection"));
        }

        // When the move method returns false, no bindings are queued and CANCEL is returned.
        return changed ? TaskStatus.OK : TaskStatus.CANCEL;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        boolean changed = false;
        // Each direction is undone by its opposite: UP by moveDown, DOWN by moveUp, LEFT by
        // moveIntoPreviousFolder, RIGHT by promote.
        if (direction == FOLDER_MOVE_DIRECTION.UP) {
            changed = getTarget().moveDown();
        } else if (direction == FOLDER_MOVE_DIRECTION.DOWN) {
            changed = getTarget().moveUp();
        } else if (direction == FOLDER_MOVE_DIRECTION.LEFT) {
            // Read before moving back, because afterwards the target's parent is the folder it
            // returns to, not the one it leaves.
            AbstractFolder movedFromParent = getTarget().getParentFolder();
            changed = getTarget().moveIntoPreviousFolder();
            if (changed) {
                // refresh folder
                addRedoEntry(new Binding(movedFromParent, "refreshFolder"));
            }
        } else if (direction == FOLDER_MOVE_DIRECTION.RIGHT) {
            AbstractFolder movedFromParent = getTarget().getParentFolder();
            changed = getTarget().promote();
            if (changed) {
                // refresh folder
                addRedoEntry(new Binding(movedFromParent, "refreshFolder"));
            }
        }

        // parentFolder is the parent recorded in doExecute, and it is refreshed after every undo
        // that moved something.
        if (changed) {
            // refresh folder
            addRedoEntry(new Binding(parentFolder, "refreshFolder"));
            // select folder
            addRedoEntry(new Binding(getTarget(), "refreshFolderSelection"));
        }

        return changed ? TaskStatus.OK : TaskStatus.CANCEL;
    }

    @Override
    public AbstractFolder getTarget() {
        return (AbstractFolder) this.target;
    }
}
