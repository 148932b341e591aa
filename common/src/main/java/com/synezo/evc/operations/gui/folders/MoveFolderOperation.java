package com.synezo.evc.operations.gui.folders;

import com.synezo.evc.model.actions.folders.FolderType;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Moves a folder into another folder.
 */
public class MoveFolderOperation extends EvcBaseOperation implements FolderProvider {

    private AbstractFolder oldParent;
    private AbstractFolder targetFolder;
    private int insertIndex;
    private int oldIndex;
    // whether redo also refreshes the selection of the moved folder
    private boolean selectMovedFolder = true;
    private FolderTree projectTree = null;

    /**
     * Default constructor
     *
     * @param target       folder to move
     * @param targetFolder folder that will receive the moved one
     * @param projectTree the project tree to process
     */
    public MoveFolderOperation(AbstractFolder target, AbstractFolder targetFolder, FolderTree projectTree) {
        super(target);
        this.targetFolder = targetFolder;
        this.projectTree = projectTree;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // The old parent and old index are saved before the move so that undo can put the folder
        // back exactly where it was.
        this.oldParent = this.getTarget().getParent();
        this.oldIndex = this.getTarget().getIndex();

        // INSERT_INDEX is optional; without it the index is -1, which means append.
        if (this.getSettings().get(ParameterKeyType.INSERT_INDEX.name()) != null) {
            this.insertIndex = this.getSettings().getTyped(Integer.class, ParameterKeyType.INSERT_INDEX.name());
        } else {
            this.insertIndex = -1;
        }


        TaskStatus opStatus = this.doRedo();
        this.selectMovedFolder = true;
        return opStatus;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        AbstractFolder f = this.getTarget();
        // The folder is removed before it is inserted, so within the same parent the index counts
        // siblings without the moved folder.
        this.oldParent.removeChild(f);

        //first move in the folder structure
        if (this.insertIndex == -1 || this.insertIndex >= this.targetFolder.getChildNodes().size()) {
            this.targetFolder.addChild(f);
        } else {
            this.targetFolder.addChild(f, this.insertIndex);
        }

        //now, in the project tree structure
        if (f.getFolderType().equals(FolderType.CANVAS)) {
            // The size is read after addChild, so it is one larger here. For example, with 3
            // children and insertIndex 3, the folder is appended above, the size becomes 4, and
            // moveItem receives index 3. When appending with -1, the last position is used.
            if (this.insertIndex == -1 || this.insertIndex >= this.targetFolder.getChildNodes().size()) {
                this.projectTree.addItemAt(((ModelObjectFolder) f).getModelObject(),
                        this.targetFolder.getChildNodes().size() - 1, this.targetFolder.getUuid());
            } else {
                this.projectTree.addItemAt(((ModelObjectFolder) f).getModelObject(), this.insertIndex, this.targetFolder.getUuid());
            }
        }

        //now, register undo and redo information
        this.addUndoEntry(new Binding(this.oldParent, "refreshFolder"));
        this.addUndoEntry(new Binding(this.targetFolder, "refreshFolder"));
        // The selection refresh is only registered while selectMovedFolder is set; undo always
        // registers it.
        if (this.selectMovedFolder) {
            this.addUndoEntry(new Binding(this.getTarget(), "refreshFolderSelection"));
            if (this.getTarget() instanceof ModelObjectFolder) {
                // A business object item also gets its own selection refresh, in addition to the
                // folder.
                if (((ModelObjectFolder) this.getTarget()).getModelObject() instanceof BusinessObject) {
                    this.addUndoEntry(new Binding(((ModelObjectFolder) this.getTarget()).getModelObject(),
                            "refreshFolderSelection"));
                }
            }
        }
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        AbstractFolder f = this.getTarget();
        // Mirrors doRedo, using oldParent and oldIndex in place of targetFolder and insertIndex.
        this.targetFolder.removeChild(f);

        //first move in the folder structure
        if (this.oldIndex == -1 || this.oldIndex >= this.oldParent.getChildNodes().size()) {
            this.oldParent.addChild(f);
        } else {
            this.oldParent.addChild(f, this.oldIndex);
        }

        //now, in the project tree structure
        if (f.getFolderType().equals(FolderType.CANVAS)) {
            // As in doRedo, the size already includes the folder that was just re-added.
            if (this.oldIndex == -1 || this.oldIndex >= this.oldParent.getChildNodes().size()) {
                this.projectTree.addItemAt(((ModelObjectFolder) f).getModelObject(), 0, this.oldParent.getUuid());
            } else {
                this.projectTree.addItemAt(((ModelObjectFolder) f).getModelObject(), this.oldIndex, this.oldParent.getUuid());
            }
        }

        //now, register undo and redo information
        this.addRedoEntry(new Binding(this.targetFolder, "refreshFolder"));
        this.addRedoEntry(new Binding(this.oldParent, "refreshFolder"));
        this.addRedoEntry(new Binding(this.getTarget(), "refreshFolderSelection"));
        if (this.getTarget() instanceof ModelObjectFolder) {
            if (((ModelObjectFolder) this.getTarget()).getModelObject() instanceof BusinessObject) {
                this.addRedoEntry(new Binding(((ModelObjectFolder) this.getTarget()).getModelObject(), "refreshFolderSelection"));
            }
        }
        return TaskStatus.OK;
    }

    @Override
    public AbstractFolder getTarget() {
        return (AbstractFolder) this.target;
    }

    @Override
    public List<? extends Object> getChangeTargets() {
        // The project tree is reported as the changed object because the move may reorder items in
        // it.
        final ArrayList<FolderTree> result = new ArrayList<FolderTree>();
        result.add(this.projectTree);
        return result;
    }

    /**
     * Gets the project items related to this operation.
     *
     * @return related ProjectItems
     */
    @Override
    public List<ProjectElement> getRelatedProjects() {
        return Arrays.asList(new ProjectElement[]{this.getTarget()});

    }

    @Override
    public AbstractFolder getFolder() {
        return this.getTarget();
    }
}
