/*
 * Clones a screen under a user-supplied name and adds the copy to the project's screen tree and
 * folder tree. getParametersToShow offers a single name parameter, and doOperation validates it
 * before duplicating the screen with a fresh uuid. It then carries over user ids, pagination and
 * events and recomputes the accessible screens. Undo runs a DeletePageActionOperation on the copy,
 * and redo undoes that deletion. So undo must run before redo and before any undo-side getter that
 * reads undoOperation.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.igu.gef.generalUtilities.NameValidationResult;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

/**
 * Operation that allows to duplicate a screen.
 *
 */
public class DuplicatePageActionOperation extends CreateTeamworkUnitOperation {

    /**
     * Screen to clone
     */
    protected ScreenAction screen;
    /**
     * New screen created from the original Screen
     */
    protected ScreenAction newScreen;
    /**
     * Label of the name parameter
     */
    protected String nameKey = "New name";

    private ResourceBundle errorMessages;
    private ResourceBundle operationMessages;
    private ResourceBundle parameterMessages;

    /**
     * Contains the undo operation for this copy operation
     */
    private DeletePageActionOperation undoOperation;
    /**
     * Project of the source screen, fixed at construction and used both for the name checks and
     * for inserting the copy.
     */
    private EVCProjectModel project;

    public DuplicatePageActionOperation(AbstractModel interactiveElement) {
        super(interactiveElement);

        // The element must be a ScreenAction, otherwise this cast fails.
        screen = (ScreenAction) interactiveElement;
        project = screen.getProject();
        errorMessages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
        operationMessages = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        parameterMessages = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
    }

    @Override
    public int doOperation(List parameters) {
        // The name is expected as the first parameter; an empty list throws here.
        OperationParameter opParam = (OperationParameter) parameters.get(0);

        // A failed check returns -1 before anything is changed, leaving the error message on the
        // parameter.
        if (validateName(parameters)) {
            return -1;
        }

        String name = null;
        // Only a parameter whose name equals nameKey supplies the name. nameKey holds the
        // localized label once getParametersToShow has run and the default otherwise, and a
        // mismatch leaves name null.
        if (opParam.getName().equals(nameKey)) {
            name = ((String) opParam.getValue()).trim();
        }

        newScreen = screen.duplicateAs(name);
        newScreen.setUuid(ModelElement.generateUuid());

        copyIds();

        // Reassociate pagination information to correspondent screen
        Utils.reassociatePaginationItems(screen, newScreen);

        // Clone interactions
        EventsUtils.cloneEvents(screen, newScreen);

        // Add the new screen to the project
        project.getScreenTree().addItem(newScreen);

        // Add the new screen to the canvas tree
        ModelObjectFolder<ScreenAction> clonedFolder = new ModelObjectFolder<ScreenAction>(newScreen);
        // The new folder goes under the tree root, and its parent folder rather than the screen
        // gets the refresh record.
        project.getScreenTree().getRoot().addChildToFolder(clonedFolder);
        addRedoProperty(new PropertyChangeRecord(clonedFolder.getParentFolder(), "refreshFolder"));

        // Recalculate the accessible screens of the project
        project.recalculateAccessibleScreens();

        addRedoProperty(new PropertyChangeRecord(screen, "refreshFolder"));

        return 0;
    }

    /**
     * Gives the cloned screen and its items the ids of the original ones.
     */
    private void copyIds() {
        // Nothing happens unless the source group has a user id. Then the clone's group frees its
        // own id, each identified model in the clone takes an id derived from the original model
        // at the same index, and finally the group takes an id derived from the original group's
        // id.
        ItemGroup clonedTeamworkItem = newScreen.getItemGroup();
        ItemGroup originalTeamworkItem = screen.getItemGroup();

        //Copying the ids
        //original must have an Id
        if (((AbstractItemGroup) originalTeamworkItem).getUserId() != null) {
            ((AbstractItemGroup) clonedTeamworkItem).freeId();
            if (clonedTeamworkItem instanceof IItemGroupAdapter) {
                // The two lists are matched by index, so the clone must hold its models in the
                // same order and number as the original; the original group is cast to
                // IItemGroupAdapter as well.
                List clonedItems = ((IItemGroupAdapter) clonedTeamworkItem).getIdentifiedModelList(false);
                List originalItems = ((IItemGroupAdapter) originalTeamworkItem).getIdentifiedModelList(false);

                for (int i = 0; i < clonedItems.size(); i++) {
                    ((AbstractIdentifiedModel) clonedItems.get(i))
                            .createIdFromId(((GraphicalLook) originalItems.get(i)).getUserId());
                }
            }

            ((AbstractItemGroup) clonedTeamworkItem).createIdFromId(((AbstractItemGroup) originalTeamworkItem).getUserId());
        }

    }

    /**
     * Validates the name parameter received by the operation
     *
     * @param parameters
     * @return true if there's an error
     */
    private boolean validateName(List parameters) {
        boolean error = false;
        // Earlier errors are cleared first, so only this run's result stays on the parameter.
        clearParameterErrors(parameters);
        OperationParameter opParam = (OperationParameter) parameters.get(0);
        String name = ((String) opParam.getValue())
                .trim();

        NameValidationResult result = GefUtilities.validateName(name);
        switch (result) {
            case EMPTY:
                opParam.setErrorMessage(errorMessages.getString("nullName"));
                error = true;
                break;
            case TOO_LONG:
                opParam.setErrorMessage(errorMessages.getString("nameLength"));
                error = true;
                break;
            case INVALID_FILENAME:
                opParam.setErrorMessage(errorMessages.getString("invalidFilenameChars"));
                error = true;
                break;
            case UNSUPPORTED_XML:
                opParam.setErrorMessage(errorMessages.getString("invalidXMLChars"));
                error = true;
                break;
            default:
                break;
        }
        // The existing-name check runs after the switch, so when a name both fails a format check
        // and already exists, this message is the one set last.
        if (project.existsScreenName(name)) {
            opParam.setErrorMessage(errorMessages.getString("existingAction"));
            error = true;
        }

        return error;
    }

    /**
     * Returns the name parameter, initialised with the name of the screen to clone
     */
    @Override
    public List getParametersToShow() {
        Vector newVector = new Vector();
        // Sets nameKey to the localized label that doOperation later compares with the parameter's
        // name.
        nameKey = parameterMessages.getString("name");
        // Prefilled with the source screen's name, with an empty expression, marked required and
        // editable.
        addParameter(newVector, nameKey, String.class, screen.getName(), "", true, false);
        return newVector;
    }

    /**
     * Auxiliary method to add a parameter to a list
     *
     * @param vector the list to add parameters
     */
    protected void addParameter(Vector vector, String name, Class newItem, Object itemText, Object expresion, boolean conditional, boolean readOnly) {
        // The conditional argument becomes the required flag and expresion becomes the parameter's
        // expression.
        OperationParameter opParam = new OperationParameter();
        opParam.setName(name);
        opParam.setType(newItem);
        opParam.setValue(itemText);
        opParam.setExpression(expresion);
        opParam.setRequired(conditional);
        opParam.setReadOnly(readOnly);

        vector.add(opParam);

    }

    @Override
    public int getType() {
        return 4;
    }

    /**
     * Undoes this operation
     */
    @Override
    public int undo() {
        // The delete operation is kept so that redo can reverse it and the undo-side getters can
        // read its records.
        undoOperation = new DeletePageActionOperation(newScreen);
        undoOperation.execute2(undoOperation.getParametersToShow(), false);
        return 0;
    }

    /**
     * Returns the name of the operation
     */
    @Override
    public String getName() {

        return "duplicate";
    }

    /**
     * Returns description of the operation
     */
    @Override
    public String getDescription() {

        return operationMessages.getString("duplicateScreenDescription");
    }

    /**
     * Redoes this operation
     */
    @Override
    public int redo() {
        // Redo reverses the deletion, which brings back the same newScreen object instead of
        // duplicating again.
        undoOperation.undo();
        return 0;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        // After the operation the new screen is the selection.
        List newList = new ArrayList();
        newList.add(newScreen);
        return newList;
    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        // Reads undoOperation, so this is only valid after undo has run.
        return undoOperation.getSelectionModels();
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        return null;
    }

    /**
     * @return list of modified models
     */
    @Override
    public List<AbstractModel> getModelsUndo() {
        return new ArrayList();
    }

    @Override
    public List<PropertyChangeRecord> getFirePropertiesUndo() {
        // Undo fires the records the deletion made for its own run, while redo fires those that
        // undoing the deletion produces.
        return undoOperation.getRedoProperties();
    }

    @Override
    public List<PropertyChangeRecord> getFirePropertiesRedo() {
        return undoOperation.getFirePropertiesUndo();
    }
}
