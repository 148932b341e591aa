package com.synezo.evc.operations.gui.canvas.delete;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ProjectProvider;
import com.synezo.evc.operations.gui.general.ParentLinkCommand;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Deletes a custom component and unlinks every instance of it found in canvases and templates. One
 * ParentLinkCommand is kept per unlinked instance so that undo can relink it.
 */
public class DeleteCustomComponentOperation extends BaseDeleteOperation implements ProjectProvider {
    private List<CustomComponentItem> customComponentInstances = new ArrayList<>();
    private List<ParentLinkCommand> operationGroups = new ArrayList<>();

    public DeleteCustomComponentOperation(ModelElement component) {
        super(component);
    }

    private CustomComponent getCustomComponent() {
        return (CustomComponent) target;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // The folder must be resolved before super.doExecute, which copies its children and then
        // calls doRedo.
        folder = projectModel.getComponentTree().getWrapperNode(getCustomComponent());
        return super.doExecute();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // The component is added back to the project before the stored unlinks are undone. The
        // base class reinserts the folder last.
        projectModel.addCustomComponent(getCustomComponent());

        //Restore all the unlinks
        for (ParentLinkCommand command : operationGroups) {
            command.doUndo();
        }

        addElement(getCustomComponent());

        addRedoEntry(new Binding(folder, "refreshFolder"));
        addRedoEntry(new Binding(projectModel, "p_master_create", null, target));
        addRedoEntry(new Binding(target, "p_master_create", null, target));
        addRedoEntry(new Binding(projectModel, "create_element", null, target));
        return super.doUndo();
    }

    /*
     * Responsible of handling the removal of the component and also the removal of all component instances
     */
    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // The component is removed before references are collected. The instances still return it
        // from getComponent, so the equality match below still finds them.
        removeElement(getCustomComponent());
        projectModel.removeCustomComponent(getCustomComponent());

        // Collect all references in all canvases to this component
        collectReferences();

        // At this point we know the instances that are referencing the component
        // When the deletion is done, we have to remove the related instances using the unlink command

        addUndoEntry(new Binding(folder, "refreshFolder"));
        addUndoEntry(new Binding(projectModel, "p_master_delete", target, null));
        addUndoEntry(new Binding(target, "p_master_delete", target, null));
        addUndoEntry(new Binding(projectModel, "delete_element", target, null));
        return super.doRedo();
    }

    /**
     * Collect all references in the project to the given component
     *
     * @throws ExecutionException in case of exceptions
     */
    private void collectReferences() throws ExecutionException {
        //Collect all the canvases of the project
        List<AbstractCanvas> directives = new ArrayList<>();
        // Templates are scanned as well as canvases, because instances can sit in either.
        directives.addAll(projectModel.getCanvases());
        directives.addAll(projectModel.getTemplates());

        List<ActionComponent> instanceList = new ArrayList<>();

        //On each of the canvases
        for (AbstractCanvas s : directives) {
            //Collect all the elements that this canvas has
            instanceList.addAll(s.getAllDescendants());
        }

        //Collect the instances of our component
        //Keep in mind that there can be several instances of our CustomComponent in a Canvas
        collectInstances(instanceList);
    }

    private void collectInstances(List<ActionComponent> instanceList) throws ExecutionException {
        customComponentInstances.clear();
        for (ActionComponent element : instanceList) {
            if (element instanceof CustomComponentItem) {
                // Only instances whose component equals the component being deleted are unlinked.
                // A canvas may hold several of them.
                if (((CustomComponentItem) element).getMaster().equals(target)) {
                    customComponentInstances.add((CustomComponentItem) element);
                }
            }
        }

        //And now create an operation to remove all the components that may be using this component
        operationGroups.clear();
        // Each redo builds fresh unlink commands; operationGroups is cleared above first.
        // doExecute performs the unlink and records what that command's doUndo needs.
        for (int i = 0; i < customComponentInstances.size(); i++) {
            //Create an operation to unlink the instance from its parent
            ParentLinkCommand command = new ParentLinkCommand(customComponentInstances.get(i));

            //Execute it to store all data
            command.doExecute();

            //And keep the operation to manage the remove
            operationGroups.add(command);
        }
    }

    @Override
    public List<Binding> getUndoEntries() {
        //Override this function in order to add all the entries from our own operations for all the deleted instances of
        //the current Custom Component
        List<Binding> undoEntries = super.getUndoEntries();
        // The unlink commands' entries are merged in so that listeners are told about every
        // removed instance, not only the component.
        for (EvcBaseOperation operation : operationGroups) {
            undoEntries.addAll(operation.getUndoEntries());
        }
        return undoEntries;
    }

    @Override
    public List<Binding> getRedoEntries() {
        //Override this function in order to add all the entries from our own operations for all the deleted instances of
        //the current Custom Component
        List<Binding> redoEntries = super.getRedoEntries();
        for (EvcBaseOperation operation : operationGroups) {
            redoEntries.addAll(operation.getRedoEntries());
        }
        return redoEntries;
    }

    @Override
    public List<ProjectElement> getProjects() {
        List<ProjectElement> list = new ArrayList<>();
        // Every collected instance matched the deleted component, so the list repeats that
        // component once per instance. It is empty when there were no instances.
        for (CustomComponentItem instance : customComponentInstances) {
            list.add((ProjectElement) instance.getMaster());
        }
        return list;
    }
}
