/*
 * Changes the category (legend) of one model element with undo support. doExecute reads the new
 * category from the settings and runs doRedo, which remembers the element's current legend before
 * replacing it; doUndo puts that remembered legend back. Both passes queue category-change
 * bindings on the opposite history stack, chosen by the element's runtime type.
 */
package com.synezo.evc.operations.gui.category;

import com.synezo.siteXmlDef.model.LegendHolder;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class ElementCategoryCommand extends EvcBaseOperation {

    private LegendItem newCategory;
    /**
     * Captured by each doRedo from the element at that moment, so undo restores the category it
     * had just before the last redo, which may be null.
     */
    private LegendItem oldCategory;

    /**
     * Constructor
     * @param target element whose category changes
     */
     public ElementCategoryCommand(ModelElement target) {
        super(target);
     }

    /**
     * getter
     * @return the target as a comment
     */
    protected Comment getComment() {
        // Throws ClassCastException unless the target is a Comment.
        return (Comment) target;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
    // Get the category from the properties
        newCategory = settings.getTyped(LegendItem.class, ParameterKeyType.LEGEND.name());
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        // Undo sets the old legend back and calls addReference on the new category, mirroring the
        // addReference that doRedo makes on the old one.
        ModelElement element = target;
        ((LegendHolder) element).setLegend(oldCategory);
        if (newCategory != null) {
            newCategory.addReference((LegendHolder) element);
        }
            
        addRedoEntry(new Binding(target, "_categoryChanged"));
        // The target always gets a redo binding; the project and requirements-manager bindings are
        // added only for requirements, unlike the type-specific set doRedo records.
        if (element instanceof Requirement2) {
            addRedoEntry(new Binding(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(), "_categoryChanged"));
            addRedoEntry(new Binding(((Requirement2) element).getProject().getRequirementsManager(), "_categoryChanged"));
        }

    return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        ModelElement element = target;
        // The local shadows the field; both hold the same value from the next line on.
        LegendItem oldCategory = element.getLegend();
        this.oldCategory = oldCategory;
        ((LegendHolder) element).setLegend(newCategory);
        if (oldCategory != null) {
            oldCategory.addReference((LegendHolder) element);
        }
            
        // ModelElement types not listed here get no undo notification.
        if (element instanceof Comment) {
            
            addUndoEntry(new Binding(element, "_categoryChanged"));
            
        } else if (element instanceof Requirement2) {
            
            ((Requirement2) element).getField(RequirementsManagerModel.RequirementFixField.CATEGORY.getName())
                                                          .setValue(newCategory.getName());
            
            // For requirements the CATEGORY field was just set from newCategory's name, so this
            // branch needs a non-null new category.
            addUndoEntry(new Binding(((Requirement2) element).getProject().getRequirementsManager(),
                                     "_categoryChanged"));
            
        } else if (element instanceof AbstractCanvas) {
            
            addUndoEntry(new Binding((AbstractCanvas) element, "_categoryChanged"));
            addUndoEntry(new Binding(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(),
                                     "_categoryChanged"));
            
        } else if (element instanceof BusinessObject) {
        	
        	addUndoEntry(new Binding(element, "_categoryChanged"));
        }
        
        return TaskStatus.OK;
    }
    
    @Override
    public boolean isEnabled() {
        // Reports the command as disabled regardless of state.
        return false;
    }
}
