/*
 * Deletes a mixed selection of project elements in one command-stack execution. run() first drops
 * elements that will already be removed through a selected ancestor: a graph element inside a
 * selected Folder, or a non-root Comment whose parent comment is also selected. It then maps each
 * remaining element by type to a matching delete operation and executes them all in a single
 * CompoundCommand. findManager supplies the folder tree used for the ancestor check, and
 * isAvailable blocks the action for locked screens and for read-only or non-empty templates.
 */
package com.synezo.evc.gui.main.actions.graphaware;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.commentables.comments.DeleteCommentsOperation;
import com.synezo.evc.operations.commentables.requirements.DeleteRequirementsOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteCanvasOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteScenarioOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteCustomComponentOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteTemplateOperation;
import com.synezo.evc.operations.gui.datamaster.DeleteCanvasObjectsOperation;
import com.synezo.evc.operations.gui.datamaster.ObjectAttributeDeleteOperation;
import com.synezo.evc.operations.gui.folders.CompositeFolderOperation;
import com.synezo.evc.operations.gui.variables.DeleteVariable;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.RootComment;
import com.synezo.prototyper.api.requirement.IRequirement;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeleteGraphAwareAction extends ItemsAction {

    public DeleteGraphAwareAction(List<ModelElement> items) {
        super(items);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public ActionStatus run() {
        List<Operation> operations = new ArrayList<>();
        List<ModelElement> filteredItems = new ArrayList<>();
        // Every ancestor and parent check tests against the full selection in items, not against
        // filteredItems, so an element is skipped whenever its ancestor was selected, even if that
        // ancestor is itself skipped.
        items.forEach(item -> {
            //Filter duplicates
            if (item instanceof GraphAware) {
                // When findManager returns null, because the element is not a screen, template,
                // custom component, scenario or variable, the ancestor walk is skipped and the
                // element is kept.
                FolderTree graphManager = findManager(item);
                if(graphManager != null) {
                    // The walk starts at the wrapper node's parent, so the element's own node is
                    // never compared against the selection.
                    AbstractFolder parent = ((AbstractFolder) graphManager.getWrapperNode(item)).getParent();
                    boolean found = false;
                    // Walks up the folder chain until a selected Folder is found. Any
                    // item whose ancestor folder is also selected counts as a duplicate of that
                    // folder and is skipped.
                    do {
                        if (parent != null) {
                            if (parent instanceof Folder && items.contains(parent)) {
                                found = true;
                                break;
                            }
                            parent = parent.getParent();
                        }
                    }while (parent != null);

                    if (!found)
                        filteredItems.add(item);
                } else {
                    filteredItems.add(item);
                }
            } else if(item instanceof Comment) {
                // A RootComment is always kept; any other comment is dropped only when its direct
                // parent comment is also selected, so only that parent gets its own delete
                // operation.
                if(item instanceof RootComment) {
                    filteredItems.add(item);
                } else {
                    Comment parent = ((Comment) item).getParent();
                    if(!items.contains(parent))
                        filteredItems.add(item);
                }
            } else{
                filteredItems.add(item);
            }
        });
        // The instanceof chain is order sensitive: an element matching several types gets only the
        // first branch's operation, and an element matching none of them adds nothing.
        filteredItems.forEach(item -> {
            if (item instanceof ScreenAction) {
                operations.add(new DeleteCanvasOperation(item));
            } else if (item instanceof TemplateAction) {
                operations.add(new DeleteTemplateOperation(item));
            } else if (item instanceof CustomComponent) {
                operations.add(new DeleteCustomComponentOperation(item));
            } else if (item instanceof Variable) {
                operations.add(new DeleteVariable(item));
            } else if (item instanceof Folder) {
                operations.add(new CompositeFolderOperation(item));
            } else if (item instanceof BusinessObject) {
                // Business objects are deleted relative to the canvas currently open in the
                // editor, which is passed in the ACTUAL_CANVAS setting and merged into the
                // operation before it is queued.
                DeleteCanvasObjectsOperation duplicateBO = new DeleteCanvasObjectsOperation((BusinessObject) item);
                OperationParameters opParams = new OperationParameters();
                opParams.put(ParameterKeyType.ACTUAL_CANVAS.name(), EditorContext.getInstance().getCurrentCanvas());
                duplicateBO.mergeSettings(opParams);
                operations.add(duplicateBO);
            } else if (item instanceof ObjectAttribute) {
                operations.add(new ObjectAttributeDeleteOperation((ObjectAttribute) item));
            } else if (item instanceof Scenario) {
                operations.add(new DeleteScenarioOperation(item));
            } else if (item instanceof IRequirement) {
                operations.add(new DeleteRequirementsOperation(item));
            } else if (item instanceof Comment) {
                // The second argument is true only while the teamwork manager holds a prototype.
                operations.add(new DeleteCommentsOperation(item, Application.instance.getTeamworkManager().getPrototype() != null));
            }
        });

        // All operations share one CompoundCommand; if no filtered element matched a type, an
        // empty list is passed.
        return Application.instance.getCommandStack().execute(new CompoundCommand(operations));
    }

    /**
     * Returns the current project's tree for the element's type (screens, templates, custom
     * components, scenarios or variables) and null for every other type, which makes run() keep
     * the element without an ancestor check.
     */
    public FolderTree<?> findManager(ModelElement item) {
        if (item instanceof ScreenAction)
            return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScreenTree();
        else if (item instanceof TemplateAction)
            return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getTemplateStore();
        else if (item instanceof CustomComponent)
            return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getComponentTree();
        else if (item instanceof Scenario)
            return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScenarioRegistry();
        else if (item instanceof Variable)
            return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getVariableTree();
        return null;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("DeleteGraphAwareAction.name");
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

    @Override
    public boolean isAvailable() {
        // Starts from the inherited availability and ANDs in one condition per element, so a
        // single blocking element disables the whole action. For example, an unlocked screen plus
        // a template with two children gives true && false, which is false. Elements of other
        // types do not change the result.
        boolean isAvailable = super.isAvailable();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            ModelElement item = (ModelElement)iterator.next();
            if (item instanceof ScreenAction) {
                isAvailable = isAvailable && !((ScreenAction)item).isLocked();
            } else if (item instanceof TemplateAction) {
                TemplateAction mFrame = (TemplateAction)item;
                isAvailable = isAvailable && !mFrame.isReadOnly() && mFrame.getChildren().size() <= 0;
            }
        }
        return isAvailable;
    }
}
