/*
 * Duplicates a TemplateAction through duplicateAs and adds the copy to the project's template
 * store. The copy's folder is inserted right after the original's folder, and creation bindings
 * are recorded. Undo deletes the copy with DeleteTemplateOperation and turns that delete's undo
 * bindings into redo bindings so redo can restore it.
 */
package com.synezo.evc.operations.gui.canvas.duplicate;

import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.gui.canvas.delete.DeleteTemplateOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class DuplicateTemplateOperation extends AbstractDuplicateOperation
{

    public DuplicateTemplateOperation (ModelElement target)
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
        this.subOperation = new DeleteTemplateOperation(this.canvas);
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
        this.canvas = ((TemplateAction)getCanvas()).duplicateAs(newName);
        // Registration happens in createCopy, before styles, entries and links are copied by the
        // base class.
        this.projectModel.getTemplateStore().addItem((TemplateAction)this.canvas);
    }
    
    @Override
    protected void insertIntoFolder()
    {
        ModelObjectFolder currentFolder = this.projectModel.getTemplateStore().getFolderFor((TemplateAction)this.getCanvas());
        // The new folder goes at pos + 1, directly after the original's folder; e.g. original at
        // index 4 gives the copy index 5.
        int pos = currentFolder.getParentFolder().getChildNodes().indexOf(currentFolder);
        ModelObjectFolder newFolder = new ModelObjectFolder((TemplateAction)this.canvas);
        currentFolder.getParentFolder().addChild(newFolder, pos+1);
        
        addUndoEntry(new Binding(currentFolder.getParentFolder(), "refreshFolder"));
        // Records a template-specific creation event in addition to the generic one from
        // doExecute.
        addUndoEntry(new Binding(projectModel, "p_template_create", null, (TemplateAction)this.canvas));
    }

    /**
     * {@inheritDoc}
     */
    public MetricActionNames getMetricName() {
        return MetricActionNames.DUPLICATE_TEMPLATE;
    } 
}
