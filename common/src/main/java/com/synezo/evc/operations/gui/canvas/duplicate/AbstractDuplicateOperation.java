/*
 * Duplicates the element this operation targets into a new element with a unique name. doExecute
 * runs a fixed sequence: a subclass creates and registers the copy, then this class copies
 * root-container styles, canvas entries, link targets and model data. A subclass then files the
 * copy next to the original, and a creation binding is recorded. Undo is left to subclasses, which
 * store a delete operation in subOperation. doRedo reverses that delete, so redo needs a prior
 * undo. The metric and item queries report the copy, not the original.
 */
package com.synezo.evc.operations.gui.canvas.duplicate;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.CanvasEntry;
import com.synezo.evc.model.actions.folders.FolderModelType;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ProjectOperation;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.common.AbstractComponentOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.util.ComponentNameUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public abstract class AbstractDuplicateOperation extends ProjectOperation implements IMetrizable
{
    /**
     * Resolved once from the target in the constructor; subclasses use it to register the copy and
     * find its folder.
     */
    protected EVCProjectModel projectModel;
    
    /**
     * The duplicate, which stays null until createCopy assigns it, so every later step in
     * doExecute and the item queries depend on createCopy having run.
     */
    protected AbstractCanvas canvas;
    
    /**
     * The delete operation a subclass builds in doUndo; doRedo calls its doUndo, so it must be set
     * by an undo first.
     */
    protected AbstractComponentOperation subOperation;

    public AbstractDuplicateOperation (ModelElement target)
    {
        super(target);
        this.projectModel = ElementUtils.getProjectModel(target);
    }
    
    /**
     * Returns the original (the target), not the copy held in canvas; a target that is not an
     * AbstractCanvas fails the cast.
     */
    protected AbstractCanvas getCanvas() 
    {
        return (AbstractCanvas)target;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getLabel ()
    {
        return null;
    }

    @Override
    public TaskStatus doExecute () throws ExecutionException
    {
        // The copy's name comes from uniqueName, given the project, the original's name and its
        // component type.
        String newName = ComponentNameUtils.uniqueName(getCanvas().getProject(), target.getName(), getCanvas().getModelComponentType());
        
        createCopy(newName);
        
        // Runs after createCopy because it reads the copy's root container.
        copyStyles();
                
        // Each entry is rebuilt as a new CanvasEntry with the same key and value, so the copy
        // holds its own entry objects.
        for (CanvasEntry r : getCanvas().getEntries())
        {
            this.canvas.addEntry(new CanvasEntry(r.getKey(), r.getValue()));                
        }
        // Link targets and model data are remapped from original to copy only once the entries
        // exist on the copy.
        com.synezo.util.datamanage.ComponentUtils.remapLinkTargets(getCanvas(), this.canvas);
        ModelDataUtils.remapElement(getCanvas(), this.canvas);
        
        insertIntoFolder();
        
        this.addUndoEntry(new Binding(projectModel, "create_element", null, this.canvas));
        
        return TaskStatus.OK;    
    }

    @Override
    public com.synezo.utils.status.TaskStatus doRedo () throws ExecutionException
    {
        // Redoing a duplicate means restoring the copy, which is done by undoing the delete that
        // doUndo executed.
        this.subOperation.doUndo();
        return TaskStatus.OK;
    }
    
    protected abstract void createCopy(String newName);
    
    protected abstract void insertIntoFolder();

    /**
     * Copy the div styles from original to copy
     */
    @SuppressWarnings ("unchecked")
    protected void copyStyles()
    {
        ComponentContainer original = this.getCanvas().getRootContainer();
        ComponentContainer copy = this.canvas.getRootContainer();
        // Nothing is copied when the original root container has no style.
        if (original.getStyle() != null)
        {
            // The copy's style is reset before the children are styled and the container style is
            // applied last.
            copy.resetStyle();
            if (copy instanceof ContainerComponent)
            {
                // Children are paired by index, so the original needs at least as many children as
                // the copy, in matching order.
                List<ModelElement> ch = (List<ModelElement>) (List) ((ContainerComponent)copy).getChildren2();
                List<ModelElement> orCh = (List<ModelElement>) (List) ((ContainerComponent)original).getChildren2();
                for (int i = 0; i < ch.size(); i++)
                {
                    ((AbstractStyledComponent) ch.get(i)).setStyle(((AbstractStyledComponent) orCh.get(i)).getStyle());
                }
            }
            copy.setStyle(original.getStyle());
        }
    }

    @Override
    public SharedPropertyBag getSettings()
    {
        return new SharedPropertyBag();
    }

    @Override
    public MetricTypes getMetricType ()
    {
        return MetricTypes.JP_OP;
    }
    
    @Override
    public List<ModelElement> getModelsToProcess() 
    {
        return new ArrayList<ModelElement>();
    }
    
    @Override
    public List<ModelElement> getAllItems() 
    {
        // Both this and getSourceModels report only the copy.
        return new ArrayList<ModelElement>(Arrays.asList(this.canvas));
    }
    
    @Override
    public List<ModelElement> getSourceModels() 
    {
        return new ArrayList<ModelElement>(Arrays.asList(this.canvas));
    }
    
    @Override
    public List<ProjectElement> getRelatedProjects() 
    {
        List<ProjectElement> relatedProjects = new ArrayList<ProjectElement>();       
        // A project is added only when the target's folder model type resolves; otherwise the list
        // is empty.
        FolderModelType rootFolder = FolderTree.modelTypeOf(this.target);

        if (rootFolder != null)
        {
            relatedProjects.add(projectModel.getProjectItem(rootFolder));
        }
        
        return relatedProjects;
    }
}
