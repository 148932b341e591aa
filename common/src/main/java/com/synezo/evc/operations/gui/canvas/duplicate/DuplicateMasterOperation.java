/*
 * Duplicates a CustomComponent through copyWithName and adds the copy to the project's component
 * tree. The copy's folder is inserted directly after the original's folder. Undo runs a
 * DeleteCustomComponentOperation on the copy and turns that delete's undo bindings into this
 * operation's redo bindings.
 */
package com.synezo.evc.operations.gui.canvas.duplicate;

import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.gui.canvas.delete.DeleteCustomComponentOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class DuplicateMasterOperation extends AbstractDuplicateOperation
{

    public DuplicateMasterOperation (ModelElement target)
    {
        super(target);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TaskStatus doUndo () throws ExecutionException
    {
        // Kept in subOperation so the inherited doRedo can undo this delete.
        this.subOperation = new DeleteCustomComponentOperation(this.canvas);
        this.subOperation.doExecute();
        // The delete's undo bindings become redo bindings, so listeners see the deletion when redo
        // brings the copy back.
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
        this.canvas = ((CustomComponent)getCanvas()).copyWithName(newName);
        this.projectModel.getComponentTree().addItem((CustomComponent)this.canvas);
    }
    
    @Override
    protected void insertIntoFolder()
    {
        ModelObjectFolder currentFolder = this.projectModel.getComponentTree().getFolderFor((CustomComponent)this.getCanvas());
        // pos + 1 places the new folder right after the original's, e.g. original at index 2 in
        // its parent gives the copy index 3.
        int pos = currentFolder.getParentFolder().getChildNodes().indexOf(currentFolder);
        ModelObjectFolder newFolder = new ModelObjectFolder((CustomComponent)this.canvas);
        currentFolder.getParentFolder().addChild(newFolder, pos+1);
        
        addUndoEntry(new Binding(currentFolder.getParentFolder(), "refreshFolder"));
        // Besides the generic creation binding, records a master-specific creation event for
        // listeners.
        addUndoEntry(new Binding(projectModel, "p_master_create", null, this.canvas));
    }

    /**
     * {@inheritDoc}
     */
    public MetricActionNames getMetricName() {
        return MetricActionNames.DUPLICATE_MASTER;
    } 
}
