/*
 * Duplicates a ScreenAction through duplicateAs, adds the copy to the project's screen tree and
 * refreshes the project model. The copy's folder is inserted just after the original's folder, and
 * creation bindings are recorded. Undo deletes the copy with DeleteCanvasOperation and turns that
 * delete's undo bindings into redo bindings.
 */
package com.synezo.evc.operations.gui.canvas.duplicate;

import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.gui.canvas.delete.DeleteCanvasOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class DuplicateScreenOperation extends AbstractDuplicateOperation
{

    public DuplicateScreenOperation (ModelElement target)
    {
        super(target);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public TaskStatus doUndo () throws ExecutionException
    {
        // Kept in subOperation so the inherited doRedo can reverse this delete.
        this.subOperation = new DeleteCanvasOperation(this.canvas);
        this.subOperation.doExecute();
        for (Binding binding : subOperation.getUndoEntries())
        {
            this.addRedoEntry(binding);
        }            
        return TaskStatus.OK;
    }

    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void createCopy(String newName)
    {
        this.canvas = ((ScreenAction)getCanvas()).duplicateAs(newName);
        this.projectModel.getScreenTree().addItem((ScreenAction)this.canvas);
        // The project model is refreshed right after registration; the master and template
        // duplicates skip this step.
        this.projectModel.refresh();
    }
    
    @Override
    protected void insertIntoFolder()
    {
        ModelObjectFolder currentFolder = this.projectModel.getScreenTree().getFolderFor((ScreenAction)this.getCanvas());
        // The index of the original's folder in its parent; pos + 1 puts the copy right after it,
        // e.g. index 0 gives 1.
        int pos = currentFolder.getParentFolder().getChildNodes().indexOf(currentFolder);
        ModelObjectFolder newFolder = new ModelObjectFolder((ScreenAction)this.canvas);
        currentFolder.getParentFolder().addChild(newFolder, pos+1);
        
        addUndoEntry(new Binding(currentFolder.getParentFolder(), "refreshFolder"));
        // Records a screen-specific creation event in addition to the generic one from doExecute.
        addUndoEntry(new Binding(projectModel, "p_canvas_create", null, this.canvas));
    }

    /**
     * {@inheritDoc}
     */
    public MetricActionNames getMetricName() {
        return MetricActionNames.DUPLICATE_SCREEN;
    } 
}
