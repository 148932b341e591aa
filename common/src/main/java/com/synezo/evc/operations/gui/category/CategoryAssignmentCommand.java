/*
 * Applies and reverts a batch of category changes on a legend, driven by an ordered map from each
 * category to a marker. The empty string drops the category and unassigns its elements, null
 * restores it and reassigns them, and another LegendItem moves its elements onto that item.
 * doExecute loads the map from the settings and runs doRedo; doRedo and doUndo each rebuild the
 * legend's item list from scratch and apply every marker forward or in reverse. Each pass queues
 * category-change bindings for the touched elements and the current project on the opposite
 * history stack.
 */
package com.synezo.evc.operations.gui.category;

import com.synezo.siteXmlDef.model.LegendHolder;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.utils.ModelUtils;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;

public class CategoryAssignmentCommand extends EvcBaseOperation {

    /**
     * Insertion order decides the order in which categories are re-added to the legend; doExecute
     * replaces the map made here.
     */
    private LinkedHashMap<LegendItem, Object> categories;

     public CategoryAssignmentCommand(Legend legendModel) {
        
     	super(legendModel);
      categories = new LinkedHashMap<>();
     }

    @Override
    public String getLabel() {
        return null;
    }

    public Legend getCategoryModel() {
        return (Legend) target;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
    // Get the categories from the properties
        categories = settings.getTyped(LinkedHashMap.class, ParameterKeyType.CATEGORY_LIST.name());
        // Execution is the first redo, so categories must be loaded before it or doRedo would walk
        // the empty map from the constructor.
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Only categories that a marker re-adds survive the clear: with {A→"", B→null, C→D}, undo
        // leaves items [A, C], and B's elements end with no legend.
        getCategoryModel().getItems().clear();
        List<ModelElement> changedElements = new ArrayList<>();
        for (Map.Entry<LegendItem, Object> entry : categories.entrySet()) {
            LegendItem category = entry.getKey();
            Object target = entry.getValue();
            // The empty string is used as a marker value
            if (target == "") {
                attachChildren(category, changedElements);
                
            } else if (target == null) {
                detachChildren(category, changedElements);
                
            } else if (target instanceof LegendItem) {
                // Return the elements to the original category
                moveChildren((LegendItem) target, category, changedElements);
            }
        }
        for (ModelElement element : changedElements) {
            addRedoEntry(new Binding(element, "_categoryChanged"));
        }
        // One project-level notification per pass; undo passes false where doRedo passes true.
        addRedoEntry(new Binding(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(),
                "_categoryChanged",
                null, false));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // With {A→"", B→null, C→D}, redo leaves items [B, D]: A's elements lose their legend, B's
        // elements point to B again, and C's elements move to D.
        getCategoryModel().getItems().clear();
        List<ModelElement> changedElements = new ArrayList<>();
        for (Map.Entry<LegendItem, Object> entry : categories.entrySet()) {
            LegendItem category = entry.getKey();
            Object target = entry.getValue();
            // The empty string is used as a marker value
            if (target == "") {
                detachChildren(category, changedElements);
                
            } else if (target == null) {
                attachChildren(category, changedElements);
                
            } else if (target instanceof LegendItem) {
                // Move the elements to the target category
                moveChildren(category, (LegendItem) target, changedElements);
            }
        }
        for (ModelElement element : changedElements) {
            addUndoEntry(new Binding(element, "_categoryChanged"));
        }
        addUndoEntry(new Binding(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(),
                "_categoryChanged", null, true));
        return TaskStatus.OK;
    }

    private void detachChildren(LegendItem category, List<ModelElement> changedElements) {
        // Walks a copy of the reference list, so the loop does not depend on whether setLegend
        // changes that list; the category itself is neither removed nor re-added here.
        for (ModelElement element : new ArrayList<ModelElement>((List<ModelElement>) (List) category.getReferences())) {
            ((LegendHolder) element).setLegend(null);
            if (element instanceof ModelElement) {
                changedElements.add(element);
            }
        }
    }

    private void attachChildren(LegendItem category, List<ModelElement> changedElements) {
        // The category is listed again even when no element references it.
        getCategoryModel().addItem(category);
        for (ModelElement element : new ArrayList<ModelElement>((List<ModelElement>) (List) category.getReferences())) {
            ((LegendHolder) element).setLegend(category);
            if (element instanceof ModelElement) {
                changedElements.add(element);
            }
        }
    }

    private void moveChildren(LegendItem fromCategory, LegendItem toCategory, List<ModelElement> changedElements) {
        getCategoryModel().addItem(toCategory);
        // A move onto the same item only keeps it listed; no element is touched or reported.
        if (fromCategory != toCategory) {
            for (ModelElement element : new ArrayList<ModelElement>((List<ModelElement>) (List) fromCategory.getReferences())) {
                ((LegendHolder) element).setLegend(toCategory);
                if (element instanceof ModelElement) {
                    changedElements.add(element);
                }
            }
        }
    }

    @Override
    public SharedPropertyBag getSettings() {
        SharedPropertyBag settings = super.getSettings();
        settings.put(ParameterKeyType.CATEGORY_LIST.name(), getCategoryModel().getItems());
        return settings;
    }
    
    @Override
    public PropertyBag createResult(SharedPropertyBag data) {
        PropertyBag result = super.createResult(data);
        
        // Adds one name result per entry: a move gives the target's validated name, a null marker
        // the category's own name, the empty-string marker nothing; empty sub-results are skipped.
        Map<LegendItem, Object> changedCategories = data.<LinkedHashMap>getTyped(LinkedHashMap.class,
                                                                               ParameterKeyType.CATEGORY_LIST.name());
        for (Map.Entry<LegendItem, Object> entry : changedCategories.entrySet()) {
            LegendItem category = entry.getKey();
            Object target = entry.getValue();
            PropertyBag subResult = null;
            if (target instanceof LegendItem) {
                subResult = new PropertyBag(ModelUtils.validateName(((LegendItem) target).getName()));
            } else if (target == null) {
                subResult = new PropertyBag(ModelUtils.validateName(category.getName()));
            }
            if (subResult != null && !subResult.isEmpty()) {
                result.putAll(subResult);
            }
        }
        
        return result;
    }
}
