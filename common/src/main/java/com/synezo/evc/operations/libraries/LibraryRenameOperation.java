/*
 * Forms the base for operations that edit an existing library widget, handling its title.
 * getSettings seeds NAME with the current name. doExecute records the old name and the requested
 * new one without applying either. Subclasses call super.doExecute and then doRedo, which sets the
 * new title, while doUndo restores the old one. Related projects are widened to the legendable
 * canvases that use the widget's style.
 */
package com.synezo.evc.operations.libraries;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.LegendableCanvas;
import com.synezo.evc.model.libraries.StyledWidget;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.postprocess.UpdateLibraryPostprocess;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public abstract class LibraryRenameOperation extends EvcBaseOperation {
    /**
     * Both are set in doExecute and then switched between by doUndo and doRedo.
     */
    protected String oldName, newName;

    public LibraryRenameOperation(ModelElement target) {
        super(target);
    }

    @Override
    public StyledWidget getTarget() {
        // The target must be a StyledWidget for this cast, so every subclass operates on one.
        return (StyledWidget) target;
    }

    @Override
    public SharedPropertyBag getSettings() {
        SharedPropertyBag bag = super.getSettings();
        // Seeding happens only when NAME is absent, so a name the caller supplied is preserved.
        if(bag.get(ParameterKeyType.NAME.name()) == null){
            bag.put(ParameterKeyType.NAME.name(), getTarget().getName());
        }
        return bag;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        this.newName = settings.getTyped(String.class, ParameterKeyType.NAME.name());
        // This reads the name, while doUndo and doRedo write the title through setTitle.
        this.oldName = this.target.getName();
        // The new title is not applied here. Subclasses apply it through doRedo after capturing
        // their own old state.
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        getTarget().setTitle(oldName);
        // Notifies the rename right away. doRedo instead records it as an undo entry.
        getTarget().notifyChange("p_widget_rename", null, null);
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        getTarget().setTitle(newName);
        this.addUndoEntry(new Binding(getTarget(), "p_widget_rename", null, null));
        return TaskStatus.OK;
    }

    @Override
    protected void buildPostProcessors() {
        super.buildPostProcessors();
        this.postProcessors.add(new UpdateLibraryPostprocess(this.getTarget()));
    }

    @Override
    public List<ProjectElement> getRelatedProjects() {
        List<ProjectElement> items = super.getRelatedProjects();
        for(Object mElement : getTarget().getStyleTargets()) {
            if(((CanvasComponentModel)mElement).getCanvas() instanceof LegendableCanvas) {
                items.add((LegendableCanvas)((CanvasComponentModel)mElement).getCanvas());
            }
        }
        return items;
    }
}
