package com.synezo.evc.operations.gui.canvas.delete;

import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.operations.common.AbstractComponentOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Shared delete logic for items kept in a folder tree. Subclasses must set folder before calling
 * doExecute here. Redo moves the folder's child folders to the root folder and removes the folder;
 * undo reverses both steps.
 */
public abstract class BaseDeleteOperation extends AbstractComponentOperation {
    protected EVCProjectModel projectModel;
    protected ModelObjectFolder<?> folder;
    protected int folderIndex;
    protected List<AbstractFolder> removedItems = new ArrayList<>();
    protected boolean silent = false;

    public BaseDeleteOperation(ModelElement target) {
        super(target);
        projectModel = ElementUtils.getProjectModel(target);
    }

    /**
     * Sets whether the operation should perform silently, without showing any dialogs.
     *
     * @param silent true to execute the operation silently
     */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Returns true if the operation should perform silently, without showing any dialogs.
     */
    public boolean isSilent() {
        return silent;
    }

    @Override
    public String getLabel() {
        return null;
    }

    /**
     * The child list is copied once, before doRedo moves the children away. Redo and undo replay
     * this copy, because after the first redo the folder has no children left to read.
     */
    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Save the references to the elements being removed
        if (folder != null) {
            //Save the child folders
            for (int i = 0; i < folder.getChildNodes().size(); i++) {
                // The cast assumes every child of a ModelObjectFolder is an AbstractFolder.
                AbstractFolder si = folder.getChildNodes().get(i);
                removedItems.add(si);
            }
        }
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // The children must be moved out of the root before the folder is reinserted, so they end
        // up under the folder again and not beside it.
        if (folder != null) {
            //Move all the child folders back
            for (AbstractFolder si : removedItems) {
                //Remove the folder from its current parent
                si.getParent().removeChild(si);

                //Add the folder back under the restored folder
                folder.addChild(si);
            }

            //Restore the folder
            folder.getParent().addChildAt(folder, folderIndex);
            addRedoEntry(new Binding(folder.getRootFolder(), "refreshFolder"));
            addRedoEntry(new Binding(folder.getParent(), "refreshFolder"));
        }
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        if (folder != null) {
            //Move all the child folders out of the deleted folder
            for (AbstractFolder si : removedItems) {
                // Remove the folder from its parent
                si.getParent().removeChild(si);

                // Move the folder to the root folder
                folder.getRootFolder().addChild(si);
            }

            // Remove the folder from the folder structure
            folderIndex = folder.getParent().getChildNodes().indexOf(folder);
            // folderIndex is read just before this removal so that undo can put the folder back at
            // the same position with insertChild.
            folder.getParent().removeChild(folder);
            addUndoEntry(new Binding(folder.getParent(), "refreshFolder"));
            addUndoEntry(new Binding(folder.getRootFolder(), "refreshFolder"));
            // With a null folder the base class records no entries and changes nothing.
            addUndoEntry(new Binding(target, "p_delete_graph_aware", target, null));
        }
        return TaskStatus.OK;
    }

    @Override
    public List<ProjectElement> getRelatedProjects() {
        List<ProjectElement> items = new ArrayList<>();
        items.add(folder);
        return items;
    }
}
