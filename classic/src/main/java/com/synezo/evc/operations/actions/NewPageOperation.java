/*
 * Creates a new screen in a project from a name the user types and, when the project has more than
 * one template, a chosen template. getParametersToShow builds the form and doOperation validates
 * and reads it. createScreen then builds the ScreenAction with a fresh UUID and its folder
 * wrapper, and redo registers it in the screen tree and the target folder, making it the initial
 * screen if the project has none. undo removes the screen, with any in screensToRemove, from the
 * tree and folder. Subclasses reuse the flow by setting name and template and overriding
 * createScreen.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.NameValidationResult;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

public class NewPageOperation extends CreateTeamworkUnitOperation {

    protected ResourceBundle exceptionMessages;
    protected ResourceBundle operationMessages;
    protected ResourceBundle parameterMessages;
    protected ResourceBundle errorMessages;

    protected EVCProjectModel project;
    protected String name;
    protected ScreenAction screen;
    protected TemplateAction template;
    protected boolean selectOnly = false;
    protected boolean silent = false;

    /**
     * Screens removed with removeScreen(false) on undo; undo appends the created screen to this
     * list before iterating it.
     */
    protected ArrayList<ScreenAction> screensToRemove = new ArrayList<ScreenAction>();

    /**
     * Folder chosen by the caller; when null the screen goes under the screen tree's root.
     */
    protected AbstractFolder parentFolder;
    /**
     * Folder node wrapping the new screen, built in createScreen; undo reads its parent, so undo
     * needs createScreen to have run.
     */
    protected AbstractFolder canvasFolder;

    public NewPageOperation(EVCProjectModel parent, AbstractFolder parentFolder) {
        super(parent);
        exceptionMessages = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
        operationMessages = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        parameterMessages = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
        errorMessages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
        this.parentFolder = parentFolder;
        this.project = parent;
    }

    @Override
    public List getParametersToShow() {
        List parameters = new Vector();

        // Any exception while building the form is logged, the label gets the fileNotFound message
        // and null is returned.
        try {
            addParameter(parameters
                    , parameterMessages.getString("name")
                    , String.class, "", "", true, false);
            TemplateAction currentDefaultTemplate=project.getDefaultTemplate();
            // The template choice appears only when there is more than one template; with a single
            // template doOperation finds one parameter and uses the default.
            if (project.getTemplates().size() > 1) {
                addParameter(parameters
                          , parameterMessages.getString("actionTemplate")
                          , TemplateAction.class, "", currentDefaultTemplate, true, false);
            }
        } catch (Exception e) {
            GefUtilities.prototyperLogger.error(this, e);
            label = exceptionMessages.getString("fileNotFound");
            return null;
        }
        return parameters;
    }

    @Override
    public int doOperation(List parameters) {
        // Returns -2 for a missing or empty list and -1 when validation fails; success returns
        // redo's 0.
        if (parameters == null || parameters.isEmpty()) {
            label = exceptionMessages.getString("wrongOpList");
            return -2;
        }

        if (validateParameters(parameters)) {
            return -1;
        }

        // Trimmed here as validateParameters trimmed it, so the checked name and the stored name
        // match.
        name = (String) ((OperationParameter) parameters.get(0)).getValue();
        name = name.trim();
        if (parameters.size() > 1) {
            template = (TemplateAction) ((OperationParameter) parameters.get(1)).getValue();
        } else {
            template = project.getDefaultTemplate();
        }
         return createScreen();
    }

    @Override
    public String getName() {
        return "newPage";
    }

    @Override
    public String getTitle() {
        return "newPageTitle";
    }

    @Override
    public String getDescription() {
        return operationMessages.getString("newPageDescription");
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * Adds an OperationParameter to the list; a parameter whose name equals the localized template
     * label also gets every project template as its possible values.
     */
    protected void addParameter(List parameters, String name, Class type,
                                Object defaultValue, Object value,
                                boolean emptyValidation,
                                boolean internal) {
        OperationParameter parameter = new OperationParameter();
        parameter.setName(name);
        parameter.setType(type);
        parameter.setDefaultValue(defaultValue);
        parameter.setValue(value);
        parameter.setEmptyValidation(emptyValidation);
        parameter.setInternal(internal);

        if (name.equals(parameterMessages.getString("actionTemplate"))) {
            LinkedList list = new LinkedList();
            list.addAll(project.getTemplates());
            parameter.setPossibleValues(list);
        }

        parameters.add(parameter);
    }

    /**
     * Method that verifies parameters.
     *
     * @return true if the name is invalid or already used, false otherwise.
     */
    protected boolean validateParameters(List parameters) {
        boolean error = false;
        clearValues(parameters);
        OperationParameter parameter = (OperationParameter) parameters.get(0);
        // A null value (the form's empty field) counts as an empty name. The name is trimmed before validation,
        // just as doOperation trims it before use.
        String name = parameter.getValue() == null ? "" : ((String) parameter.getValue()).trim();

        NameValidationResult result = GefUtilities.validateName(name);
        switch (result) {
            case EMPTY:
                parameter.setErrorMessage(errorMessages.getString("nullName"));
                error = true;
                 break;
            case TOO_LONG:
                parameter.setErrorMessage(errorMessages.getString("nameLength"));
                error = true;
                break;
            case INVALID_FILENAME:
                parameter.setErrorMessage(errorMessages.getString("invalidFilenameChars"));
                error = true;
                break;
            case UNSUPPORTED_XML:
                parameter.setErrorMessage(errorMessages.getString("invalidXMLChars"));
                error = true;
                break;
            default:
                break;
        }

        // The duplicate check runs even after a format error, so its message replaces any message
        // set in the switch.
        if (project.existsScreenName(name)) {
            parameter.setErrorMessage(errorMessages.getString("existingAction"));
            error = true;
        }

        return error;
    }


    @Override
    public int undo() {
        AbstractFolder folder = canvasFolder.getParent();

        // The created screen is added to screensToRemove so the loop below removes it together
        // with any extra screens.
        screensToRemove.add(screen);
        for (ScreenAction s : screensToRemove) {
            s.removeScreen(false);
        }

        project.getScreenTree().removeItem(screen);
        folder.removeChild(canvasFolder);

        if (folder != null) {
            addUndoProperty(new PropertyChangeRecord(folder, "refreshFolder"));
        }
        // Records the deletion on the project so listeners drop the screen.
        addUndoProperty(new PropertyChangeRecord(project, "delete_element", screen, null));

        return 0;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public int redo() {
        // Order matters: the screen must be in the tree before findScreen below can look it up by
        // UUID.
        project.getScreenTree().addItem(screen);
        addScreenToFolder();
        // The first screen added to the project becomes its initial screen
        if (project.getInitialScreen() == null) {
            // The first screen added to a project becomes its initial screen, after which the
            // reachable screens are recalculated.
            project.setInitialScreen(project.findScreen(screen.getUuid()));
            project.recalculateAccessibleScreens();
        }
        // In select-only mode a selection event is recorded instead of a creation, and the user
        // interface editor is not activated.
        if (!selectOnly) {
            addRedoProperty(new PropertyChangeRecord(project, "create_element", screen, null));
            EditorManager.activateEditor(EditorType.USER_INTERFACE);
        } else {
            addRedoProperty(new PropertyChangeRecord(screen, "p_select_event_graph_aware", null, null));
        }
        return 0;
    }

    /**
     * Builds the screen and its folder wrapper, applies the center-alignment preference, and then
     * registers everything through redo.
     */
    protected int createScreen() {
        screen = new ScreenAction(name, template, project);
        screen.setUuid(ModelElement.generateUuid());
        canvasFolder = new ModelObjectFolder<ScreenAction>(screen);
        if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("alignCanvasCenter")) {
            screen.setAlignType(AbstractCanvas.AlignmentType.CENTER);
        }

        return redo();
    }

    private void addScreenToFolder() {
        // Without a parent folder the screen is placed under the screen tree root; either way a
        // folder refresh is recorded.
        if (parentFolder != null) {
            parentFolder.addChildToFolder(canvasFolder);
            addRedoProperty(new PropertyChangeRecord(parentFolder
                    , "refreshFolder"));
        } else {
            project.getScreenTree().getRoot().addChildToFolder(canvasFolder);
            addRedoProperty(new PropertyChangeRecord(project.getScreenTree().getRoot(),
                    "refreshFolder"));
        }
    }

    @Override
    public AbstractModel getModel3() {
        return screen;
    }

    /**
     * Must be set before doOperation for the first run to skip creation recording and editor
     * activation.
     */
    public void setSelectOnly(boolean b) {
        selectOnly = b;
    }

    /**
     * Set on the pages the events dialog's palette creates; isSilent answers it, which the
     * operation's command reads when it records the operation's tip.
     */
    public void setSilent(boolean b) {
        silent = b;
    }

    @Override
    public boolean isSilent() {
        return silent;
    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        // After undo the project's initial screen is selected.
        List selectionModels = new ArrayList();

        selectionModels.add(project.getInitialScreen());
        return selectionModels;
    }

}
