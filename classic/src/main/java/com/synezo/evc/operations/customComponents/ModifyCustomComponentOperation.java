/*
 * Renames a custom component and sets its description, with undo support. getParametersToShow
 * offers a visible name parameter and a hidden description parameter, both filled with the current
 * values. doOperation treats an empty list or unchanged values as a no-op, saves the old values
 * and validates the new name. It then applies the change and queues refresh records for the
 * component and the editor. undo restores the saved name and description.
 */
package com.synezo.evc.operations.customComponents;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.NameValidationResult;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * Operation that modifies the name and description of a master.
 */
public class ModifyCustomComponentOperation extends Operation {

    /**
     * Public and replaceable through setComponent; doOperation and undo act on whatever it holds
     * at call time.
     */
    public CustomComponent component;
    private EVCProjectModel project;
    /**
     * Filled by doOperation just before validation; validateParameters and undo both read these.
     */
    private String oldName;
    private String oldDescription;

    private ResourceBundle errorMessages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
    private ResourceBundle parameters = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
    private ResourceBundle operations = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

    /**
     * Constructor method.
     * 
     * @param model
     *            the custom component to modify
     */
    public ModifyCustomComponentOperation(AbstractModel model) {
        super(model);
        // The cast requires the model to be a CustomComponent, and its project is cached for the
        // duplicate-name check.
        component = (CustomComponent) model;
        project = component.getProject();

    }

    /**
     * Creates the name and description parameters of the master.
     * 
     * @return a List with the parameters to show.
     */
    @Override
    public List getParametersToShow() {
        // Parameter 0 is the name and parameter 1 the description, the order doOperation and
        // validateParameters read them in.
        List parametersToShow = new ArrayList();
        this.addProperties(parametersToShow, parameters.getString("name"), parameters.getString("description"), String.class, component.getName(), component
                .getDescription(), false);

        return parametersToShow;
    }

    /**
     * Adds two parameters of the same type to the list
     * 
     * @param name
     *            name of the first property
     * @param name2
     *            name of the second property
     * @param value
     *            value of the first property
     * @param value2
     *            value of the second property
     */
    private void addProperties(List ops, String name, String name2, Class type, Object value, Object value2, boolean recalculate) {
        // Both parameters share one type and recalculate flag. Only the first is visible; the
        // second is created with visible set to false.
        OperationParameter param = new OperationParameter();
        param.setName(name);
        param.setType(type);
        param.setValue(value);
        param.setVisible(true);
        param.setRecalculate(recalculate);
        ops.add(param);

        param = new OperationParameter();
        param.setName(name2);
        param.setType(type);
        param.setValue(value2);
        param.setVisible(false);
        param.setRecalculate(recalculate);
        ops.add(param);

    }

    @Override
    public int doOperation(List params) {
        int result = -1;
        // An empty list returns 2, as does an unchanged name and description below.
        if (params.size() == 0) {
            return 2;
        }

        OperationParameter paramName = (OperationParameter) params.get(0);
        OperationParameter paramDescription = (OperationParameter) params.get(1);

        // The name is trimmed before it is compared or stored, so " Home " is saved as "Home".
        String title = ((String) paramName.getValue()).trim();
        String description = (String) paramDescription.getValue();

        // A null description is treated as empty, so it compares equal to a component whose
        // description is "".
        if (description == null) {
            description = "";
        }

        if (title.equals(component.getName()) && description.equals(component.getDescription())) {
            return 2;
        }

        // Must be set before validateParameters, which compares the new name against oldName.
        oldName = component.getName();
        oldDescription = component.getDescription();

        // validateParameters returns true when there is an error. In that case the component is
        // told to refresh its properties and nothing changes.
        if (validateParameters(params)) {
            component.firePropertyChange("_refresh_properties", null, null);
            return -1;
        }

        component.changeName(title);
        component.setDescription(description);

        // These records are queued only after a successful change, so the component and the editor
        // refresh.
        addRedoProperty(new PropertyChangeRecord(component, "_refresh_properties"));
        addRedoProperty(new PropertyChangeRecord(EditorManager.getEditorModel(), "_pageAction"));
        result = 0;
        return result;
    }

    @Override
    public String getName() {
        return "edit";
    }

    @Override
    public String getTitle() {
        return "propertiesMaster";
    }

    @Override
    public String getDescription() {
        return this.operations.getString("propertiesMasterDescription");
    }

    @Override
    public int getType() {
        return 15;
    }

    public void setComponent(CustomComponent newComponent) {
        component = newComponent;
    }

    @Override
    public int undo() {
        // Puts back the values saved by the last doOperation that got past the no-op checks, then
        // queues the same refresh records as undo records.
        int result = -1;
        component.changeName(oldName);
        component.setDescription(oldDescription);
        result = 0;
        addUndoProperty(new PropertyChangeRecord(component, "_refresh_properties"));
        addUndoProperty(new PropertyChangeRecord(EditorManager.getEditorModel(), "_pageAction"));

        return result;
    }

    private boolean validateParameters(List parameters) {
        boolean errorInName = false;
        // Runs before any check, and each failed check below sets an error message on the name
        // parameter.
        clearValues(parameters);

        OperationParameter nameParam = (OperationParameter) parameters.get(0);
        String name = ((String) nameParam.getValue()).trim();
        NameValidationResult resultCode = GefUtilities.validateName(name);
        // Only the listed validation results set an error; any other result passes this step.
        switch (resultCode) {
        case EMPTY: {
            nameParam.setErrorMessage(errorMessages.getString("nullName"));
            errorInName = true;
            break;
        }

        case TOO_LONG: {
            nameParam.setErrorMessage(errorMessages.getString("nameLength"));
            errorInName = true;
            break;
        }

        case INVALID_FILENAME: {
            nameParam.setErrorMessage(errorMessages.getString("invalidFilenameChars"));
            errorInName = true;
            break;
        }

        case UNSUPPORTED_XML: {
            nameParam.setErrorMessage(errorMessages.getString("invalidXMLChars"));
            errorInName = true;
            break;
        }

        default: {
            break;
        }
        }

        // Keeping the current name never counts as a duplicate. A change of case only, such as
        // "Page" to "page", is also allowed even though a component with that name exists. Any
        // other existing name is rejected with existingMaster.
        if (!oldName.equals(name) && project.existsCustomComponent(name)) {

            // Check if the change from the current name to the new one is just a capital to
            // lower case conversion or viceversa
            if (project.existsCustomComponent(name) && oldName.equalsIgnoreCase(name)) {
                // It's OK
            } else {
                // It's NOT OK
                nameParam.setErrorMessage(errorMessages.getString("existingMaster"));
                errorInName = true;
            }

        }

        return errorInName;
    }
}
