package com.synezo.evc.operations.gui.folders;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.IdUtils;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.TaskStatus;

import java.util.Collection;

import org.eclipse.core.commands.ExecutionException;

/**
 * Renames a folder with undo support. A Folder is renamed directly. Any other folder
 * is treated as a ModelObjectFolder, and its wrapped canvas or business logic item is renamed
 * instead.
 */
public class FolderRenameOperation extends EvcBaseOperation {

    private String oldName;
    private String newName;

    public FolderRenameOperation(ModelElement modelElement2) {
        super(modelElement2);

    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Captured here, before doRedo renames, so undo can restore it. Redo reuses both names
        // without reading settings again.
        this.oldName = getFolder().getName();
        this.newName = settings.getTyped(String.class, ParameterKeyType.NAME.name());
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Mirror of doRedo: restores oldName and queues the same refresh bindings, but as redo
        // entries instead of undo entries.
        if (getFolder() instanceof Folder) {
            ((Folder) getFolder()).setName(oldName);
        } else {
            // The cast assumes every folder that is not a Folder is a
            // ModelObjectFolder.
            ModelElement modelObject = ((ModelObjectFolder) getFolder()).getModelObject();
            // An element that is neither a canvas nor a business logic item keeps its name, but
            // the bindings below are still queued.
            if (modelObject instanceof AbstractCanvas) {
                ((AbstractCanvas) modelObject).setName(oldName);
            } else if (modelObject instanceof ModelVariable) {
                ModelVariable businessLogicItem = (ModelVariable) modelObject;
                businessLogicItem.setName(oldName);
            }
            // The element's "_changeID" binding and one "refreshComments" binding per comment are
            // queued for the opposite step.
            addRedoEntry(new Binding(modelObject, "_changeID"));

            // update comments associated

            if (modelObject.getCommentStore() != null) {
                Collection<Comment> comments = modelObject.getCommentStore().getAllComments().values();
                for (Comment comment1 : comments) {
                    addRedoEntry(new Binding(comment1, "refreshComments"));
                }
            }

        }
        // Queued for both folder kinds, after any element-level bindings.
        addRedoEntry(new Binding(getFolder(), "renameFolder"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        if (getFolder() instanceof Folder) {
            ((Folder) getFolder()).setName(newName);
        } else {
            ModelElement modelObject = ((ModelObjectFolder) getFolder()).getModelObject();
            if (modelObject instanceof AbstractCanvas) {
                ((AbstractCanvas) modelObject).setName(newName);
            } else if (modelObject instanceof ModelVariable) {
                ModelVariable businessLogicItem = (ModelVariable) modelObject;
                businessLogicItem.setName(newName);
            }
            addUndoEntry(new Binding(modelObject, "_changeID"));

            // update comments associated

            if (modelObject.getCommentStore() != null) {
                Collection<Comment> comments = modelObject.getCommentStore().getAllComments().values();
                for (Comment comment1 : comments) {
                    addUndoEntry(new Binding(comment1, "refreshComments"));
                }
            }
        }
        addUndoEntry(new Binding(getFolder(), "renameFolder"));

        AppLoggers.prototyperLogger.info(oldName + " renamed to " + newName);

        // Walks parent links until getParentFolder returns null, for the log only. The result
        // looks like "Sub class X -> Top class Y -> ", with a trailing arrow. ModelObjectFolder
        // entries show the wrapped element's class, not the folder's.
        AbstractFolder currentFolder = getFolder();
        String hierarchy = "";
        while (currentFolder != null) {
            String name = currentFolder.getName();
            Class type;
            if (currentFolder instanceof ModelObjectFolder) {
                type = ((ModelObjectFolder) currentFolder).getModelObject().getClass();
            } else {
                type = currentFolder.getClass();
            }
            hierarchy += name + " " + type + " -> ";
            currentFolder = currentFolder.getParentFolder();
        }
        AppLoggers.prototyperLogger.info("Hierarchy: " + hierarchy);
        return TaskStatus.OK;
    }

    private AbstractFolder getFolder() {
        return (AbstractFolder) target;
    }

    @Override
    public PropertyBag createResult(SharedPropertyBag contextSettings) {
        PropertyBag settings = new PropertyBag();

        // Returns an empty bag when the name is valid and free. Otherwise DOE holds an error key
        // and CANCEL is true.
        String name = contextSettings.getTyped(String.class, ParameterKeyType.NAME.name());

        // check to verify that it wasn't empty or too long

        IdUtils.ValidationResult validationResult = IdUtils.validate(name);
        // OK and any unlisted result add nothing.
        switch (validationResult) {
            case EMPTY:
                settings.put(ParameterKeyType.DOE.name(), ErrorKeyType.NAME_EMPTY.name());
                break;
            case TOO_LONG:
                settings.put(ParameterKeyType.DOE.name(), ErrorKeyType.NAME_TOO_LONG.name());
                break;
            case OK:
            default:
                break;
        }

        // check references
        checkNameConflict(getTarget().getName(), name, settings);


        // Only DOE is written above, so any entry here means an error.
        if (!settings.isEmpty()) {
            // let the hosting system know that the operation was not performed.
            settings.put(ParameterKeyType.CANCEL.name(), true);
        }

        return settings;
    }

    /**
     * Only ModelObjectFolder targets are checked, so a Folder can take any name that
     * passes validation. Each element kind is checked against its own namespace: screens,
     * templates, masters or variables. Keeping the current name is never a conflict. A name
     * differing only in case still goes through the exists check.
     */
    protected void checkNameConflict(String currentName, String name, PropertyBag settings) {
        // no duplicate names.
        EVCProjectModel model = ElementUtils.getProjectModel(target);

        if (getTarget() instanceof ModelObjectFolder) {
            ModelElement item = ((ModelObjectFolder) getTarget()).getModelObject();

            if (item instanceof ScreenAction) {

                // only way they could be equal is if the same object is renamed with the same name.
                if (!currentName.equals(name)) {
                    if (model.existsScreen(name)) {
                        settings.put(ParameterKeyType.DOE.name(), ErrorKeyType.EXISTS_SCREEN.name());
                    }
                }
            } else if (item instanceof TemplateAction) {

                // only way they could be equal is if the same object is renamed with the same name.
                if (!currentName.equals(name)) {
                    if (model.existsTemplate(name)) {
                        settings.put(ParameterKeyType.DOE.name(), ErrorKeyType.EXISTS_TEMPLATE.name());
                    }
                }
            } else if (item instanceof CustomComponent) {
                if (!currentName.equals(name)) {
                    if (model.getComponentTree().hasLeafNamed(name)) {
                        settings.put(ParameterKeyType.DOE.name(), ErrorKeyType.EXISTS_MASTER.name());
                    }
                }
            } else if (item instanceof ModelVariable) {
                // only way they could be equal is if the same object is renamed with the same name.
                if (!currentName.equals(name)) {
                    if (model.getVariableTree().hasLeafNamed(name)) {
                        settings.put(ParameterKeyType.DOE.name(), ErrorKeyType.EXISTS_VARIABLE.name());
                    }
                }
            }
        }
    }
}
