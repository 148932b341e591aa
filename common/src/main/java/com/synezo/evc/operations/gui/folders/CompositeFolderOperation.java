/*
 * Deletes a folder, its subfolders and the screens, custom components, templates, variables and
 * scenarios they wrap, as one undoable step. At execution each wrapped item gets its own delete
 * operation, whose undo, redo and change entries are merged into this one's. Items whose
 * precondition check fails are set aside, and any such failure keeps every folder in place. Undo
 * reverses the steps in the opposite order, and redo replays them forward.
 */
package com.synezo.evc.operations.gui.folders;

import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteCustomComponentOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteScenarioOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteCanvasOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteTemplateOperation;
import com.synezo.evc.operations.gui.variables.DeleteVariable;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Deletes a folder together with its subfolders and the items they contain.
 */
public class CompositeFolderOperation extends EvcBaseOperation {

    private List<EvcBaseOperation> childOperations = new ArrayList<EvcBaseOperation>();
    /**
     * Filled in reverse descendant order, because doExecute walks the descendant list from its
     * end.
     */
    private List<Folder> childFolders = new ArrayList<Folder>();
    /**
     * Position among the parent's children before removal, used by undo; indexOf gives -1 when the
     * folder was not found.
     */
    private int originalIndex;
    /**
     * Non-empty precondition results; one entry keeps all folders in place, though item deletes
     * that passed still run.
     */
    private List<PropertyBag> failedPreconditions = new ArrayList<PropertyBag>();
    private List<ModelElement> affectedItems = new ArrayList<ModelElement>();
    private boolean quiet;

    /**
     * CompositeFolderOperation constructor
     *
     * @param folder the folder given to the operation
     */
    public CompositeFolderOperation(ModelElement folder) {
        super(folder);
        // Descendants are captured now, so getModelsToProcess reports the tree at construction;
        // getFolder fails here for a target that is not a Folder.
        this.affectedItems.add(folder);
        this.affectedItems.addAll(this.getFolder().getAllDescendants());
    }

    public Folder getFolder() {
        return (Folder) this.target;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        final Folder folder = (Folder) this.target;

        // Walked from the last index to the first: for descendants A, B, C, the subfolders are
        // recorded as C, B, A, and item operations are created in that order too.
        ArrayList<AbstractFolder> childrenToProcess = new ArrayList<AbstractFolder>(folder.getAllDescendants());
        int index = childrenToProcess.size() - 1;
        while (index >= 0) {
            AbstractFolder child = childrenToProcess.get(index);
            if (child instanceof ModelObjectFolder) {
                this.addChildOperation(((ModelObjectFolder) child).getModelObject());
            } else if (child instanceof Folder) {
                this.childFolders.add(((Folder) child));
            }
            index--;
        }
        // Checked before any item delete runs, so a cancel changes nothing; failed preconditions
        // alone do not cancel.
        if (this.childOperations.stream().anyMatch(op -> !op.canExecute())) {
            return TaskStatus.CANCEL;
        }
        for (EvcBaseOperation op : this.childOperations) {
            op.doExecute();
        }
        // Read before removeChild, since afterwards the folder is no longer among the parent's
        // children.
        this.originalIndex = folder.getParent().getChildNodes().indexOf(folder);
        if (this.failedPreconditions.isEmpty()) {
            for (Folder fld : this.childFolders) {
                fld.getParent().removeChild(fld);
            }
            folder.getParent().removeChild(folder);
        }

        this.addUndoEntry(new Binding(folder.getParent(), "refreshFolder"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        final ArrayList<Folder> children = new ArrayList<Folder>();
        children.addAll(this.childFolders);
        // Reversed back to descendant order, the opposite of the order of removal.
        Collections.reverse(children);
        if (this.failedPreconditions.isEmpty()) {
            for (Folder fc : children) {
                fc.getParent().addChild(fc);
            }
        }
        // Item deletes are undone last-first, after the subfolders are back and before the folder
        // itself returns.
        List<EvcBaseOperation> rope = new ArrayList<EvcBaseOperation>();
        rope.addAll(this.childOperations);
        Collections.reverse(rope);
        for (EvcBaseOperation operation : rope) {
            operation.doUndo();
        }
        if (this.failedPreconditions.isEmpty()) {
            // For example, a folder that was third of five children goes back at index 2; -1
            // appends it instead.
            if (this.originalIndex >= 0) {
                this.getFolder().getParent().addChild(this.getFolder(), this.originalIndex);
            } else {
                this.getFolder().getParent().addChild(this.getFolder());
            }
        }
        this.addRedoEntry(new Binding(this.getFolder().getParent(), "refreshFolder"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // Replays doExecute's forward order without rebuilding the lists or calling canExecute
        // again.
        for (EvcBaseOperation operation : this.childOperations) {
            operation.doRedo();
        }
        if (this.failedPreconditions.isEmpty()) {
            for (Folder fc : this.childFolders) {
                fc.getParent().removeChild(fc);
            }
            this.getFolder().getParent().removeChild(this.getFolder());
        }
        return TaskStatus.OK;
    }

    /**
     * Only the five listed types get an operation; any other item yields neither an operation nor
     * a precondition entry.
     */
    private void addChildOperation(ModelElement item) throws ExecutionException {
        EvcBaseOperation p = null;
        if (item instanceof ScreenAction) {
            p = new DeleteCanvasOperation(item);
        } else if (item instanceof CustomComponent) {
            p = new DeleteCustomComponentOperation(item);
        } else if (item instanceof TemplateAction) {
            p = new DeleteTemplateOperation(item);
        } else if (item instanceof ModelVariable) {
            p = new DeleteVariable(item);
        } else if (item instanceof Scenario) {
            p = new DeleteScenarioOperation(item);
        }
        if (p != null) {
            // An empty bag lets the delete proceed. For a folder holding a screen that passes and
            // a variable that fails, the screen is deleted, while the variable and every folder
            // stay.
            final PropertyBag preconditions = p.createResult(p.getSettings());
            if (preconditions.isEmpty()) {
                this.childOperations.add(p);
            } else {
                this.failedPreconditions.add(preconditions);
            }
        }
    }

    @Override
    public List<Binding> getUndoEntries() {
        // Own entries first, then each item operation's, in execution order; the redo and change
        // lists merge the same way.
        List<Binding> entries = super.getUndoEntries();
        for (EvcBaseOperation o : this.childOperations) {
            entries.addAll(o.getUndoEntries());
        }
        return entries;
    }

    @Override
    public List<Binding> getRedoEntries() {
        List<Binding> entries = super.getRedoEntries();
        for (EvcBaseOperation o : this.childOperations) {
            entries.addAll(o.getRedoEntries());
        }
        return entries;
    }

    @Override
    public List<Binding> getChangeEntries() {
        List<Binding> entries = super.getChangeEntries();
        for (EvcBaseOperation o : this.childOperations) {
            entries.addAll(o.getChangeEntries());
        }
        return entries;
    }

    @Override
    public List<ModelElement> getModelsToProcess() {
        // A new list on each call, holding the folder and the descendants captured in the
        // constructor.
        List<ModelElement> processModels = new ArrayList<ModelElement>();
        processModels.addAll(this.affectedItems);
        return processModels;
    }

    @Override
    public List<ModelElement> getSourceModels() {
        return new ArrayList<ModelElement>();
    }

    /**
     * The live list, which stays empty until doExecute has checked the items.
     */
    public List<PropertyBag> getPreconditions() {
        return this.failedPreconditions;
    }

    /** Whether the folder operation runs as part of another job (a teamwork import) that tells the user itself. */
    public boolean isQuiet() {
        return quiet;
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }
}
